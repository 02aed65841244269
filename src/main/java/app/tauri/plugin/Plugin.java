package app.tauri.plugin;

import android.webkit.WebView;

/** A plugin of the app; load hands it the app's WebView once that is ready. */
public class Plugin {
    public WebView webView;

    public void load(WebView webView) {
        this.webView = webView;
    }
}
