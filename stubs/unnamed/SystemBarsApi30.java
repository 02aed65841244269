// Replaces androidx.activity's EdgeToEdgeApi30: lays the content out into every
// edge of a display cutout.
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public final class SystemBarsApi30 extends SystemBarsApi29 {
    @Override
    public void adjustLayout(Window window) {
        window.getAttributes().layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
