/*
 * Horizontal Gallery of page thumbnails bound to one PDFView. Clicks and selections go through
 * ItemClickListener and ItemSelectedListener, and once a selection settles, loadThumbnails starts
 * a ThumbnailLoaderThread for each visible child whose image is still empty. setPageSelection and
 * refresh post their work to the view's message queue; refresh redraws the adapter and then
 * reselects the current page.
 */
package com.welvidex.ebooklib.epublib.ezpdf.thumbnail;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import com.welvidex.ebooklib.epublib.ezpdf.util.PageThumbAdapter;
import com.welvidex.ebooklib.epublib.ezpdf.util.PageThumbView;

import udk.android.reader.view.pdf.PDFView;
import udk.android.util.LayoutUtil;
import udk.android.util.LogUtil;

public class ThumbnailGallery
extends Gallery {
    PageThumbAdapter adapter;
    int selectedPosition;
    PDFView pdfView;

    public ThumbnailGallery(Context context, PDFView pDFView) {
        super(context);
        this.setSpacing((int)LayoutUtil.convertDpToPixel(context, 4.0f));
        // Fling callbacks are off, so selection events, and the thumbnail loads they schedule,
        // arrive only after scrolling settles.
        this.setCallbackDuringFling(false);
        this.pdfView = pDFView;
        this.adapter = new PageThumbAdapter(this.getContext(), pDFView);
        this.setAdapter(this.adapter);
        this.setOnItemClickListener(new ItemClickListener(this, pDFView));
        this.setOnItemSelectedListener(new ItemSelectedListener(this));
    }

    final void setPageSelection(int n2) {
        this.post(new PageSelectionRunnable(this, n2));
    }

    /**
     * Shows or hides the bookmark marker on each visible child whose adapter item equals page n2
     * (0 is View.VISIBLE, 8 is View.GONE); items off screen are not touched.
     */
    public void setCheckboxVisible(int n2, boolean bl2) {
        int n3 = this.getChildCount();
        int n4 = 0;
        while (n4 < n3) {
            View view = this.getChildAt(n4);
            int n5 = this.getPositionForView(view);
            if ((Integer)this.getItemAtPosition(n5) == n2) {
                view.findViewById(PageThumbView.bookmarkId).setVisibility(bl2 ? 0 : 8);
            }
            ++n4;
        }
    }

    public void loadThumbnails() {
        Context context = this.pdfView.getContext();
        // Thumbnail size: 80dp minus 2dp on each side
        float f2 = LayoutUtil.convertDpToPixel(context, 80.0f) - LayoutUtil.convertDpToPixel(context, 2.0f) * 2.0f;
        // The current caching uid is captured once and handed to each loader, which drops its work
        // if the document state changes before it runs.
        String string2 = this.pdfView.getUnsafeUidForCurrentStateCaching();
        try {
            int n2 = this.getChildCount();
            int n3 = 0;
            while (n3 < n2) {
                View view = this.getChildAt(n3);
                int n4 = this.getPositionForView(view);
                int n5 = (Integer)this.getItemAtPosition(n4);
                ImageView imageView = (ImageView)view.findViewById(PageThumbView.imageId);
                // Only empty image views get a loader, so calling loadThumbnails again does not
                // re-render thumbnails already shown.
                if (imageView.getDrawable() == null) {
                    new ThumbnailLoaderThread(this, n4, imageView, string2, n5, f2).start();
                }
                ++n3;
            }
            return;
        }
        catch (Exception exception) {
            LogUtil.e(exception);
            return;
        }
    }

    public void refresh() {
        this.post(new RefreshRunnable(this));
    }

    /**
     * Both key handlers return false without calling the Gallery versions, so the gallery's own
     * key navigation does not run and keys stay unhandled.
     */
    @Override
    public boolean onKeyDown(int n2, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public boolean onKeyUp(int n2, KeyEvent keyEvent) {
        return false;
    }
}
