/*
 * Opens the second package in the second reader at secondOpenPageRequest with the current viewer
 * settings, holding the activity directly instead of through a bridge.
 */
package com.welvidex.ebooklib.epublib.readium;

class SendReadingStateRunnable implements Runnable {
    final EpubWebViewActivity activity;

    SendReadingStateRunnable(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.secondReader.openBook(EpubWebViewActivity.secondPackage.toJSON(), activity.viewerSettings, activity.secondOpenPageRequest);
    }
}
