// Replaces androidx.core's ViewCompat.requestApplyInsets.
package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewInsetsRequests {
    public static void requestApplyInsets(View view) {
        ViewCompat.requestApplyInsets(view);
    }
}
