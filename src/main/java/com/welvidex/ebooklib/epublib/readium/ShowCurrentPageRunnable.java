/*
 * Posted from the TTS progress listener; highlights the sentence at the static ttsSentenceIndex as
 * read when it runs, not when posted.
 */
package com.welvidex.ebooklib.epublib.readium;

class ShowCurrentPageRunnable implements Runnable {

        final TtsProgressListener owner;

        ShowCurrentPageRunnable(TtsProgressListener owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.owner.activity.readerView.highlightSentence(EpubWebViewActivity.ttsSentenceIndex);
        }
    }
