/*
 * Runnable that opens the main package in the main reader at the requested target, passing the
 * package as JSON with the activity's viewer settings as they are when it runs.
 */
package com.welvidex.ebooklib.epublib.readium;

class OpenPageTask implements Runnable {
    final EpubWebViewActivity owner;
    final com.welvidex.ebooklib.readium.model.OpenPageRequest target;

    OpenPageTask(EpubWebViewActivity owner, com.welvidex.ebooklib.readium.model.OpenPageRequest target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void run() {
        owner.mainReader.openBook(EpubWebViewActivity.mainPackage.toJSON(), owner.viewerSettings, target);
    }
}
