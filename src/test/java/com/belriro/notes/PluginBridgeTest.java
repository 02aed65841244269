/*
 * Checks the plugin bridge end to end: a registered plugin receives the activity's WebView at
 * start, and a PluginResultRequest launches its intent through the activity's launcher entry in
 * PluginManager.launchers. The callback gets the result once, after which the pending slot is
 * freed. Launching from an activity with no entry, either never registered or already destroyed,
 * throws OriginUnavailableException.
 */
package com.belriro.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.tauri.plugin.OriginUnavailableException;
import app.tauri.plugin.Plugin;
import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;
import app.tauri.plugin.PluginResultRequest;
import app.tauri.plugin.ResultPendingException;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.CallOptions;
import unnamed.ResultData;

/** Plugins get the WebView, launch for a result, and get that result once. */
@RunWith(RobolectricTestRunner.class)
public class PluginBridgeTest {

    @Test
    public void pluginLaunchesAndGetsItsResultOnce() {
        Plugin plugin = new Plugin();
        PluginHandle handle = new PluginHandle(PluginManager.INSTANCE, plugin);
        // The handle is put into plugins before the activity is built, so that it is there when
        // the WebView is handed out.
        PluginManager.plugins.put("p", handle);
        StartApp.installDevice();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        assertSame(activity.webView, plugin.webView);

        List<ResultData> results = new ArrayList<>();
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        // The first launch takes the activity's single pending slot, so a second launch made
        // before the result arrives throws ResultPendingException.
        new PluginResultRequest(handle, pick, results::add).launch(activity, new CallOptions());
        assertThrows(ResultPendingException.class,
                () -> new PluginResultRequest(handle, pick, results::add).launch(activity, new CallOptions()));
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        // Delivering the result calls the callback exactly once with RESULT_OK and clears pending,
        // which frees the slot.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("x", 1));
        assertEquals(1, results.size());
        assertEquals(Activity.RESULT_OK, results.get(0).resultCode);
        assertNull(PluginManager.launchers.get(activity).pending);

        // A plain Activity never went through register, so it has no launchers entry; after
        // destroy, unregister has dropped the activity's entry, and the same exception follows.
        assertThrows(OriginUnavailableException.class,
                () -> new PluginResultRequest(handle, pick, results::add).launch(new Activity(), new CallOptions()));
        controller.destroy();
        assertNull(PluginManager.launchers.get(activity));
        assertThrows(OriginUnavailableException.class,
                () -> new PluginResultRequest(handle, pick, results::add).launch(activity, new CallOptions()));
        // plugins is shared static state, so it is cleared so that later tests do not see this
        // handle.
        PluginManager.plugins.clear();
    }
}
