package com.welvidex.ebooklib.epublib.ezpdf;

import android.widget.Toast;

import com.dasansogo.hautolib.R;

/**
 * Tells the user that memory ran out while the PDF was prepared.
 */
class MemoryErrorToastRunnable implements Runnable {

    final EzPdfActivity activity;

    MemoryErrorToastRunnable(EzPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(activity, activity.getString(R.string.ezpdf_memory_error_msg), Toast.LENGTH_LONG).show();
    }
}
