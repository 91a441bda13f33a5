/*
 * Dialog button that asks the viewer activity held by PageSeekBarListener to refresh its seek bars
 * through updateSeekBars.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

class RetryLoadListener implements DialogInterface.OnClickListener {
    final PageSeekBarListener holder;

    RetryLoadListener(PageSeekBarListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        holder.activity.updateSeekBars();
    }
}
