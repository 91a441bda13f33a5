/*
 * Saves reading progress from caller-given parts. The caller supplies both halves of the
 * reading-state string, joined with a slash, while the serialized params still take the view's
 * current page as the last read page.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;

import java.util.Date;

class SaveLastPageTask implements Runnable {

    final EzPdfActivity activity;
    final String prefix;
    final String suffix;

    SaveLastPageTask(EzPdfActivity activity, String prefix, String suffix) {
        this.activity = activity;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        try {
            EzPdfActivity.viewerParams.contentInfo.lastReadPageNo = EzPdfActivity.pdfView.getPage();

            Log.e("updatePage", "last : " + EzPdfActivity.viewerParams.contentInfo.lastReadPageNo);

            // A prefix of "12" and a suffix of "80" store "12/80". Any exception, including one
            // from missing viewer params, is logged and swallowed.
            ContentMasterDao.updateReadingState(DbManager.getHelper(activity.getApplicationContext()), activity.contentId, new Date(), prefix + "/" + suffix, SerializableUtil.serialize(EzPdfActivity.viewerParams));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.logException(e);
        }
    }
}
