/*
 * Switches the menu back to its first panel and clears the playing flag, but only when the view is
 * not in continuous audio mode. Exceptions are printed and ignored.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

class StopAudioIfNotContinuousRunnable implements Runnable {

    final EzPdfActivity activity;

    StopAudioIfNotContinuousRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (EzPdfActivity.pdfView.isContinuousAudioPlayMode() == false) {
                activity.menuLayer.showFirstPanel();
                activity.mediaPlaying = false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
