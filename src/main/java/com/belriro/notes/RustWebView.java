package com.belriro.notes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

/** The app's WebView, named by the id that the native core knows it by. */
public final class RustWebView extends WebView {
    private final String webViewId;

    @SuppressLint("SetJavaScriptEnabled")
    public RustWebView(Context context, String webViewId) {
        super(context);
        this.webViewId = webViewId;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public String getWebViewId() {
        return webViewId;
    }
}
