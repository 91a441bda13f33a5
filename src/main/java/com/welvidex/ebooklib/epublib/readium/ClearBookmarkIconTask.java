/*
 * Runnable that switches the menu view's bookmark icon off by calling setBookmarkIcon(false) on
 * the activity behind the MainReaderBridge.
 */
package com.welvidex.ebooklib.epublib.readium;

class ClearBookmarkIconTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ClearBookmarkIconTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.menuView.setBookmarkIcon(false);
    }
}
