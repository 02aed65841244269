/*
 * Serves as the Service Worker client that CustomProtocolHostGuard registers: each worker request
 * to a listed host gets the guard's empty 403 reply, and any other request gets null, so WebView
 * loads it normally.
 */
package com.belriro.notes;

import android.net.Uri;
import android.webkit.ServiceWorkerClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Set;

/** Denies Service Worker intercepts to blocked hosts. */
public final class BlockedHostsServiceWorkerClient extends ServiceWorkerClient {

  @Override
  public WebResourceResponse shouldInterceptRequest(WebResourceRequest request) {
    return interceptBlockedHost(request);
  }

  public static WebResourceResponse interceptBlockedHost(WebResourceRequest request) {
    request.getClass();
    // The volatile set is read once per request, so a swap by blockServiceWorkers applies from the
    // next request on.
    Set blockedHosts = CustomProtocolHostGuard.blockedHosts;
    Uri url = request.getUrl();
    url.getClass();
    return CustomProtocolHostGuard.isHostListed(blockedHosts, url)
        ? CustomProtocolHostGuard.forbiddenResponse()
        : null;
  }
}
