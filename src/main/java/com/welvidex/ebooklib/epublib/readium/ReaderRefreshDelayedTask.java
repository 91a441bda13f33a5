/*
 * Runnable that asks the main reader to refresh; its body is identical to ReaderRefreshTask.
 */
package com.welvidex.ebooklib.epublib.readium;

class ReaderRefreshDelayedTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ReaderRefreshDelayedTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mainReader.refresh();
    }
}
