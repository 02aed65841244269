// Replaces the plugin library's activity-result callback.
package unnamed;

public interface ResultCallback {
    void deliver(ResultData data);
}
