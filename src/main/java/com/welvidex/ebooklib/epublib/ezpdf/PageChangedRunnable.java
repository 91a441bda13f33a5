/*
 * Updates the viewer after a page change. It closes the progress dialog, toggles the audio
 * controls, refreshes the page label and progress, hides the side layer, sets the bookmark marker
 * and resets the zoom.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.util.Log;

import com.welvidex.ebooklib.epublib.ezpdf.util.ezPdfViewerParam$BookmarkInfo;

class PageChangedRunnable implements Runnable {

    final EzPdfActivity activity;
    final int page;

    PageChangedRunnable(EzPdfActivity activity, int page) {
        this.activity = activity;
        this.page = page;
    }

    @Override
    public void run() {

        Log.w("PDFViewListener", "onPageChanged");


        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }


        // The audio check reads the view's current page, while progress and bookmarks use the page
        // passed to the constructor.
        if (activity.hasAudioOnPage(EzPdfActivity.pdfView.getPage())) {
            activity.menuLayer.showControls();
        }
        else {
            activity.menuLayer.hideControls();
        }

        activity.updatePageInfo(String.valueOf(EzPdfActivity.pdfView.getPage()), String.valueOf(EzPdfActivity.pdfView.getPageCount()));
        activity.hideSideLayer();
        activity.menuLayer.resetProgress(page);

        int i;
        // The marker becomes true at the first bookmark on the given page, and each earlier
        // mismatch sets it false. An empty list leaves it unchanged.
        for (i = 0; i < EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo.size(); ++i) {
            if (((ezPdfViewerParam$BookmarkInfo) EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo.get(i)).pageIndex == page) {
                activity.menuLayer.setVisibleBookMarker(true);
                break;
            }

            activity.menuLayer.setVisibleBookMarker(false);
        }

        EzPdfActivity.pdfView.zoomToBasic();


        Log.e("changed", "playing " + activity.mediaPlaying + " flagauto" + activity.continuousAudio);
    }
}
