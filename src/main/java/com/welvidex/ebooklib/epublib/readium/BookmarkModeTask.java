/*
 * Runnable that syncs the menu view with the activity's bookmarkMode flag, read when it runs: it
 * shows bookmark mode when the flag is true and hides it otherwise.
 */
package com.welvidex.ebooklib.epublib.readium;

class BookmarkModeTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    BookmarkModeTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.bookmarkMode) {
            owner.activity.menuView.showBookmarkMode();
        } else {
            owner.activity.menuView.hideBookmarkMode();
        }
    }
}
