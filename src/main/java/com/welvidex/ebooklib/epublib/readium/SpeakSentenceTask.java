package com.welvidex.ebooklib.epublib.readium;

/**
 * Reads the current sentence of the shown page aloud.
 */
class SpeakSentenceTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    SpeakSentenceTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.readerView.speakSentence(EpubWebViewActivity.ttsSentenceIndex);
    }
}
