// Replaces the plugin library's two-argument task (a Kotlin function of an activity and options).
package unnamed;

public interface ActivityTask {
    Object launch(Object target, Object options);
}
