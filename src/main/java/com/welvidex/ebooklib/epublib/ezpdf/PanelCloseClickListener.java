/*
 * Click handler that hides the context menus first, then opens the table of contents on the owning
 * activity.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.view.View;

class PanelCloseClickListener implements View.OnClickListener {

    final EzPdfActivity.ContextMenuLayer holder;

    PanelCloseClickListener(EzPdfActivity.ContextMenuLayer holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        this.holder.hideMenus();
        this.holder.activity.showToc();
    }
}
