/*
 * Runnable that reapplies the theme index stored in the shared static book info, using the
 * activity reached through its MainReaderBridge owner.
 */
package com.welvidex.ebooklib.epublib.readium;

class ApplyThemeTask implements Runnable {
    final EpubWebViewActivity.MainReaderBridge owner;

    ApplyThemeTask(EpubWebViewActivity.MainReaderBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.applyTheme(EpubWebViewActivity.bookInfo.viewOptionInfo.themeIndex);
    }
}
