/*
 * Follows the page that loads, and hands every request to the native core. WebView skips the
 * first bytes of a 206 body up to the range's start itself, so a body that already starts there is
 * served through SkippedPrefixInputStream.
 */
package com.belriro.notes;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.HttpURLConnection;

public final class RustWebViewClient extends WebViewClient {
    /** The host that the native core serves the app from. */
    public static final String HOST = "tauri.localhost";

    private final Context context;
    public volatile String currentUrl = "";

    public RustWebViewClient(Context context) {
        this.context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        currentUrl = url;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = Rust.handleRequest(context, request);
        String range = request.getRequestHeaders().get("Range");
        if (response != null && response.getStatusCode() == HttpURLConnection.HTTP_PARTIAL
                && range != null && RustWebViewClientKt.byteRangeRegex.matches(range)) {
            // "bytes=" is six characters long.
            long start = Long.parseLong(range.substring(6, range.indexOf('-')));
            response.setData(new SkippedPrefixInputStream(start, response.getData()));
        }
        return response;
    }
}
