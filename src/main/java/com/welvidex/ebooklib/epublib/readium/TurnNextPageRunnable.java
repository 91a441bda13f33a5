/*
 * Posted by the TTS progress listener after the last sentence to advance the reader one page.
 */
package com.welvidex.ebooklib.epublib.readium;

class TurnNextPageRunnable implements Runnable {
        final TtsProgressListener owner;
        TurnNextPageRunnable(TtsProgressListener owner) {
            this.owner = owner;
        }
        @Override
        public void run() {
            owner.owner.activity.readerView.nextPage();
        }
    }
