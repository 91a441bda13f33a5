/*
 * Thread that closes the shared PDF view's document, keeping that work off the thread that starts
 * it.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

class CloseDocumentThread extends Thread {

    final ExitDialogListener owner;

    CloseDocumentThread(ExitDialogListener owner) {
        super();

        this.owner = owner;
    }

    @Override
    public void run() {
        EzPdfActivity.pdfView.closePDF();
    }
}
