/*
 * Runs when the delete confirmation's button is pressed: removes one book's files and its database
 * group, reports the result in a toast, leaves edit mode, then reloads the downloaded list behind
 * a loading dialog. The fragment's loadingDialog and loadTask are shared state: the dialog is
 * closed, reused or created, and any running load is cancelled and replaced by a new one.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;

class DeleteContentListener implements DialogInterface.OnClickListener{
    final DownbookFragment owner;
    final ContentRecord record;

    DeleteContentListener(DownbookFragment owner, ContentRecord record) {
        this.owner = owner;
        this.record = record;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            boolean deleted = true;
            try {
                // Files are removed first; if their deletion throws, the database delete is
                // skipped and the toast reports failure.
                BookDownloader.deleteContentFiles(owner.getContext(), record);
                ContentMasterDao.deleteContentGroup(DbManager.getHelper(owner.getContext()), record.contentId, record.storageId);
            } catch (Exception e) {
                e.printStackTrace();
                deleted = false;
            }
            if (owner.loadingDialog != null) {
                owner.loadingDialog.cancel();
            }

            Toast.makeText(owner.getContext(), deleted ? "컨텐츠를 삭제하였습니다." : "컨텐츠를 삭제하지 못했습니다.", Toast.LENGTH_LONG).show();
            // Edit mode is reset before the reload so the rebuilt list starts with no selection
            // mode.
            owner.resetEditMode();

            if (owner.loadTask != null) {
                owner.loadTask.cancelTask();
                owner.loadTask = null;
            }

            if (owner.loadingDialog == null) {
                owner.loadingDialog = new LoadingDialog(owner.getActivity());
            }

            owner.loadingDialog.show();
            // backBlocked keeps the back key from closing the dialog while the list is reloading;
            // the title row is hidden and only the progress text is shown.
            owner.loadingDialog.backBlocked = true;
            owner.loadingDialog.showLoading();
            owner.loadingDialog.titleLayer.setVisibility(View.GONE);
            owner.loadingDialog.progressText.setText(owner.getResources().getString(R.string.check_downloaded_list));
            owner.loadTask = owner.new LoadTask(owner.getActivity());
            // The thread pool executor lets this load run alongside other AsyncTasks instead of
            // waiting on the default serial executor; any exception in this method is only
            // printed.
            owner.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
