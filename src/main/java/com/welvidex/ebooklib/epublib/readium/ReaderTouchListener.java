/*
 * Forwards every touch on the attached view to the activity's touchHandler and returns its result
 * as whether the event was consumed.
 */
package com.welvidex.ebooklib.epublib.readium;

import android.view.MotionEvent;
import android.view.View;

class ReaderTouchListener implements View.OnTouchListener {
        final EpubWebViewActivity activity;
        ReaderTouchListener(EpubWebViewActivity activity) {
            this.activity = activity;
        }
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return activity.touchHandler.onTouchEvent(event);
        }
    }
