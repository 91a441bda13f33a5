/*
 * Turns a row picked in the contents dialog into an OpenPageRequest and runs an OpenPageTask for
 * it on the UI thread.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

import com.welvidex.ebooklib.readium.model.OpenPageRequest;
import com.welvidex.ebooklib.readium.model.ReadingPosition;

import java.util.List;

import org.readium.sdk.android.SpineItem;
import org.readium.sdk.android.NavigationPoint;

/**
 * A pick in the contents dialog: a chapter of the table of contents (at its anchor), or a bookmark
 * listed after them.
 */
class ContentsItemClickListener implements DialogInterface.OnClickListener {
    final EpubWebViewActivity activity;
    final List<NavigationPoint> toc;
    final List bookmarks;

    ContentsItemClickListener(EpubWebViewActivity activity, List<NavigationPoint> toc, List bookmarks) {
        this.activity = activity;
        this.toc = toc;
        this.bookmarks = bookmarks;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Rows 0 to toc.size()-1 are chapters and the later rows are bookmarks, in the same order
        // onContentsClick builds the labels. With 5 chapters, row 6 is the second bookmark.
        if (which >= toc.size()) {
            // A bookmark reopens at its stored idref and page index, with no anchor.
            ReadingPosition mark = (ReadingPosition) bookmarks.get(which - toc.size());
            activity.runOnUiThread(new OpenPageTask(activity, new OpenPageRequest(mark.getIdref(), mark.getPageIndex(), null)));
            return;
        }
        // A content of "ch2.xhtml#sec3" splits into the file "ch2.xhtml" and the anchor "sec3".
        // The limit of 2 keeps any later '#' inside the anchor.
        String[] target = toc.get(which).getContent().split("#", 2);
        // The first spine item whose href equals the file part is opened at page 0 with the
        // anchor. If no item matches, nothing opens.
        for (SpineItem item : EpubWebViewActivity.mainPackage.getSpineItems()) {
            if (item.getHref().equals(target[0])) {
                activity.runOnUiThread(new OpenPageTask(activity, new OpenPageRequest(item.getIdRef(), 0, target.length > 1 ? target[1] : null)));
                return;
            }
        }
    }
}
