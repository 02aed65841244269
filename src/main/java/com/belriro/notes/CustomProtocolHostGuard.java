/*
 * Keeps a process-wide set of blocked hosts and turns WebView Service Worker requests to them into
 * empty 403 replies. blockServiceWorkers swaps in a new set and, on its first call only, registers
 * a BlockedHostsServiceWorkerClient, which then calls isHostListed and forbiddenResponse for each
 * request. The set starts empty, so nothing is blocked until that first call.
 */
package com.belriro.notes;

import android.net.Uri;
import android.webkit.ServiceWorkerController;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import unnamed.EmptySets;
import unnamed.IterableUtils;
import unnamed.MapUtils;
import unnamed.MimeEntry;

/**
 * Answers requests to hosts listed in {@link #blockedHosts} with an empty 403 response.
 */
final class CustomProtocolHostGuard {
  public static final CustomProtocolHostGuard INSTANCE = new CustomProtocolHostGuard();

  /**
   * Volatile so worker threads see the set published by blockServiceWorkers; it is replaced whole,
   * never changed in place here.
   */
  public static volatile Set<String> blockedHosts = EmptySets.EMPTY;
  public static boolean enabled;

  public CustomProtocolHostGuard() {}

  /** Blocks service workers from the given hosts; the client is registered once. */
  public static synchronized void blockServiceWorkers(Set<String> hosts) {
    blockedHosts = hosts;
    // The enabled flag stops a second registration, and synchronized keeps two first calls from
    // both seeing false.
    if (!enabled) {
      ServiceWorkerController.getInstance()
          .setServiceWorkerClient(new BlockedHostsServiceWorkerClient());
      enabled = true;
    }
  }

  /** Matches the lower-cased host, without trailing dots, against the given set. */
  public static boolean isHostListed(Set<String> list, Uri url) {
    list.getClass();
    String host = url.getHost();
    if (host != null) {
      String lowerHost = host.toLowerCase(Locale.ROOT);
      // Trailing dots are stripped after lower-casing, e.g. "Example.COM.." becomes "example.com";
      // a host made only of dots becomes the empty string.
      CharSequence trimmed = "";
      int i = lowerHost.length() - 1;
      while (i >= 0) {
        if (lowerHost.charAt(i) != '.') {
          trimmed = lowerHost.subSequence(0, i + 1);
          break;
        }
        i--;
      }
      host = trimmed.toString();
    }
    // A URI with no host is looked up as null.
    return IterableUtils.contains(list, host);
  }

  public static WebResourceResponse forbiddenResponse() {
    // no-store keeps the refusal out of any cache, so unblocking takes effect at once.
    MimeEntry[] headers = {new MimeEntry("Cache-Control", "no-store")};
    Map map = new HashMap<>(MapUtils.mapCapacity(1));
    MimeEntry header = headers[0];
    map.put(header.key, header.value);
    return new WebResourceResponse(
        "text/plain",
        null,
        HttpURLConnection.HTTP_FORBIDDEN,
        "Forbidden",
        map,
        new ByteArrayInputStream(new byte[0]));
  }
}
