// Replaces androidx.webkit's WebMessageListenerAdapter.
package unnamed;

import androidx.webkit.WebViewCompat;

public final class WebMessageListenerAdapter extends androidx.webkit.internal.WebMessageListenerAdapter {
    public WebMessageListenerAdapter(WebViewCompat.WebMessageListener listener, byte kind) {
        super(listener);
    }
}
