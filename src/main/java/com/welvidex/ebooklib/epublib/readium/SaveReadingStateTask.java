/*
 * Runnable that reopens the main package in the main reader with the activity's viewer settings
 * and its stored mainOpenPageRequest, both read at run time.
 */
package com.welvidex.ebooklib.epublib.readium;

class SaveReadingStateTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    SaveReadingStateTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.mainReader.openBook(EpubWebViewActivity.mainPackage.toJSON(), owner.activity.viewerSettings, owner.activity.mainOpenPageRequest);
    }
}
