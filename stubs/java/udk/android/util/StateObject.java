package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's mutable holder (the SDK is not served); value is volatile
 * because one thread polls what another sets.
 */
public class StateObject<T> {

    public volatile T value;

    public StateObject(T value) {
        this.value = value;
    }
}
