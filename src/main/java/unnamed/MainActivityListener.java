package unnamed;

import android.net.Uri;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.belriro.notes.MainActivity;
import com.belriro.notes.VaultImport;

/**
 * MainActivity's document-picker result listener, which hands the picked Uri (null when none was
 * picked) to VaultImport, and its content view's insets listener, which keeps the page clear of
 * the system bars.
 */
public final class MainActivityListener implements ResultListener, OnApplyWindowInsetsListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        VaultImport.INSTANCE.selected(activity, (Uri) result);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
        return WindowInsetsCompat.CONSUMED;
    }
}
