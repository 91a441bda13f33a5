/*
 * Runnable that reads the adapter item at the stored position, which must be an Integer page
 * value, and passes it to pdfView.page through the owning ItemClickListener.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.widget.AdapterView;

class ItemClickRunnable
implements Runnable {
    final ItemClickListener owner;
    final AdapterView view;
    final int position;

    ItemClickRunnable(ItemClickListener itemClickListener, AdapterView adapterView, int n2) {
        this.owner = itemClickListener;
        this.view = adapterView;
        this.position = n2;
    }

    @Override
    public void run() {
        Integer n2 = (Integer)this.view.getAdapter().getItem(this.position);
        this.owner.pdfView.page(n2);
    }
}
