/*
 * Adapts a Readium ResourceInputStream to java.io.InputStream. It reads sequentially or, when
 * ranged, fetches by absolute offset, so that skip and reset only move local counters. Every call
 * into the underlying stream holds the caller-supplied lock, serializing access with anyone else
 * sharing that lock. bytesRead counts bytes returned so far; in ranged mode rangeOffset adds
 * skipped bytes to give the next read position.
 */
package com.welvidex.ebooklib.epublib.readium.resource;

import java.io.IOException;
import java.io.InputStream;

import org.readium.sdk.android.util.ResourceInputStream;

public class ResourceStream extends InputStream {
    private final Object lock;
    protected final ResourceInputStream stream;
    private long rangeOffset = 0;
    private long bytesRead = 0;
    private boolean open = true;
    private boolean ranged = false;

    public ResourceStream(ResourceInputStream s, boolean ranged, Object lock) {
        this.ranged = ranged;
        this.stream = s;
        this.lock = lock;
    }

    @Override
    public int available() {
        synchronized (lock) {
            // Reports the source's available count minus the bytes already read, clamped to zero.
            final long remaining = stream.available() - bytesRead;
            return (int) (remaining < 0 ? 0 : remaining);
        }
    }

    @Override
    public void close() {
        // open is cleared before taking the lock, so reads starting afterwards return -1 even
        // while close waits on the lock.
        open = false;

        synchronized (lock) {
            stream.close();
        }
    }

    @Override
    public int read() throws IOException {
        if (open) {
            final byte[] buf = new byte[1];
            // Masking maps the signed byte to 0..255, so a 0xFF byte is not mistaken for end of
            // stream (-1).
            if (read(buf) == 1) return buf[0] & 0xFF;
        }

        return -1;
    }

    @Override
    public synchronized void reset() {
        if (ranged) {
            // Ranged mode rewinds by zeroing both counters, so the next read fetches from offset 0
            // again.
            rangeOffset = 0;
            bytesRead = 0;
        } else synchronized (lock) {
            stream.reset();
        }
    }

    @Override
    public long skip(long byteCount) {
        if (ranged) {
            // A ranged skip only advances the offset and returns the requested count without
            // checking the resource length.
            rangeOffset += byteCount;
            return byteCount;
        } else if (byteCount != 0) {
            synchronized (lock) {
                return stream.skip(byteCount);
            }
        }

        return byteCount;
    }

    @Override
    public int read(byte[] buf, int offset, int byteCount) throws IOException {
        // Callers must pass offset 0; data is always written from the start of buf.
        if (offset != 0) throw new IOException("Offset parameter can only be zero");
        // A zero-length request returns -1, signalling end of stream, rather than 0.
        if (byteCount == 0 || !open) return -1;

        final int bytesFromResourceStream;

        synchronized (lock) {
            // Ranged reads start at rangeOffset + bytesRead; after skip(100) and a 50-byte read,
            // the next read starts at 150.
            bytesFromResourceStream = (int) (
                    ranged
                            ? stream.getRangeBytesX(rangeOffset + bytesRead, byteCount, buf)
                            : stream.readX(byteCount, buf));
        }

        bytesRead += bytesFromResourceStream;

        // A zero-byte result is reported as end of stream.
        return bytesFromResourceStream == 0 ? -1 : bytesFromResourceStream;
    }
}
