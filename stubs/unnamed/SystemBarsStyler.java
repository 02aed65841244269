// Replaces androidx.activity's edge-to-edge set-up (EdgeToEdgeImpl; its forms are not public).
// This base form, as on the oldest versions, only lays the content out behind the bars.
package unnamed;

import android.view.View;
import android.view.Window;

import androidx.core.view.WindowCompat;

public abstract class SystemBarsStyler {
    public void applyStyle(BarStyle statusBarStyle, BarStyle navigationBarStyle, Window window, View view,
            boolean statusBarIsDark, boolean navigationBarIsDark) {
        WindowCompat.setDecorFitsSystemWindows(window, false);
    }

    public void adjustLayout(Window window) {
    }
}
