/*
 * Ends the search screen when a result row is tapped, returning RESULT_OK with the row's page
 * number under the "PageNum" extra to the activity that started it.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PageResultClickListener implements View.OnClickListener {
        final Ezpdf_Search_Activity.SearchResultAdapter adapter;
        final int pageNumber;

        PageResultClickListener(Ezpdf_Search_Activity.SearchResultAdapter adapter, int pageNumber) {
            this.adapter = adapter;
            this.pageNumber = pageNumber;
        }

        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("PageNum", this.pageNumber);
            // The adapter's activity field is the enclosing search screen.
            this.adapter.activity.setResult(Activity.RESULT_OK, returnIntent);
            this.adapter.activity.finish();
        }
    }
