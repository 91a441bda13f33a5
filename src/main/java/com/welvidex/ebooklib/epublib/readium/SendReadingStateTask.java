/*
 * Runnable with the same body as SendReadingStateAltTask: it converts the second package to JSON
 * and opens it in the second reader at secondOpenPageRequest.
 */
package com.welvidex.ebooklib.epublib.readium;

class SendReadingStateTask implements Runnable {
    final EpubWebViewActivity.SecondReaderBridge owner;

    SendReadingStateTask(EpubWebViewActivity.SecondReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.secondReader.openBook(EpubWebViewActivity.secondPackage.toJSON(), owner.activity.viewerSettings, owner.activity.secondOpenPageRequest);
    }
}
