// Replaces the plugin library's activity-result callback under a lost name.
package unnamed;

public interface ResultCallback {
    void deliver(ResultData data);
}
