/*
 * Builds the viewer UI once the document is ready. It dismisses the progress dialog and sets up
 * the bookmark layer, context menu, thumbnail gallery and seek bar. The outline menu is shown only
 * when the document has an outline. It then sets the bookmark marker for the current page and
 * requests the media list, whose callback decides whether audio controls appear.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.epublib.ezpdf.util.ezPdfViewerParam$BookmarkInfo;
import com.welvidex.ebooklib.epublib.ezpdf.thumbnail.ThumbnailGallery;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;

import udk.android.util.LayoutUtil;

class InitViewRunnable implements Runnable {

    final EzPdfActivity activity;

    InitViewRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        if (activity.progressDialog != null) {
            activity.progressDialog.cancel();
        }

        activity.bookmarkLayer.initialize(activity);
        activity.bookmarkLayer.setVisibility(View.INVISIBLE);

        activity.contextMenu.inflateMenu(activity);

        activity.sideLayer = new ThumbnailGallery(activity, EzPdfActivity.pdfView);
        // The gallery spans the full width and is 102dp tall, anchored to the bottom with a 46dp
        // bottom margin.
        FrameLayout.LayoutParams galleryLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (int) LayoutUtil.convertDpToPixel(activity, 102));
        galleryLayoutParams.gravity = Gravity.BOTTOM;
        galleryLayoutParams.bottomMargin = (int) LayoutUtil.convertDpToPixel(activity, 46);
        activity.sideLayer.setVisibility(View.INVISIBLE);
        activity.rootLayer.addView(activity.sideLayer, galleryLayoutParams);

        // Holds the page count; SaveCurrentPageTask writes it as the total in the page/total
        // reading state.
        activity.pendingOrientation = EzPdfActivity.pdfView.getPageCount();
        activity.menuLayer.initSeekBar(EzPdfActivity.pdfView);

        if (EzPdfActivity.pdfView.outlineGetKids(null) != null) {

            activity.tocLayer.initView(activity, EzPdfActivity.pdfView);
            activity.contextMenu.setMenuVisibleAsync(true);
        } else {
            activity.contextMenu.setMenuVisibleAsync(false);
        }

        try {

            int i;

            // The marker is set true at the first bookmark on the current page, and each earlier
            // mismatch sets it false. An empty list leaves it unchanged.
            for (i = 0; i < EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo
                    .size(); ++i) {
                if (((ezPdfViewerParam$BookmarkInfo) EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo
                        .get(i)).pageIndex == EzPdfActivity.pdfView.getPage()) {
                    activity.menuLayer.setVisibleBookMarker(true);
                    break;
                } else {
                    activity.menuLayer.setVisibleBookMarker(false);
                }
            }
        } catch (NullPointerException n) {
            // Missing viewer params or bookmark list cause the params to be rebuilt from the
            // book's storage folder; the marker is not rechecked afterwards.
            EzPdfActivity.viewerParams = EpubViewerParamUtil.createParam(activity, String.valueOf(activity.contentId), StoragePaths.getBookRoot(activity) + "/" + activity.contentId + "/", "");
        }

        EzPdfActivity.pdfView.asyncGetMultimediaList(new MediaListCallback(this));
    }
}
