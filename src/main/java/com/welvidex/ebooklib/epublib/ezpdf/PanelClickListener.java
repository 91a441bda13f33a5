/*
 * Click handler that hides every context menu of the layer it was created with.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.View;

class PanelClickListener implements View.OnClickListener {

    final EzPdfActivity.ContextMenuLayer holder;

    PanelClickListener(EzPdfActivity.ContextMenuLayer holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.hideMenus();
    }
}
