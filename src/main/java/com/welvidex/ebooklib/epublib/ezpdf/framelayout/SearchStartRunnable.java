/*
 * Runnable run when a search begins: it shows a short toast with a fixed message and refreshes the
 * static result adapter so the list redraws.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.widget.Toast;

class SearchStartRunnable
implements Runnable {
    final Ezpdf_Search_Activity activity;

    SearchStartRunnable(Ezpdf_Search_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Toast.makeText(this.activity.context, "\uac80\uc0c9 \uc2dc\uc791", Toast.LENGTH_SHORT).show();
        Ezpdf_Search_Activity.resultAdapter.notifyDataSetChanged();
    }
}
