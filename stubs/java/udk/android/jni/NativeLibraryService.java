package udk.android.jni;

/**
 * Stand-in for the PDF engine SDK's native library loader (commercial, native, not served). The
 * native JavaScript engine is absent here, so it reports that it could not be initialised.
 */
public class NativeLibraryService {

    public static boolean initEzpdfJs() {
        return false;
    }
}
