package com.belriro.notes;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;

import device.AndroidKeyStoreProvider;
import device.LocalDocumentsProvider;

import java.io.File;
import java.nio.file.Files;
import java.security.Security;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its launcher does, under Robolectric as its host, and prints what came of it.
 * With -Dtext (and -Dsubject) it is started by a shared text instead. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Installs the stand-ins for the device's keystore and document providers. */
    static void installDevice() {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = LocalDocumentsProvider.AUTHORITY;
        info.exported = true;
        info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(LocalDocumentsProvider.class).create(info);
    }

    /** Starts MainActivity from the intent, as the launcher does, with the device stand-ins in place. */
    static MainActivity startApp(Intent intent) {
        installDevice();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        if (System.getProperty("text") != null) {
            intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, System.getProperty("subject"))
                    .putExtra(Intent.EXTRA_TEXT, System.getProperty("text"));
        }
        MainActivity activity = startApp(intent);
        System.out.println("started: " + activity.getLocalClassName() + ", page " + activity.webView.getUrl());
        for (File file : activity.getFilesDir().listFiles()) {
            if (file.isFile()) {
                System.out.println("saved " + file.getName() + ": " + Files.readString(file.toPath()));
            }
        }
        System.out.println("page told: " + shadowOf(activity.webView).getLastEvaluatedJavascript());
    }
}
