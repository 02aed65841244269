/*
 * Connects a RustWebView page to Rust through an object named "ipc". When WEB_MESSAGE_LISTENER is
 * supported, a web message listener is registered for every origin; otherwise this object is added
 * as a JavaScript interface. Either way, messages reach postMessage, which forwards them with the
 * view's id and the client's current URL.
 */
package com.belriro.notes;

import android.webkit.JavascriptInterface;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.BoundaryInvocationHandler;
import unnamed.IpcMessageListener;
import unnamed.WebMessageListenerAdapter;
import unnamed.WebViewFeatureSupport;
import unnamed.WebViewProviderAdapter;
import unnamed.WebViewProviders;

public final class Ipc {
  public static final ExecutorService executor = Executors.newSingleThreadExecutor();
  public final RustWebView webView;
  public final RustWebViewClient client;

  public Ipc(RustWebView webView, RustWebViewClient client) {
    webView.getClass();
    client.getClass();

    this.webView = webView;
    this.client = client;

    if (WebViewFeatureSupport.isSupported("WEB_MESSAGE_LISTENER")) {
      // The single "*" rule admits messages from pages of any origin.
      Set allowedOrigins = Collections.singleton("*");
      allowedOrigins.getClass();
      IpcMessageListener listener = new IpcMessageListener(this);
      // The feature flag can be set while the installed WebView lacks the listener; in that case
      // construction throws rather than falling back.
      if (!WebViewFeatureSupport.webMessageListener.isSupportedByWebView()) {
        throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
      }
      WebViewProviderAdapter adapter = WebViewProviders.providerFor(webView);
      String[] names = (String[]) allowedOrigins.toArray(new String[0]);
      adapter.boundary.addWebMessageListener(
          "ipc", names, new BoundaryInvocationHandler(new WebMessageListenerAdapter(listener, (byte) 0)));
    } else {
      webView.addJavascriptInterface(this, "ipc");
    }
  }

  @JavascriptInterface
  public final void postMessage(final String message) {
    if (message != null) {
      // The URL is whatever the client holds when the message arrives; null messages are dropped.
      Rust.ipc(webView.getWebViewId(), this.client.currentUrl, message);
    }
  }

  /** Companion object for Ipc */
  public static final class Companion {}
}
