package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's callback type (the SDK is not served).
 */
public interface Workable<T> {
    void work(T t);
}
