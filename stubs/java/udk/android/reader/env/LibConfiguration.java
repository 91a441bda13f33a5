package udk.android.reader.env;

/**
 * Stand-in for the PDF engine SDK's global settings (the SDK is commercial and not served): the
 * fields the present code reads or sets, with plain defaults.
 */
public class LibConfiguration {

    public static boolean USE_DOUBLE_PAGE_VIEWING = false;
    /** The JavaScript engine is native and absent here. */
    public static boolean USE_JAVASCRIPT = false;
    public static boolean USE_PRESENTER_AUTO_ZOOM = true;
    public static boolean USE_MEDIA_ADVANCED_CONTROL_TOOLBAR = false;
    public static boolean USE_ALWAYS_VISIBLE_SCROLLBAR = false;
    public static boolean ZOOM_FOCUS_TO_VIEW_CENTER = false;
    public static boolean MOVE_WHILE_TWO_FINGER_ZOOM = true;
    public static boolean PRIDICTION_LAST_ZOOMING_STATE = true;

    /** Reports at or below their threshold (warning 40, error 50, fatal 60) are shown. */
    public static int USER_LOG_LEVEL = 50;
    public static int DEFAULT_SCROLLBAR_BACKGROUND_COLOR = 0x00000000;
    public static int DEFAULT_SCROLLBAR_THUMB_COLOR = 0x80808080;
    public static long DEFAULT_SCROLLBAR_HIDE_DELAY = 1000;

    public static float ZOOM_MAX = 4.0f;
    public static float ZOOM_MIN = 0.25f;
    public static float ZOOM_INCREASE_RATIO_WITH_DOUBLETAB = 2.0f;
    public static float ZOOM_SENSITIVITY = 1.0f;
    public static float ZOOM_EASING = 0.3f;
}
