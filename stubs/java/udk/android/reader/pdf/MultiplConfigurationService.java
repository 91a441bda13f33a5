package udk.android.reader.pdf;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.view.pdf.GlobalConfigurationService;

/**
 * Stand-in for the PDF engine SDK's per-document view settings (not served): they follow the
 * global settings (two-page viewing; the fitting mode, 1 width, 2 height, 3 whole image, 4 whole
 * paper).
 */
public class MultiplConfigurationService {

    public boolean get_DOUBLE_PAGE_VIEWING() {
        return LibConfiguration.USE_DOUBLE_PAGE_VIEWING;
    }

    public int get_ZOOM_MIN_DEFAULT_METHOD() {
        return GlobalConfigurationService.getInstance().getFittingMode();
    }
}
