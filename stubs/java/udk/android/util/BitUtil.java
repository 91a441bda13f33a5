package udk.android.util;

/**
 * Stand-in for the PDF engine SDK's bit helper (the SDK is not served).
 */
public class BitUtil {

    /** True when every bit of flag is set in flags. */
    public static boolean isSetted(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
