/*
 * Clears the sentence highlight for the position captured at construction, so later changes to the
 * shared sentence index do not affect which highlight is removed.
 */
package com.welvidex.ebooklib.epublib.readium;

class ShowSegmentRunnable implements Runnable {
        final TtsProgressListener owner;
        final int position;

        ShowSegmentRunnable(TtsProgressListener owner, int position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        public void run() {
            owner.owner.activity.readerView.clearSentenceHighlight(position);
        }
    }
