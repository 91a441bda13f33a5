/*
 * Positive button for the already-stored-book dialog: it shows an opening toast, opens the stored
 * record through AbookaActivityLauncher and then finishes the activity.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.abooka.db.ContentRecord;

class ExistingBookClickListener implements DialogInterface.OnClickListener {
    final BookLoanCallback parent;
    /**
     * Record found by order number in BookLoanCallback before the dialog was built.
     */
    final ContentRecord book;

    ExistingBookClickListener(BookLoanCallback parent, ContentRecord book) {
        this.parent = parent;
        this.book = book;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // If opening throws, the error is printed, the user is told, and the activity stays open.
        try {
            // The toast is shown before openBook, so it appears while the book is being launched.
            Toast.makeText(parent.activity, "책을 여는 중입니다", Toast.LENGTH_LONG).show();
            AbookaActivityLauncher.openBook(parent.activity, book);
            parent.activity.finish();
        } catch (Exception e2) {
            e2.printStackTrace();
            Toast.makeText(parent.activity, "책을 열 수 없습니다", Toast.LENGTH_LONG).show();
        }
    }
}
