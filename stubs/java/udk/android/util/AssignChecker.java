package udk.android.util;

import java.util.Collection;

/**
 * Stand-in for the PDF engine SDK's null-and-empty checks (the SDK is not served).
 */
public class AssignChecker {

    public static boolean isAssigned(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isAssigned(Collection<?> c) {
        return c != null && !c.isEmpty();
    }

    public static boolean isAssigned(Object[] a) {
        return a != null && a.length > 0;
    }

    public static boolean isEmpty(String s) {
        return !isAssigned(s);
    }
}
