package com.welvidex.ebooklib.epublib;

import android.app.DownloadManager;
import android.database.Cursor;
import android.os.Message;

import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import java.util.HashMap;

/**
 * Follows the download that DownloadingActivity enqueued (its id is CURRENT_DOWNLOAD_ID) and posts
 * the bytes so far and the total size, once known, to the activity's progress handler, until the
 * download succeeds or fails, the activity finishes, or the activity stops its threads.
 */
class DownloadWatcher implements Runnable {
	final DownloadingActivity activity;

	DownloadWatcher(DownloadingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(AppPreferences.getCurrentDownloadId(activity.getApplicationContext()));
		try {
			while (!activity.isFinishing()) {
				activity.threadStopUtil.checkStop();
				Cursor cursor = activity.dm.query(query);
				if (cursor == null) {
					return;
				}
				try {
					if (!cursor.moveToFirst()) {
						return;
					}
					int total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
					if (total > 0) {
						HashMap<String, Object> progInfo = new HashMap<>();
						progInfo.put("TOTAL_FILE_SIZE", total);
						progInfo.put("CURRENT_FILE_SIZE", cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
						Message msg = new Message();
						msg.obj = progInfo;
						activity.progressHandler.sendMessage(msg);
					}

					int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
					if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
						return;
					}
				} finally {
					cursor.close();
				}
				Thread.sleep(500);
			}
		} catch (IprThreadStopDataUtil.IprThreadStopException | InterruptedException e) {
			// the activity was left (back key): the download is being removed
		}
	}
}
