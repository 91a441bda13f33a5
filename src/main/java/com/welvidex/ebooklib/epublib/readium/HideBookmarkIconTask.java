/*
 * Runnable that switches the menu view's bookmark icon off; its body is the same as
 * ClearBookmarkIconTask.
 */
package com.welvidex.ebooklib.epublib.readium;

class HideBookmarkIconTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    HideBookmarkIconTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.menuView.setBookmarkIcon(false);
    }
}
