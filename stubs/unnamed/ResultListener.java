// Replaces androidx.activity's ActivityResultCallback under a lost name.
package unnamed;

public interface ResultListener {
    void onResult(Object result);
}
