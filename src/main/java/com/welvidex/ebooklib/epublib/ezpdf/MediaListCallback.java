/*
 * Receives the document's playable media list and stores it on the activity. It then shows the
 * audio controls when the view's current page has audio and hides them otherwise.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.util.Workable;

class MediaListCallback implements Workable<PlayableMediaInfo[]> {

    final InitViewRunnable owner;

    MediaListCallback(InitViewRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void work(PlayableMediaInfo[] mediaInfos) {
        owner.activity.mediaInfos = mediaInfos;

        if (owner.activity.hasAudioOnPage(EzPdfActivity.pdfView.getPage())) {
            owner.activity.menuLayer.showControls();
        }
        else {
            owner.activity.menuLayer.hideControls();
        }
    }
}
