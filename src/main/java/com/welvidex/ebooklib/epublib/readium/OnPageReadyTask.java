/*
 * Runs after the reader reports a page change: it notifies the main reader, turns WebView zoom on
 * only for fixed-layout spine items, copies the static current page into the book's last-read
 * fields, refreshes page info and bookmark state, and in the b2c publish mode posts reading
 * progress.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;

import com.dasansogo.hautolib.R;

class OnPageReadyTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;
    final com.welvidex.ebooklib.readium.model.ReadingPosition position;

    OnPageReadyTask(EpubWebViewActivity.MainReaderBridge owner, com.welvidex.ebooklib.readium.model.ReadingPosition position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.activity.mainReader.onPageChanged();

        // Zoom follows the spine item of the reported position, so reflowable items have built-in
        // zoom switched off.
        boolean isFixedSpine = EpubWebViewActivity.mainPackage.getSpineItem(position.getIdref()).isFixedLayout(EpubWebViewActivity.mainPackage);
        owner.activity.mainWebView.getSettings().setBuiltInZoomControls(isFixedSpine);
        // Pinch zoom, when enabled, stays gesture-only because the on-screen zoom buttons are
        // always hidden.
        owner.activity.mainWebView.getSettings().setDisplayZoomControls(false);

        // These fields come from the static currentPage, not from position, so currentPage must
        // already hold the new page when this runs.
        EpubWebViewActivity.bookInfo.contentInfo.lastReadSpineId = EpubWebViewActivity.currentPage.getIdref();
        EpubWebViewActivity.bookInfo.contentInfo.lastReadSpineIndex = EpubWebViewActivity.currentPage.getSpineIndex();
        EpubWebViewActivity.bookInfo.contentInfo.lastReadPageNo = EpubWebViewActivity.currentPage.getPageNo();
        Log.d("ori page","last page " + EpubWebViewActivity.currentPage.getPageNo() + " idref " + EpubWebViewActivity.currentPage.getIdref());
        owner.activity.updatePageInfo();
        owner.activity.updateBookmarkState();

        if (owner.activity.getString(R.string.publish_mode).equalsIgnoreCase("b2c")) {
            owner.activity.postReadingProgress();
        }
        // A pending hide request set elsewhere is used once here; clearing the flag first stops it
        // from firing again on the next page change.
        if (owner.activity.hidePopupPending) {
            owner.activity.hidePopupPending = false;
            owner.activity.mainReader.hidePopup();
        }
    }
}
