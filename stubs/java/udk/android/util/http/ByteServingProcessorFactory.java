package udk.android.util.http;

/**
 * Stand-in for the PDF engine SDK's byte-range reader factory contract (the SDK is not served).
 */
public interface ByteServingProcessorFactory {
    ByteServingProcessor newByteServingProcessor();
}
