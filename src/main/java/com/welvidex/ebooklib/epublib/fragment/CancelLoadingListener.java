/*
 * Cancels the owning fragment's progress dialog when a dialog button is pressed, reaching it
 * through the message handler's downloader and fragment; a null dialog is skipped.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

class CancelLoadingListener implements DialogInterface.OnClickListener{
    final RentalBookFragment.Downloader.MessageHandler holder;

    CancelLoadingListener(RentalBookFragment.Downloader.MessageHandler messageHandler) {
        this.holder = messageHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (this.holder.downloader.fragment.progressDialog != null)
            this.holder.downloader.fragment.progressDialog.cancel();
    }
}
