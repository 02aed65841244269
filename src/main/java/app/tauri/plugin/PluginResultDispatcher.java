/*
 * Receives activity results and routes them by kind. For PLUGIN_RESULT it looks up the same
 * PluginManager launchers for this activity that PluginResultRequest.launch writes to, takes the
 * pending request and clears it, then passes the data on through that request.
 */
package app.tauri.plugin;

import com.belriro.notes.TauriActivity;

import unnamed.ResultData;
import unnamed.ResultListener;

public final class PluginResultDispatcher implements ResultListener {

    static final byte PLUGIN_RESULT = 0;

    public final byte kind;
    public final TauriActivity activity;

    public PluginResultDispatcher(TauriActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        ResultData data = (ResultData) result;
        switch (kind) {
            case PLUGIN_RESULT: {
                // Hands the result to the request that is waiting for it and clears it.
                PluginManager.ResultLaunchers launchers = PluginManager.launchers.get(activity);
                PluginManager.PendingResult pending = null;
                if (launchers != null) {
                    pending = launchers.pending;
                    // The slot is emptied before delivery, so it is freed even if delivering
                    // throws, and a new request from the same activity can be launched.
                    launchers.pending = null;
                }
                // With no launchers or nothing pending, the result is dropped.
                if (pending != null) {
                    pending.callback.deliver(data);
                }
                return;
            }
            default: {
                // Other kinds only look up the activity's launchers.
                PluginManager.ResultLaunchers launchers = PluginManager.launchers.get(activity);
                return;
            }
        }
    }
}
