package udk.android.util.http;

import java.nio.ByteBuffer;

/**
 * Stand-in for the PDF engine SDK's byte-range reader contract (the SDK is not served).
 */
public interface ByteServingProcessor {
    void close();

    long open(String url);

    long open(String url, int from, int to);

    int readFromOpened(ByteBuffer buffer, int len);

    int readFromOpened(byte[] buffer);
}
