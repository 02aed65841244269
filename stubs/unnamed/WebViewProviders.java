// Replaces androidx.webkit WebViewCompat's provider look-up: the WebView's
// support-library side, as the installed WebView creates it.
package unnamed;

import android.webkit.WebView;

import androidx.webkit.internal.WebViewGlueCommunicator;

public final class WebViewProviders {
    public static WebViewProviderAdapter providerFor(WebView webView) {
        return new WebViewProviderAdapter(WebViewGlueCommunicator.getFactory().createWebView(webView));
    }
}
