/*
 * Shows a PDF's table of contents as a list. The PDFView's outline is flattened two levels deep
 * into tocItems, one HashMap per entry holding the destination page under "id", the title, and a
 * depth of 0 or 1. TocAdapter turns each map into a TocEntryView whose click listener jumps the
 * activity to that page and hides this layer. initView must run first, since it sets pdfView and
 * creates the adapter that loadOutline notifies. The toolbar buttons forward a back press or
 * switch to the contents or bookmark views.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;
import com.welvidex.ebooklib.epublib.ezpdf.util.AdapterItemView;
import com.welvidex.ebooklib.epublib.ezpdf.util.HashMapListAdapter;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import udk.android.reader.view.pdf.PDFView;

public class Ezpdf_Toc_Layer_FrameLayout extends FrameLayout {
    EzPdfActivity activity = null;

    private TextView titleText = null;

    private ListView tocList = null;
    /**
     * Filled once by loadOutline; the same list object is passed to tocAdapter.
     */
    private List<HashMap<String, Object>> tocItems = new ArrayList<>();
    private TocAdapter tocAdapter = null;

    private static final Comparator<HashMap<String, Object>> playOrderComparator = new PlayOrderComparator();
    PDFView pdfView;

    public Ezpdf_Toc_Layer_FrameLayout(Context context) {
        super(context);
    }

    public Ezpdf_Toc_Layer_FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Ezpdf_Toc_Layer_FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each visibility change retries loading the outline; once entries exist the load returns
     * early, so the list is built only once.
     */
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.loadOutline();
    }

    public void setTitle(String title) {
        if (this.titleText != null) {
            this.titleText.setText(title);
        }
    }

    /**
     * Walks the top-level outline entries and, for each one with children, appends its direct
     * children right after it; grandchildren are not read. Example: top entries A (kids A1, A2)
     * and B give A at depth 0, A1 and A2 at depth 1, then B at depth 0.
     */
    private void loadOutline() {
        try {
            if (pdfView != null) {
                List<PDFView.Outline> outline = pdfView.outlineGetKidObjects(null);

                // Skipped once the list has entries, so repeated calls neither duplicate nor
                // refresh it.
                if (this.tocItems.size() > 0)
                    return;

                for (int i = 0; i < outline.size(); i++) {
                    HashMap<String, Object> item = new HashMap<>();

                    PDFView.Outline ob = outline.get(i);
                    item.put("id", pdfView.outlineGetDestPage(ob.getId()));
                    item.put("title", ob.getTitle());
                    item.put("depth", 0);
                    this.tocItems.add(item);
                    if (ob.isHasKids()) {
                        List<PDFView.Outline> outline2 = pdfView.outlineGetKidObjects(ob);
                        for (int j = 0; j < outline2.size(); j++) {
                            HashMap<String, Object> item2 = new HashMap<>();

                            item2.put("id", pdfView.outlineGetDestPage(outline2.get(j).getId()));
                            item2.put("title", outline2.get(j).getTitle());
                            item2.put("depth", 1);
                            this.tocItems.add(item2);
                        }
                    }
                }

                // Notifying relies on tocAdapter from initView, which is why initView creates the
                // adapter before its own loadOutline call.
                if (this.tocItems.size() > 0)
                    this.tocAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partly built list is emptied. The next call returns early only on
            // a non-empty list, so it builds the list again from scratch.
            this.tocItems.removeAll(this.tocItems);
        }
    }

    public void initView(EzPdfActivity activity, PDFView pdfView) {
        this.activity = activity;

        this.addView(LayoutInflater.from(activity).inflate(R.layout.ezpdf_layer_epubview_toc, null),
                new FrameLayout.LayoutParams(activity.screenWidth, activity.screenHeight));

        // loadOutline does nothing while pdfView is null, so it must be set before the load below.
        this.pdfView = pdfView;
        RelativeLayout closeButton = (RelativeLayout) this.findViewById(R.id.abookalib_toolbar_close_btn);
        closeButton.setOnTouchListener(new TocCloseTouchListener(this, activity));

        this.titleText = (TextView) this.findViewById(R.id.abookalib_toolbar_title_text);

        RelativeLayout tocButton = (RelativeLayout) this.findViewById(R.id.abookalib_go_toc_btn);
        tocButton.setOnTouchListener(new TocPanelHideTouchListener(this, activity));

        RelativeLayout bookmarkButton = (RelativeLayout) this.findViewById(R.id.abookalib_go_bookmark_btn);
        bookmarkButton.setOnTouchListener(new TocPanelResetTouchListener(this, activity));

        this.tocList = (ListView) this.findViewById(R.id.abookalib_toc_list);
        this.tocAdapter = new TocAdapter(this.getContext(), this.tocItems, R.layout.abookalib_list_toc);
        this.tocList.setAdapter(this.tocAdapter);
        this.loadOutline();
    }

    public void hide() {
        this.setVisibility(INVISIBLE);
    }

    /**
     * Consumes every touch that reaches the layer, so taps on its empty areas do not pass through
     * to views stacked beneath it.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    class TocEntryView extends AdapterItemView {
        final Ezpdf_Toc_Layer_FrameLayout outer = Ezpdf_Toc_Layer_FrameLayout.this;

        public TocEntryView(Context context, HashMapListAdapter adapter, int layoutId, int position) {
            super(context, adapter, layoutId, position);
        }

        /**
         * Reads depth and destination page from the item map. Depth 0 shows the title as is, and
         * depth 1 indents it with three spaces; loadOutline produces no other depths. The row's
         * root layout, not the text, takes the click, with the page taken from "id".
         */
        @Override
        public void bindData(Context context, int position) {
            try {
                HashMap<String, Object> item = Ezpdf_Toc_Layer_FrameLayout.this.tocAdapter.getItem(position);
                int depth = (Integer) item.get("depth");
                int fileIndex = (Integer) item.get("id");

                LinearLayout linear = (LinearLayout) this.findViewById(R.id.abookalib_root_layout);
                TextView text = (TextView) this.findViewById(R.id.abookalib_title_text);
                String name = Ezpdf_Toc_Layer_FrameLayout.this.tocAdapter.getItem(position).get("title").toString();
                if (depth <= 0) {
                    text.setText(name);
                } else if (depth == 1) {
                    name = "   " + name;
                    text.setText(name);
                }

                linear.setOnClickListener(new TocItemClickListener(this, position, fileIndex));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only customises row creation, returning a TocEntryView for each position.
     */
    private class TocAdapter extends HashMapListAdapter {

        public TocAdapter(Context context, List<HashMap<String, Object>> dataItems, int layoutResId) {
            super(context, dataItems, layoutResId);
        }

        @Override
        public AdapterItemView createItemView(Context context, HashMapListAdapter adapter, int layoutResId, int position) {
            return new TocEntryView(context, adapter, layoutResId, position);
        }
    }
}
