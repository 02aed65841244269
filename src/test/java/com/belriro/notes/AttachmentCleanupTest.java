/*
 * Checks that starting the app removes attachment copies older than the expiry from the cache's
 * attachments folder and keeps newer ones. Each copy is a folder with a random UUID name that
 * holds one file.
 */
package com.belriro.notes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start's attachment cleanup. A class of its own: FileProvider caches its roots per authority
 * for the JVM, and each Robolectric test has another cache folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentCleanupTest {

    @Test
    public void startRemovesExpiredAttachmentCopiesOnly() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getCacheDir(), "attachments");
        File old = new File(root, UUID.randomUUID().toString());
        File fresh = new File(root, UUID.randomUUID().toString());
        for (File copy : new File[] {old, fresh}) {
            copy.mkdirs();
            Files.write(new File(copy, "attachment.pdf").toPath(), new byte[1]);
        }
        // The old folder is dated two days back (2 × 86,400,000 ms) while the fresh one keeps the
        // current time, so only old should count as expired.
        old.setLastModified(System.currentTimeMillis() - 2 * 86_400_000L);
        StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        // The removal may finish after startApp returns, so the loop idles the main looper and
        // polls up to 500 times, about five seconds, until old is gone.
        for (int i = 0; i < 500 && old.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertFalse(old.exists());
        assertTrue(new File(fresh, "attachment.pdf").exists());
    }
}
