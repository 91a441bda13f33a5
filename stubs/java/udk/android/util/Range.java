package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's byte range (the SDK is not served).
 */
public class Range {
    public long offset;
    public long length;
}
