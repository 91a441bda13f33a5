/*
 * Dialog button listener: any button that uses it simply cancels the dialog that raised the click.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;

/**
 * 다이어로그를 취소하는 리스너 클래스
 */
class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    // 부모 클래스
    final RentalBookFragment owner;

    CancelDialogListener(RentalBookFragment fragment) {

        owner = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        dialog.cancel();
    }
}
