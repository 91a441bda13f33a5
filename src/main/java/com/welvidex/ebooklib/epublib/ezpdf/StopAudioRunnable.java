/*
 * Switches the menu back to its first panel and clears the media-playing flag, with no condition
 * checked.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

class StopAudioRunnable implements Runnable {

    final EzPdfActivity activity;

    StopAudioRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuLayer.showFirstPanel();
        activity.mediaPlaying = false;
    }
}
