// Replaces androidx.activity's ActivityResultCallback.
package unnamed;

public interface ResultListener {
    void onResult(Object result);
}
