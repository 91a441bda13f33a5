/*
 * Declares the contract for overlay layers laid over the PDF page: subclasses, as RelativeLayouts,
 * must track scale, zoom and bounds, switch active state, and support refresh and reset.
 */
package udk.android.reader.view.pdf;

import android.content.Context;
import android.widget.RelativeLayout;

abstract class BaseOverlayLayout extends RelativeLayout {

    //------------------------------------------< CONSTRUCTOR >

    public BaseOverlayLayout(Context context) {
        super(context);
    }

    //------------------------------------------< METHOD >


    abstract void setScale(float dx);

    abstract void setZoom(float zoom);

    abstract float getZoom();

    abstract void setBounds(int x, int y, int width, int height);

    abstract void setActive(final boolean activate);

    abstract boolean isActive();

    abstract void refresh();

    abstract void reset();
}
