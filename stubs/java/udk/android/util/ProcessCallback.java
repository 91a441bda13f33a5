package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's result callback (the SDK is not served).
 */
public interface ProcessCallback<S, F> {
    void onSuccess(S result);

    void onFailure(F failure);
}
