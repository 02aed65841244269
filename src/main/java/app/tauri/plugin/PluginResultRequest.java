/*
 * Starts an intent for a result from a plugin's host activity and registers the callback that
 * should receive that result. launch accepts only a live ResultHostActivity for which
 * PluginManager holds launchers; any other target gets OriginUnavailableException. It records a
 * PendingResult holding the callback and call options, then launches the intent.
 * PluginResultDispatcher later takes that same entry back and clears it, so each activity can have
 * only one request outstanding at a time.
 */
package app.tauri.plugin;

import android.app.Activity;
import android.content.Intent;

import unnamed.ActivityTask;
import unnamed.CallOptions;
import unnamed.ResultCallback;
import unnamed.ResultHostActivity;
import unnamed.UnitValue;

public final class PluginResultRequest implements ActivityTask {

    public final PluginHandle handle;
    public final Intent intent;
    public final ResultCallback callback;

    public PluginResultRequest(PluginHandle handle, Intent intent, ResultCallback callback) {
        this.handle = handle;
        this.intent = intent;
        this.callback = callback;
    }

    @Override
    public final Object launch(Object target, Object options) {
        try {
            Activity activity = (Activity) target;
            CallOptions callOptions = (CallOptions) options;
            // A finishing or destroyed activity is rejected before anything is recorded, with the
            // same exception as an activity that has no launchers.
            if (activity.isFinishing() || activity.isDestroyed()) {
                throw new OriginUnavailableException();
            }
            ResultHostActivity host;
            if (activity instanceof ResultHostActivity) {
                host = (ResultHostActivity) activity;
            } else {
                host = null;
            }
            if (host != null) {
                PluginManager.ResultLaunchers launchers = PluginManager.launchers.get(host);
                if (launchers != null) {
                    // Only one request per activity may wait for a result at a time.
                    if (launchers.pending != null) {
                        throw new ResultPendingException("another request from the same activity is still waiting for its result");
                    }
                    // The entry is set before the launch call and cleared again if that call
                    // throws, so a failed launch does not leave the activity refusing every later
                    // request with ResultPendingException.
                    launchers.pending = new PluginManager.PendingResult(callback, callOptions);
                    try {
                        launchers.launcher.launch(intent);
                    } catch (Exception e) {
                        launchers.pending = null;
                        throw e;
                    }
                    return UnitValue.VALUE;
                }
            }
            throw new OriginUnavailableException();
        } catch (Throwable t) {
            // Every throwable, checked ones included, leaves unwrapped even though launch declares
            // none.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
