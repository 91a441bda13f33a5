package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's page range type (the SDK is not served); the present code
 * only names the type.
 */
public class TinyRange {
}
