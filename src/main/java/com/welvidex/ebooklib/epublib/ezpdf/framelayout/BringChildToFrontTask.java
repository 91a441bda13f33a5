/*
 * Runnable that raises the menu layer's first child to the top of the drawing order, then
 * invalidates whichever child is at index 0 after the move.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

class BringChildToFrontTask implements Runnable {
    final Ezpdf_Menu_Layer_FrameLayout layout;

    BringChildToFrontTask(Ezpdf_Menu_Layer_FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.bringChildToFront(layout.getChildAt(0));
        layout.getChildAt(0).invalidate();
    }
}
