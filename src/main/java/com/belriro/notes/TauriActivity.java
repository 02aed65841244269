/*
 * Base activity that connects its WebView host to the shared PluginManager. After creation it
 * passes itself to PluginManager.register, and after destruction to PluginManager.unregister. When
 * the WebView is ready, it hands that view to every plugin handle in the PluginManager.plugins map.
 * The remaining lifecycle callbacks call the superclass first, then walk the same map and only
 * null-check each handle.
 */
package com.belriro.notes;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import app.tauri.plugin.PluginHandle;
import app.tauri.plugin.PluginManager;

public abstract class TauriActivity extends WryActivity {
    public final PluginManager getPluginManager() {
        // Returns the shared static instance rather than creating a manager per activity.
        return PluginManager.INSTANCE;
    }

    @Override
    public final boolean isDefaultHandlingEnabled() {
        return false;
    }

    @Override
    public final void onWebViewReady(WebView webView) {
        // Iteration order is whatever the map's values() view yields.
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            // Each handle receives the same WebView through its plugin's load method.
            pluginHandle.plugin.load(webView);
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        configuration.getClass();
        super.onConfigurationChanged(configuration);
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            // getClass() only forces a NullPointerException if a null handle is present in the
            // map.
            pluginHandle.getClass();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // super.onCreate runs before the activity is passed to PluginManager.register, so the
        // activity is initialised first.
        super.onCreate(bundle);
        PluginManager.register(this);
    }

    @Override
    public final void onDestroy() {
        // Here the superclass teardown runs before the activity is passed to
        // PluginManager.unregister.
        super.onDestroy();
        PluginManager.unregister(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        intent.getClass();
        super.onNewIntent(intent);
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            pluginHandle.getClass();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            pluginHandle.getClass();
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            pluginHandle.getClass();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            pluginHandle.getClass();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        for (PluginHandle pluginHandle : PluginManager.plugins.values()) {
            pluginHandle.getClass();
        }
    }
}
