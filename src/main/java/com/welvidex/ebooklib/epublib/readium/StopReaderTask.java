/*
 * Runnable that calls stop on the activity's main reader, reached through the MainReaderBridge
 * owner.
 */
package com.welvidex.ebooklib.epublib.readium;

class StopReaderTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    StopReaderTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mainReader.stop();
    }
}
