/*
 * Runnable that calls refresh on the activity's main reader through the MainReaderBridge owner.
 */
package com.welvidex.ebooklib.epublib.readium;

class ReaderRefreshTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ReaderRefreshTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mainReader.refresh();
    }
}
