/*
 * Click handler that opens BookshelfActivity in list mode for a result with request code 10, and
 * only once MainActivity's downloaded-books fragment exists; the result returns to MainActivity.
 */
package com.welvidex.ebooklib.epublib;

import android.content.Intent;
import android.view.View;

import com.welvidex.ebooklib.epublib.ui.BookshelfActivity;

class BookshelfClickListener implements View.OnClickListener {
    final MainActivity activity;

    BookshelfClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.downbookFragment != null) {
            Intent intent = new Intent(this.activity, BookshelfActivity.class);
            intent.putExtra("type", "list");
            this.activity.startActivityForResult(intent, 10);
        }
    }
}
