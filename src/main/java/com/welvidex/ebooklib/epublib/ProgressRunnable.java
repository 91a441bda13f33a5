/*
 * Saves the PDF viewer's reading position and read date for the current content, then turns the
 * page numbers into a progress value and may upload it as read status. The viewer's JavaScript
 * interface creates it with the current and total page strings.
 */
package com.welvidex.ebooklib.epublib;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.util.Date;

class ProgressRunnable implements Runnable {
    private final PdfViewer.PdfJsInterface owner;

    private final String current;
    private final String total;

    ProgressRunnable(PdfViewer.PdfJsInterface owner, String current, String total) {
        this.owner = owner;
        this.current = current;
        this.total = total;
    }

    public void run() {
        try {
            ContentMasterDao.updatePositionAndReadDate(DbManager.getHelper(owner.activity.getApplicationContext()),
                    owner.activity.contentId, new Date(), current + "" + total);

            // Progress is scaled to hundredths of a percent: page 3 of 12 gives 0.25 × 10000 =
            // 2500. Non-numeric page strings throw and are logged, after the position has already
            // been saved.
            double calcProgress = Double.parseDouble(current) / Double.parseDouble(total) * 10000;
            int progress = (int) calcProgress;

            if (owner.activity.getString(R.string.publish_mode).equalsIgnoreCase("")) {
                owner.activity.uploadReadStatus(String.valueOf(progress));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExceptionLogger.logException(e);
        }
    }
}
