/*
 * Companion helper returns early when no segments are given, otherwise joins them with "/" via
 * TextUtils.
 */
package com.belriro.notes;

import android.text.TextUtils;

public final class Logger {

  /** Companion object for Logger */
  public static final class Companion {

    public static void joinSegments(final String... segments) {
      if (segments.length == 0) return;
      TextUtils.join("/", segments);
    }
  }
}
