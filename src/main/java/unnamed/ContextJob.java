package unnamed;

import android.content.Context;

import com.belriro.notes.AttachmentViewer;

/** Removes the expired attachment copies of the app. */
public final class ContextJob implements Runnable {
    public final Context context;

    public ContextJob(Context context, byte kind) {
        this.context = context;
    }

    @Override
    public void run() {
        AttachmentViewer.cleanup(context);
    }
}
