/*
 * Keeps one shared m00 pattern constant for checking byte-range request headers.
 */
package com.belriro.notes;

import unnamed.m00;

public final class RustWebViewClientKt {
    // Matches HTTP Range header values such as "bytes=0-499" or "bytes=500-".
    public static final m00 byteRangeRegex = new m00("bytes=\\d+-\\d*");
}
