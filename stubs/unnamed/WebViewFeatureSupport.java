// Replaces androidx.webkit's WebViewFeature checks.
package unnamed;

import androidx.webkit.WebViewFeature;
import androidx.webkit.internal.ApiFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

public final class WebViewFeatureSupport {
    public static final ApiFeature webMessageListener = WebViewFeatureInternal.WEB_MESSAGE_LISTENER;

    public static boolean isSupported(String feature) {
        return WebViewFeature.isFeatureSupported(feature);
    }
}
