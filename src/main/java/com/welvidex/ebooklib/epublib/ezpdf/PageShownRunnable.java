/*
 * Marks media as playing. It resets the progress bar to the view's current page and switches the
 * menu to its second panel.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

class PageShownRunnable implements Runnable {

    final EzPdfActivity activity;

    PageShownRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        int currentPage = EzPdfActivity.pdfView.getPage();
        EzPdfActivity.pdfView.getPageCount();

        activity.menuLayer.resetProgress(currentPage);
        activity.menuLayer.showSecondPanel();
        activity.mediaPlaying = true;
    }
}
