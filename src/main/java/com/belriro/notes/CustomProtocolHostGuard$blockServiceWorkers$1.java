package com.belriro.notes;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Set;

/** Denies Service Worker intercepts to blocked hosts. */
public final class CustomProtocolHostGuard$blockServiceWorkers$1 extends ServiceWorkerClient {

  @Override
  public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
    return a(request);
  }

  public static WebResourceResponse a(WebResourceRequest request) {
    request.getClass();
    CustomProtocolHostGuard guard = CustomProtocolHostGuard.INSTANCE;
    Set blockedHosts = CustomProtocolHostGuard.blockedHosts;
    Uri url = request.getUrl();
    url.getClass();
    return com.belriro.notes.CustomProtocolHostGuard.isHostListed(blockedHosts, url) 
        ? com.belriro.notes.CustomProtocolHostGuard.forbiddenResponse() 
        : null;
  }
}
