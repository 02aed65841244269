package unnamed;

import com.belriro.notes.MainActivity;

/** Tells the page that a shared text waits as a pending share file, if the page has a handler. */
public final class ActivityRunnable implements Runnable {
    public final MainActivity activity;

    public ActivityRunnable(MainActivity activity, byte kind) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.webView != null) {
            activity.webView.evaluateJavascript(
                    "(function(){ try { if (window.__omicronPendingShare) window.__omicronPendingShare(); } catch(e) {} })()",
                    null);
        }
    }
}
