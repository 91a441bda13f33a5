/*
 * Runs on the UI thread for each callback from the page-count reader. A null json means the reader
 * only initialized, so nothing is stored before the next count starts.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.util.Log;

import com.welvidex.ebooklib.epublib.util.EpubViewerParamInternalUtil.PageInfoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the page count the page-count reader reported (when there is one), then opens the next
 * spine item to count.
 */
class CountPagesTask implements Runnable {
    final EpubWebViewActivity.SecondReaderBridge owner;
    final String json;

    CountPagesTask(EpubWebViewActivity.SecondReaderBridge owner, String json) {
        this.owner = owner;
        this.json = json;
    }

    @Override
    public void run() {
        if (json != null) {
            try {
                // The count is stored per spineIndex under the page key of the current view
                // options, so counts made with other settings stay separate.
                JSONObject page = new JSONObject(json);
                PageInfoUtil.setPageInfo(EpubWebViewActivity.bookInfo, PageInfoUtil.getPageKey(EpubWebViewActivity.bookInfo),
                        page.getInt("spineIndex"), page.getInt("pageCount"));
            } catch (JSONException e) {
                // A malformed report is logged and skipped, and counting still moves on.
                Log.e("webview", "page count: " + json, e);
            }
        }
        // Reached on every run, so each report, or the first init, opens the next uncounted spine
        // item until none is left.
        owner.countNext();
    }
}
