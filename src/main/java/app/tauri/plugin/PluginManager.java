/*
 * The shared plugin registry. b holds, for each live TauriActivity, the launcher that starts plugin
 * intents for a result and the one request waiting for it; c fills that entry when the activity is
 * created and d drops it when it is destroyed. d also names the map of plugin handles, keyed by
 * plugin name, that receive the WebView.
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

    public static final PluginManager a = new PluginManager();
    public static final Map<Object, ResultLaunchers> b = new HashMap<>();
    public static final Map<String, PluginHandle> d = new LinkedHashMap<>();

    public static void c(TauriActivity activity) {
        ResultLauncher launcher = activity.registerLauncher(
                new PluginResultDispatcher(activity, PluginResultDispatcher.PLUGIN_RESULT),
                new ResultContract(PluginResultDispatcher.PLUGIN_RESULT));
        b.put(activity, new ResultLaunchers(launcher));
    }

    public static void d(TauriActivity activity) {
        b.remove(activity);
    }

    public static final class ResultLaunchers {
        public final ResultLauncher c;
        public PendingResult d;

        public ResultLaunchers(ResultLauncher launcher) {
            this.c = launcher;
        }
    }

    public static final class PendingResult {
        public final ResultCallback a;
        public final CallOptions b;

        public PendingResult(ResultCallback callback, CallOptions options) {
            this.a = callback;
            this.b = options;
        }
    }
}
