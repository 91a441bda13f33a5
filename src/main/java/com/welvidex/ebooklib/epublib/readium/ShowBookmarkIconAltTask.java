/*
 * Runnable that switches the menu view's bookmark icon on; it does the same as
 * ShowBookmarkIconTask.
 */
package com.welvidex.ebooklib.epublib.readium;

class ShowBookmarkIconAltTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ShowBookmarkIconAltTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.menuView.setBookmarkIcon(true);
    }
}
