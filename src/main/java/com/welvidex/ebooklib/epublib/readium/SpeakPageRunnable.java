/*
 * Speaks the sentence at the static ttsSentenceIndex as read when the runnable runs, not when it
 * was posted.
 */
package com.welvidex.ebooklib.epublib.readium;

class SpeakPageRunnable implements Runnable {
        final TtsProgressListener owner;
        SpeakPageRunnable(TtsProgressListener owner) {
            this.owner = owner;
        }
        @Override
        public void run() {
            owner.owner.activity.readerView.speakSentence(EpubWebViewActivity.ttsSentenceIndex);
        }
    }
