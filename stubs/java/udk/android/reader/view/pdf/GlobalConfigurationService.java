package udk.android.reader.view.pdf;

/**
 * Stand-in for the PDF engine SDK's viewer settings (not served): the values the app sets. The
 * fitting mode (1 width, 2 height, 3 whole image, 4 whole paper) sets the basic zoom, and the
 * background colour is what the renderer stand-in paints around the page.
 */
public class GlobalConfigurationService {

    private static final GlobalConfigurationService INSTANCE = new GlobalConfigurationService();

    private boolean smartNavigation;
    private boolean ebookMode;
    private int defaultBackgroundColor24 = 0xFF808080;
    private int fittingMode = 3;

    public static GlobalConfigurationService getInstance() {
        return INSTANCE;
    }

    public void setSmartNavigation(boolean smartNavigation) {
        this.smartNavigation = smartNavigation;
    }

    public void setEbookMode(boolean ebookMode) {
        this.ebookMode = ebookMode;
    }

    public int getDefaultBackgroundColor24() {
        return defaultBackgroundColor24;
    }

    public void setDefaultBackgroundColor24(int color) {
        this.defaultBackgroundColor24 = color;
    }

    public int getFittingMode() {
        return fittingMode;
    }

    public void setFittingMode(int fittingMode) {
        this.fittingMode = fittingMode;
    }
}
