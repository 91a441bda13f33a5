/*
 * Runnable that plays TTS in the main reader from the current static ttsIndex; same body as
 * ReloadPageDelayedTask.
 */
package com.welvidex.ebooklib.epublib.readium;

class ReloadPageTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ReloadPageTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mainReader.playTts(EpubWebViewActivity.ttsIndex);
    }
}
