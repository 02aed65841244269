/*
 * Keeps one shared Regex pattern constant for checking byte-range request headers.
 */
package com.belriro.notes;

import kotlin.text.Regex;

public final class RustWebViewClientKt {
    // Matches HTTP Range header values such as "bytes=0-499" or "bytes=500-".
    public static final Regex byteRangeRegex = new Regex("bytes=\\d+-\\d*");
}
