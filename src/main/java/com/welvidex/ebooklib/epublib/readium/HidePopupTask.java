/*
 * Runnable that asks the activity's main reader to hide its popup, holding the activity directly.
 */
package com.welvidex.ebooklib.epublib.readium;

class HidePopupTask implements Runnable {
    final EpubWebViewActivity activity;

    HidePopupTask(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mainReader.hidePopup();
    }
}
