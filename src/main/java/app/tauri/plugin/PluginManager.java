/*
 * The shared plugin registry. launchers holds, for each live TauriActivity, the launcher that starts
 * plugin intents for a result and the one request waiting for it; register fills that entry when the
 * activity is created and unregister drops it when it is destroyed. plugins is the map of plugin
 * handles, keyed by plugin name, that receive the WebView.
 */
package app.tauri.plugin;

import com.belriro.notes.TauriActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.CallOptions;
import unnamed.ResultCallback;
import unnamed.ResultContract;
import unnamed.ResultLauncher;

public final class PluginManager {

    public static final PluginManager INSTANCE = new PluginManager();
    public static final Map<Object, ResultLaunchers> launchers = new HashMap<>();
    public static final Map<String, PluginHandle> plugins = new LinkedHashMap<>();

    public static void register(TauriActivity activity) {
        ResultLauncher launcher = activity.registerLauncher(
                new PluginResultDispatcher(activity, PluginResultDispatcher.PLUGIN_RESULT),
                new ResultContract(PluginResultDispatcher.PLUGIN_RESULT));
        launchers.put(activity, new ResultLaunchers(launcher));
    }

    public static void unregister(TauriActivity activity) {
        launchers.remove(activity);
    }

    public static final class ResultLaunchers {
        public final ResultLauncher launcher;
        public PendingResult pending;

        public ResultLaunchers(ResultLauncher launcher) {
            this.launcher = launcher;
        }
    }

    public static final class PendingResult {
        public final ResultCallback callback;
        public final CallOptions options;

        public PendingResult(ResultCallback callback, CallOptions options) {
            this.callback = callback;
            this.options = options;
        }
    }
}
