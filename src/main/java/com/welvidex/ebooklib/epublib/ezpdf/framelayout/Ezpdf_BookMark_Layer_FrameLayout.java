/*
 * Builds a full-screen bookmark list layer for the PDF viewer. initialize inflates the layout,
 * wires the toolbar buttons to listener objects and fills the list from the activity's bookmark
 * info. Each bookmark becomes a HashMap with the keys "id" (page index), "createDate" (formatted
 * text) and "checkbox_mode_for_ui" ("CHECK", "UNCHECK" or "NONE"), and BookmarkItemView.bindData
 * turns that map into a row. The check helpers rewrite the mode key across items and refresh the
 * adapter, and removeCheckedBookmarks deletes CHECK rows from both the activity and the list. Each
 * time the layer becomes visible it leaves edit mode and reloads, so it shows the activity's
 * current bookmarks.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;
import com.welvidex.ebooklib.epublib.ezpdf.util.AdapterItemView;
import com.welvidex.ebooklib.epublib.ezpdf.util.HashMapListAdapter;
import com.welvidex.ebooklib.epublib.ezpdf.util.ezPdfViewerParam$BookmarkInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class Ezpdf_BookMark_Layer_FrameLayout
extends FrameLayout {
    /**
     * loadBookmarks uses this to order the rows after each reload; the ordering rule itself lives
     * in CreateDateComparator.
     */
    private static final Comparator<HashMap<String, Object>> bookmarkComparator = new CreateDateComparator();
    EzPdfActivity activity = null;
    private TextView titleText = null;
    private static String TAG = "Ezpdf_Bookmark_Layer_FrameLayout";
    private static boolean debugLog = false;
    private ListView bookmarkList = null;
    /**
     * Row data for the list, one map per bookmark. loadBookmarks rebuilds it in place and
     * initialize hands it to the adapter, so every change here is followed by
     * adapter.notifyDataSetChanged.
     */
    private List<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
    /**
     * Created in initialize. The check helpers call it without a null check, so they need
     * initialize to have run first; loadBookmarks instead catches the failure and clears items.
     */
    private BookmarkAdapter adapter = null;
    /**
     * The edit toolbar and the two header checkbox images stay null until initialize finds them,
     * and exitEditMode and onVisibilityChanged use that null state to skip their work before
     * setup.
     */
    LinearLayout editLayer;
    ImageView checkOffImage;
    ImageView checkOnImage;
    /**
     * Edit-mode flags, package-visible; within this class only exitEditMode writes them, resetting
     * both to false.
     */
    boolean editMode;
    boolean allChecked;

    public Ezpdf_BookMark_Layer_FrameLayout(Context context) {
        super(context);
        this.checkOffImage = null;
        this.checkOnImage = null;
        this.editLayer = null;
        this.editMode = false;
        this.allChecked = false;
    }

    /**
     * Sets one row to CHECK by list index and redraws. An index outside 0..size-1 makes List.get
     * throw IndexOutOfBoundsException, which is not caught here.
     */
    final void setItemsOne_Checked(int n2) {
        this.items.get(n2).put("checkbox_mode_for_ui", "CHECK");
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Same as setItemsOne_Checked, but marks the row UNCHECK, which bindData shows with the off
     * checkbox image.
     */
    final void setItemsOne_UnChecked(int n2) {
        this.items.get(n2).put("checkbox_mode_for_ui", "UNCHECK");
        this.adapter.notifyDataSetChanged();
    }

    @Override
    protected void onVisibilityChanged(View view, int n2) {
        super.onVisibilityChanged(view, n2);
        try {
            // Acts only after initialize has found the edit views, and only when the new
            // visibility is 0 (View.VISIBLE); becoming INVISIBLE through hide() or GONE does
            // nothing. Any exception is printed and swallowed.
            if (this.editLayer != null && this.checkOffImage != null && this.checkOnImage != null && n2 == 0) {
                this.exitEditMode();
                this.loadBookmarks();
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setTitle(String string2) {
        if (this.titleText != null) {
            this.titleText.setText(string2);
        }
    }

    /**
     * Rebuilds items from activity.viewerParams.contentInfo.arrBookmarkInfo. If any link of that
     * chain is null, it returns and leaves the old rows untouched. Any exception, including a null
     * activity or adapter, clears items without notifying the adapter.
     */
    private void loadBookmarks() {
        try {
            if (this.activity.viewerParams != null && this.activity.viewerParams.contentInfo != null && this.activity.viewerParams.contentInfo.arrBookmarkInfo != null) {
                // Clears the existing list object in place instead of assigning a new one, so the
                // list given to the adapter stays the same object.
                this.items.removeAll(this.items);
            } else {
                return;
            }
            for (int i2 = 0; i2 < this.activity.viewerParams.contentInfo.arrBookmarkInfo.size(); ++i2) {
                ezPdfViewerParam$BookmarkInfo bookmarkInfo = (ezPdfViewerParam$BookmarkInfo)this.activity.viewerParams.contentInfo.arrBookmarkInfo.get(i2);
                HashMap<String, Object> hashMap = new HashMap<String, Object>();
                // The page index is both the row's identity and its label: bindData shows it as
                // "Page : " + id, and removeCheckedBookmarks passes it to activity.removeBookmark.
                hashMap.put("id", bookmarkInfo.pageIndex);
                // New rows start in NONE, so any check state from before the reload is dropped.
                hashMap.put("checkbox_mode_for_ui", "NONE");
                try {
                    // new Date(long) reads createDate as epoch milliseconds, and SimpleDateFormat
                    // uses the default time zone; in UTC a value of 0 becomes "1970-01-01
                    // 00:00:00". If formatting fails, the row gets an empty date string instead of
                    // being dropped.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    hashMap.put("createDate", simpleDateFormat.format(new Date(bookmarkInfo.createDate)));
                }
                catch (Exception exception) {
                    hashMap.put("createDate", "");
                }
                this.items.add(hashMap);
            }
            // Sorting happens once the whole list is built, and the adapter is refreshed only
            // afterwards, so rows are never drawn in load order.
            Collections.sort(this.items, bookmarkComparator);
            this.adapter.notifyDataSetChanged();
            return;
        }
        catch (Exception exception) {
            exception.printStackTrace();
            this.items.removeAll(this.items);
            return;
        }
    }

    /**
     * Marks every row CHECK and redraws once at the end; on an empty list it only refreshes the
     * adapter.
     */
    final void checkAll() {
        for (int i2 = 0; i2 < this.items.size(); ++i2) {
            this.items.get(i2).put("checkbox_mode_for_ui", "CHECK");
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Returns every row to NONE, the state loadBookmarks gives new rows.
     */
    final void clearCheckState() {
        for (int i2 = 0; i2 < this.items.size(); ++i2) {
            this.items.get(i2).put("checkbox_mode_for_ui", "NONE");
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Marks every row UNCHECK; removeCheckedBookmarks calls it so the rows left after a delete
     * show the off checkbox.
     */
    final void uncheckAll() {
        for (int i2 = 0; i2 < this.items.size(); ++i2) {
            this.items.get(i2).put("checkbox_mode_for_ui", "UNCHECK");
        }
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Deletes every CHECK row, first from the activity through removeBookmark2 with the row's page
     * index, then from items; rows in any other state are kept, and all survivors end as UNCHECK.
     * Example: [p3 CHECK, p7 UNCHECK, p9 CHECK] is visited as p9, p7, p3, removes p9 and p3, and
     * leaves [p7 UNCHECK]. The "id" value goes through toString and parseInt, so a non-numeric id
     * throws NumberFormatException.
     */
    final void removeCheckedBookmarks() {
        // Iterate backwards so removals do not shift the remaining indices
        for (int i2 = this.items.size() - 1; i2 > -1; --i2) {
            HashMap<String, Object> hashMap = this.items.get(i2);
            String string2 = (String)hashMap.get("checkbox_mode_for_ui");
            int n2 = Integer.parseInt(hashMap.get("id").toString());
            if (string2.equals("CHECK")) {
                this.removeBookmark2(n2);
                if (debugLog) {
                    Log.v("ipr", TAG + ", removeBookmark(" + n2 + "), " + i2);
                }
                this.items.remove(i2);
                continue;
            }
            if (!debugLog) continue;
            Log.v("ipr", TAG + ", removeBookmark(" + n2 + "), " + i2 + ", " + string2);
        }
        this.uncheckAll();
        this.adapter.notifyDataSetChanged();
    }

    private void removeBookmark2(int n2) {
        this.activity.removeBookmark(n2);
    }

    /**
     * Resets both flags, hides the edit toolbar and shows the off checkbox image. The rows' check
     * modes are not touched here.
     */
    final void exitEditMode() {
        this.editMode = false;
        this.allChecked = false;
        if (this.editLayer != null && this.checkOffImage != null && this.checkOnImage != null) {
            this.editLayer.setVisibility(View.GONE);
            this.checkOffImage.setVisibility(View.VISIBLE);
            this.checkOnImage.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the layer is used: it sets activity, creates the adapter and finds the edit
     * views that the other methods depend on. The inflated layout is added at the activity's
     * screenWidth by screenHeight.
     */
    public void initialize(EzPdfActivity activityPdf) {
        this.activity = activityPdf;
        View view = LayoutInflater.from(activityPdf).inflate(R.layout.ezpdf_layer_epubview_bookmark, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.activity.screenWidth, this.activity.screenHeight);
        this.addView(view, layoutParams);
        ((RelativeLayout)this.findViewById(R.id.epubviewlib_toolbar_close_btn)).setOnTouchListener(new BookMarkCloseTouchListener(this, activityPdf));
        this.titleText = (TextView)this.findViewById(R.id.epubviewlib_toolbar_title_text);
        RelativeLayout relativeLayout = (RelativeLayout)this.findViewById(R.id.epubviewlib_go_toc_btn);
        relativeLayout.setOnTouchListener(new BookMarkHideTouchListener(this, activityPdf));
        // The table-of-contents button is hidden when the activity reports no outline.
        if (activityPdf.getOutlineKids() == null) {
            relativeLayout.setVisibility(View.GONE);
        }
        ((RelativeLayout)this.findViewById(R.id.epubviewlib_go_bookmark_btn)).setOnTouchListener(new BookMarkResetTouchListener(this, activityPdf));
        this.bookmarkList = (ListView)this.findViewById(R.id.epubviewlib_bookmark_list);
        this.bookmarkList.setVisibility(View.VISIBLE);
        // The adapter is created and attached before loadBookmarks runs, because loadBookmarks
        // ends with adapter.notifyDataSetChanged.
        this.adapter = new BookmarkAdapter(this.getContext(), this.items, R.layout.ezpdf_list_bookmark);
        this.bookmarkList.setAdapter(this.adapter);
        this.loadBookmarks();
        // The edit views are looked up after the first load; until then onVisibilityChanged and
        // exitEditMode see them as null and skip their work.
        this.editLayer = (LinearLayout)this.findViewById(R.id.epubviewlib_toolbar_edit_layer);
        this.editLayer.setVisibility(View.GONE);
        ((RelativeLayout)this.findViewById(R.id.epubviewlib_toolbar_edit_btn)).setOnClickListener(new BookMarkEditToggleClickListener(this));
        RelativeLayout relativeLayout2 = (RelativeLayout)this.findViewById(R.id.epubviewlib_toolbar_edit_checkbox_toggle_btn);
        this.checkOffImage = (ImageView)this.findViewById(R.id.abooka_checkbox_off);
        this.checkOnImage = (ImageView)this.findViewById(R.id.abooka_checkbox_on);
        this.checkOffImage.setVisibility(View.VISIBLE);
        this.checkOnImage.setVisibility(View.GONE);
        relativeLayout2.setOnClickListener(new BookMarkModeClickListener(this));
        RelativeLayout relativeLayout3 = (RelativeLayout)this.findViewById(R.id.epubviewlib_toolbar_edit_remove_btn);
        relativeLayout3.setOnClickListener(new BookMarkResetClickListener(this));
        RelativeLayout relativeLayout4 = (RelativeLayout)this.findViewById(R.id.epubviewlib_toolbar_edit_cancel_btn);
        relativeLayout4.setOnClickListener(new BookMarkLayerClickListener(this));
        // Puts the header into its non-edit state: edit toolbar hidden and off checkbox shown.
        this.exitEditMode();
    }

    public Ezpdf_BookMark_Layer_FrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Ezpdf_BookMark_Layer_FrameLayout(Context context, AttributeSet attributeSet, int n2) {
        super(context, attributeSet, n2);
    }

    /**
     * Uses INVISIBLE, which onVisibilityChanged ignores, so hiding never triggers a reload.
     */
    public void hide() {
        this.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns true for every event, so any touch that reaches this layer is consumed and does not
     * pass to views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }

    /**
     * Row view for one bookmark; it reads its map from the outer adapter by position.
     */
    class BookmarkItemView
    extends AdapterItemView {
        final Ezpdf_BookMark_Layer_FrameLayout layout = Ezpdf_BookMark_Layer_FrameLayout.this;

        public BookmarkItemView(Context context, HashMapListAdapter hashMapListAdapter, int n2, int n3) {
            super(context, hashMapListAdapter, n2, n3);
        }

        /**
         * Fills the row from the map at position n2: the title shows "Page : " plus the id, the
         * date text shows createDate, and the mode picks one of three checkbox images. All three
         * images are hidden first, so only the one matching the mode ends up visible; a mode other
         * than CHECK, UNCHECK or NONE leaves all three hidden. Any exception is printed, and the
         * row keeps whatever was set before the failure.
         */
        @Override
        public void bindData(Context context, int n2) {
            try {
                HashMap<String, Object> hashMap = Ezpdf_BookMark_Layer_FrameLayout.this.adapter.getItem(n2);
                int n3 = Integer.parseInt(hashMap.get("id").toString());
                String string2 = (String)hashMap.get("createDate");
                String string3 = (String)hashMap.get("checkbox_mode_for_ui");
                LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.epubviewlib_root_layout);
                TextView textView = (TextView)linearLayout.findViewById(R.id.epubviewlib_title_text);
                TextView textView2 = (TextView)linearLayout.findViewById(R.id.epubviewlib_date_text);
                ImageView imageView = (ImageView)linearLayout.findViewById(R.id.abooka_checkbox_none);
                ImageView imageView2 = (ImageView)linearLayout.findViewById(R.id.abooka_checkbox_off);
                ImageView imageView3 = (ImageView)linearLayout.findViewById(R.id.abooka_checkbox_on);
                textView.setText("Page : " + n3);
                textView2.setText(string2);
                imageView.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                if (string3.equals("CHECK")) {
                    imageView3.setVisibility(View.VISIBLE);
                } else if (string3.equals("UNCHECK")) {
                    imageView2.setVisibility(View.VISIBLE);
                } else if (string3.equals("NONE")) {
                    imageView.setVisibility(View.VISIBLE);
                }
                // A new listener is set on every bind, capturing the mode, position and page as
                // they were when the row was last drawn.
                linearLayout.setOnClickListener(new BookmarkItemClickListener(this, string3, n2, n3));
                return;
            }
            catch (Exception exception) {
                exception.printStackTrace();
                return;
            }
        }
    }

    /**
     * Adapter over items that creates a BookmarkItemView for each row view it needs.
     */
    private class BookmarkAdapter
    extends HashMapListAdapter {
        public BookmarkAdapter(Context context, List<HashMap<String, Object>> list, int n2) {
            super(context, list, n2);
        }

        @Override
        public AdapterItemView createItemView(Context context, HashMapListAdapter hashMapListAdapter, int n2, int n3) {
            return new BookmarkItemView(context, hashMapListAdapter, n2, n3);
        }
    }

}
