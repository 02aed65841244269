/*
 * Runs attachment opening, permission checks and settings sealing against a started app.
 * Attachment opening is checked by the status string that AttachmentViewer.open returns and by the
 * VIEW intent it starts; settings are checked by a seal and open round trip, and by a change to
 * one byte that must make opening fail.
 */
package com.belriro.notes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Attachments and settings, as the started app runs them. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Runs open on a worker thread while this thread keeps idling the main looper, so any work
     * that open posts to the main thread can run; the loop ends once the future is done.
     */
    private static String open(String path) throws Exception {
        Future<String> result = Executors.newSingleThreadExecutor().submit(() -> AttachmentViewer.open(path));
        while (!result.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    @Test
    public void attachmentsOpenOnlyWhenSafe() throws Exception {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        File dir = activity.getFilesDir();
        Files.write(new File(dir, "a.pdf").toPath(), "%PDF-1.4".getBytes());
        Files.write(new File(dir, "a.exe").toPath(), "MZ".getBytes());
        // A .pdf file that starts with the PDF signature opens with status ok and starts a VIEW
        // intent typed application/pdf.
        assertEquals("ok", open(new File(dir, "a.pdf").getPath()));
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // A missing file gives attachment_missing; a.exe and a path outside the files folder both
        // give attachment_blocked.
        assertEquals("attachment_missing", open(new File(dir, "b.pdf").getPath()));
        assertEquals("attachment_blocked", open(new File(dir, "a.exe").getPath()));
        assertEquals("attachment_blocked", open("/etc/passwd.pdf"));
        // Called straight on the test thread, with nothing idling the main looper, the same file
        // gives attachment_error instead of ok.
        assertEquals("attachment_error", AttachmentViewer.open(new File(dir, "a.pdf").getPath()));
    }

    @Test
    public void permissionsAreCheckedAgainstManifestAndGrants() {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        String[] camera = {android.Manifest.permission.CAMERA};
        // CAMERA is not declared in the test manifest and is not granted until the shadow
        // application grants it.
        assertFalse(PermissionHelper.isDeclaredInManifest(activity, camera[0]));
        assertFalse(PermissionHelper.allGranted(activity, camera));
        shadowOf(activity.getApplication()).grantPermissions(camera);
        assertTrue(PermissionHelper.allGranted(activity, camera));
    }

    @Test
    public void settingsAreSealedAndOpenedWithTheDeviceKey() throws Exception {
        StartApp.installDevice();
        // The boolean picks the direction, true to seal and false to open; opening 40 bytes that
        // were never sealed throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> SettingsCipher.protectOmicronSettings(new byte[40], false));
        byte[] sealed = SettingsCipher.protectOmicronSettings("{\"a\":1}".getBytes(), true);
        assertArrayEquals("{\"a\":1}".getBytes(), SettingsCipher.protectOmicronSettings(sealed, false));
        // Flipping the low bit of the last sealed byte is expected to make opening throw instead
        // of returning altered text.
        sealed[sealed.length - 1] ^= 1;
        assertThrows(Exception.class, () -> SettingsCipher.protectOmicronSettings(sealed, false));
    }
}
