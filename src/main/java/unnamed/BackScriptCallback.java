package unnamed;

import android.webkit.ValueCallback;

import com.belriro.notes.MainActivity;

/**
 * Receives the page's answer to the back script. "true" means the page handled the back press;
 * any other answer moves the task to the back. The answer is kept in pendingBackResult.
 */
public final class BackScriptCallback implements ValueCallback<String> {
    public final MainActivity activity;

    public BackScriptCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(String value) {
        boolean handled = "true".equals(value);
        activity.pendingBackResult = handled;
        if (!handled) {
            activity.moveTaskToBack(true);
        }
    }
}
