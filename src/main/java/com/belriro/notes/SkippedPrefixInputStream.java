/*
 * Wraps a stream so that a count of leading bytes, already consumed elsewhere, still appears to be
 * there. available() adds the count to the delegate's figure. skip() draws the count down before
 * any skip reaches the delegate, and every read passes straight through.
 */
package com.belriro.notes;

import java.io.IOException;
import java.io.InputStream;

// Reports a number of already consumed prefix bytes as available and lets skip() pass over them
// without touching the delegate.
final class SkippedPrefixInputStream extends InputStream {
    public final InputStream delegate;
    /**
     * Only skip() lowers this count; reads leave it unchanged.
     */
    public long skippedBytes;

    public SkippedPrefixInputStream(long skippedBytes, InputStream inputStream) {
        this.delegate = inputStream;
        this.skippedBytes = skippedBytes;
    }

    @Override // java.io.InputStream
    public final int available() throws IOException {
        long available = this.delegate.available() + this.skippedBytes;
        // A sum above Integer.MAX_VALUE is reported as 0 instead of wrapping to a negative int.
        return available > Integer.MAX_VALUE ? 0 : (int) available;
    }

    @Override // java.io.InputStream, java.io.Closeable, java.lang.AutoCloseable
    public final void close() throws IOException {
        this.delegate.close();
    }

    @Override // java.io.InputStream
    public final int read() throws IOException {
        return this.delegate.read();
    }

    @Override // java.io.InputStream
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        buffer.getClass();
        return this.delegate.read(buffer, offset, length);
    }

    @Override // java.io.InputStream
    public final long skip(long count) throws IOException {
        if (count <= 0) {
            return 0L;
        }
        long remaining = this.skippedBytes;
        if (remaining == 0) {
            // Once the prefix is used up, skipping moves the delegate for real.
            return this.delegate.skip(count);
        }
        // Worked example: skip(10) with 4 prefix bytes left returns 4 and leaves the delegate
        // alone, so a caller needing more must call skip again.
        long min = Math.min(remaining, Math.min(count, Integer.MAX_VALUE));
        this.skippedBytes -= min;
        return min;
    }
}
