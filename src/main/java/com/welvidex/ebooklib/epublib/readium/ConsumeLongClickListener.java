/*
 * Consumes every long click on the view it is attached to by returning true, so no further
 * long-click handling runs.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {

        final EpubWebViewActivity activity;

        ConsumeLongClickListener(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
