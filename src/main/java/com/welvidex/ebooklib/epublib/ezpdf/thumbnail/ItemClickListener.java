/*
 * Gallery click listener that navigates after a delay: it posts an ItemClickRunnable for the
 * clicked position on the gallery 300 ms later. The pdfView it holds is the one that runnable
 * turns to the page.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.view.View;
import android.widget.AdapterView;

import udk.android.reader.view.pdf.PDFView;

class ItemClickListener
implements AdapterView.OnItemClickListener {
    final ThumbnailGallery gallery;
    final PDFView pdfView;

    ItemClickListener(ThumbnailGallery thumbnailGallery, PDFView pDFView) {
        this.gallery = thumbnailGallery;
        this.pdfView = pDFView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int n2, long l2) {
        this.gallery.postDelayed(new ItemClickRunnable(this, adapterView, n2), 300L);
    }
}
