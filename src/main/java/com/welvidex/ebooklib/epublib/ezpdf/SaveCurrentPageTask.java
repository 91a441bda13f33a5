/*
 * Saves reading progress. It records the view's current page as the last read page, then writes
 * the current time, a page/total string and the serialized viewer params to the content database.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.log.ExceptionLogger;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;

import java.util.Date;

class SaveCurrentPageTask implements Runnable {

    final EzPdfActivity activity;

    SaveCurrentPageTask(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            EzPdfActivity.viewerParams.contentInfo.lastReadPageNo = EzPdfActivity.pdfView.getPage();

            Log.e("updateEzpdf", "last : " + EzPdfActivity.viewerParams.contentInfo.lastReadPageNo);

            // The state string is page, a slash, then pendingOrientation, so page 5 of 120 gives
            // "5/120". Any failure is printed and logged, never thrown.
            ContentMasterDao.updateReadingState(
                    DbManager.getHelper(activity.getApplicationContext()), activity.contentId,
                    new Date(), EzPdfActivity.pdfView.getPage() + "/" +  activity.pendingOrientation,
                    SerializableUtil.serialize(EzPdfActivity.viewerParams));
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.logException(e);
        }
    }
}
