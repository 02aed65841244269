// Replaces androidx.activity's OnBackPressedCallback: handleBack gets the back press.
package unnamed;

import androidx.activity.OnBackPressedCallback;

public abstract class BackCallback extends OnBackPressedCallback {
    public BackCallback(boolean enabled) {
        super(enabled);
    }

    @Override
    public final void handleOnBackPressed() {
        handleBack();
    }

    public abstract void handleBack();
}
