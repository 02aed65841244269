package app.tauri.plugin;

import android.webkit.WebView;

/** A plugin of the app; b hands it the app's WebView once that is ready. */
public class Plugin {
    public WebView webView;

    public void b(WebView webView) {
        this.webView = webView;
    }
}
