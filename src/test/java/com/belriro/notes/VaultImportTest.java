/*
 * Drives the vault import, restore and export flows through the activity's document picker,
 * reading VaultImport's JSON status after each step. Each flow is started by a request word or by
 * exportVault, answered with a picked Uri or a cancel, and then polled until it leaves the copying
 * state.
 */
package com.belriro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.DocumentsContract;

import device.LocalDocumentsProvider;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Import, restore and export run from the app's document picker to their end state. */
@RunWith(RobolectricTestRunner.class)
public class VaultImportTest {

    /**
     * One picker round: idles the looper so that the pending picker launch happens, checks its
     * action, delivers the result (a null result is sent as RESULT_CANCELED), then polls the
     * status every 10 ms until its state is no longer copying.
     */
    private static JSONObject pickAndWait(MainActivity activity, String action, Intent result) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(action, picker.getAction());
        shadowOf(activity).receiveResult(picker, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
        JSONObject status;
        while ((status = new JSONObject(VaultImport.request("status"))).getString("state").equals("copying")) {
            Thread.sleep(10);
        }
        return status;
    }

    @Test
    public void pickerRunsEachOperationToItsEnd() throws Exception {
        MainActivity activity = StartApp.startApp(new Intent(Intent.ACTION_MAIN));
        File vault = new File(activity.getCacheDir(), "vault");
        vault.mkdirs();
        Files.writeString(new File(vault, "note.md").toPath(), "# note");
        // A tree Uri for the vault folder under the local documents authority, used for both the
        // import and the export picks.
        Intent tree = new Intent().setData(DocumentsContract.buildTreeDocumentUri(LocalDocumentsProvider.AUTHORITY, vault.getPath()));

        // start sets the state to picking before any picker result arrives; a cancel then ends in
        // cancelled.
        assertEquals("picking", new JSONObject(VaultImport.request("start")).getString("state"));
        assertEquals("cancelled", pickAndWait(activity, Intent.ACTION_OPEN_DOCUMENT_TREE, null).getString("state"));

        VaultImport.request("start");
        JSONObject status = pickAndWait(activity, Intent.ACTION_OPEN_DOCUMENT_TREE, tree);
        // The first commit's open modes are hidden (empty) strings, so reading ends in its error.
        assertEquals("error/read", status.getString("state") + "/" + status.getString("reason"));

        // Restoring from the single note.md document ends in error with the reason archive.
        VaultImport.request("restore");
        status = pickAndWait(activity, Intent.ACTION_OPEN_DOCUMENT, new Intent().setData(DocumentsContract.buildDocumentUri(LocalDocumentsProvider.AUTHORITY, new File(vault, "note.md").getPath())));
        assertEquals("error/archive", status.getString("state") + "/" + status.getString("reason"));

        // exportVault answers with an error state for /etc at once; for the vault path it goes on
        // to the picker.
        assertEquals("error", new JSONObject(VaultImport.exportVault("/etc")).getString("state"));
        VaultImport.exportVault(vault.getPath());
        status = pickAndWait(activity, Intent.ACTION_OPEN_DOCUMENT_TREE, tree);
        assertEquals("error/export", status.getString("state") + "/" + status.getString("reason"));

        // dismiss returns the state to idle, and an unknown request word throws
        // IllegalArgumentException.
        assertEquals("idle", new JSONObject(VaultImport.request("dismiss")).getString("state"));
        assertThrows(IllegalArgumentException.class, () -> VaultImport.request("bogus"));
    }
}
