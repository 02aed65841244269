package unnamed;

import android.content.Intent;

import com.belriro.notes.AttachmentViewer;

import java.util.concurrent.Callable;

/** Starts the viewer for the intent on the main thread and returns its status. */
public final class IntentJob implements Callable<String> {
    public final Intent intent;

    public IntentJob(Intent intent, byte kind) {
        this.intent = intent;
    }

    @Override
    public String call() {
        return AttachmentViewer.startViewer(intent);
    }
}
