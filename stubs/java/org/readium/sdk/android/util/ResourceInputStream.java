package org.readium.sdk.android.util;

/**
 * Stand-in for the Readium SDK's resource stream (native code in the real SDK, not served): the
 * bytes of one file of the EPUB, read in order or by range. available() is the whole length of the
 * resource, which ResourceStream counts its own reads against. No method throws a checked
 * exception.
 */
public class ResourceInputStream {
    private final byte[] data;
    private int position = 0;

    public ResourceInputStream(byte[] data) {
        this.data = data;
    }

    public long available() {
        return data.length;
    }

    /** Reads up to len bytes from the current position into the start of buf; 0 at the end. */
    public long readX(long len, byte[] buf) {
        int count = (int) Math.max(0, Math.min(Math.min(len, buf.length), data.length - position));
        System.arraycopy(data, position, buf, 0, count);
        position += count;
        return count;
    }

    /** Reads up to len bytes from offset into the start of buf, leaving the position alone. */
    public long getRangeBytesX(long offset, long len, byte[] buf) {
        int count = (int) Math.max(0, Math.min(Math.min(len, buf.length), data.length - offset));
        if (count > 0) {
            System.arraycopy(data, (int) offset, buf, 0, count);
        }
        return count;
    }

    public long skip(long byteCount) {
        int count = (int) Math.max(0, Math.min(byteCount, data.length - position));
        position += count;
        return count;
    }

    public void reset() {
        position = 0;
    }

    public void close() {
    }
}
