/*
 * Builds and drives the reader's menu overlay. initView inflates the layout into this frame and
 * wires its toolbar buttons, playback controls and page seek bar to listeners, and initSeekBar
 * later binds the seek bar to a PDFView. The panel, control, bookmark-icon and progress methods
 * each wrap their work in a task run through the activity's runOnUiThread, so the UI changes
 * happen on the UI thread whichever thread calls them. initView must run before the others, since
 * it sets the activity and creates the child views they use.
 */
package com.welvidex.ebooklib.epublib.ezpdf.framelayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;

import udk.android.reader.view.pdf.PDFView;

public class Ezpdf_Menu_Layer_FrameLayout extends FrameLayout {
    /**
     * Offset between page numbers and seek bar positions, applied to both the maximum and the
     * progress in initSeekBar.
     */
    private static final int SEEK_BAR_INTERVAL = 1;
    private EzPdfActivity activity = null;
    private TextView titleText = null;
    private FrameLayout seekBarLayer = null;
    private RelativeLayout seekBarMsgLayer = null;
    /**
     * Left package-private, unlike the fields above, so other classes in this package can reach
     * them.
     */
    LinearLayout seekBarPosLayer = null;
    FrameLayout seekBarPosTextLayer = null;
    RelativeLayout seekBarPosTextBox = null;
    TextView seekBarPosText = null;
    ImageView bookmarkImage;
    ImageButton playButton;
    ImageButton resumeButton;
    ImageButton pauseButton;
    RelativeLayout audioLayer;
    SeekBar seekBar;
    private PDFView pdfView = null;
    private ImageView autoButton;
    private RelativeLayout thumbnailButton;
    int currentPage = 0;
    LinearLayout autoLayer = null;

    public Ezpdf_Menu_Layer_FrameLayout(Context context) {
        super(context);
    }

    public Ezpdf_Menu_Layer_FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Ezpdf_Menu_Layer_FrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does nothing until initView has found the title view, so an earlier call is silently
     * ignored.
     */
    public void setTitle(String title) {
        if (this.titleText != null) {
            this.titleText.setText(title);
        }
    }

    /**
     * Sizes the inflated menu (child 0) to the activity's screen size, then runs a task on the UI
     * thread. This needs initView to have added that child, otherwise getChildAt(0) returns null
     * and the call fails.
     */
    public void setVisible(EzPdfActivity activity) {
        this.activity = activity;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.activity.screenWidth,
                this.activity.screenHeight);
        this.getChildAt(0).setLayoutParams(layoutParams);
        this.activity.runOnUiThread(new BringChildToFrontTask(this));
    }

    /**
     * Passes the flag to a task run on the UI thread. Like the panel methods below, this needs
     * activity to be set by initView or setVisible first.
     */
    public void setVisibleBookMarker(boolean isBookmark) {
        this.activity.runOnUiThread(new BookmarkIconTask(this, isBookmark));
    }

    public void showSecondPanel() {
        this.activity.runOnUiThread(new ShowSecondPanelTask(this));
    }

    public void hideControls() {
        this.activity.runOnUiThread(new HideControlsTask(this));
    }

    public void showControls() {
        this.activity.runOnUiThread(new ShowControlsTask(this));
    }


    /**
     * Inflates the menu layout at full screen size and looks up each control by id. The lookups
     * and listener wiring must follow the addView call, because findViewById only searches views
     * already attached under this frame. Each listener is given this layer and the activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView(EzPdfActivity activity) {
        this.activity = activity;

        // With a null parent the inflated root's own layout params are dropped, so the FrameLayout
        // params passed to addView set its size.
        this.addView(LayoutInflater.from(activity).inflate(R.layout.ezpdf_layer_epubview_menu, null),
                new FrameLayout.LayoutParams(this.activity.screenWidth, this.activity.screenHeight));
        playButton = (ImageButton) this.findViewById(R.id.ezpdf_play_btn);
        pauseButton = (ImageButton) this.findViewById(R.id.ezpdf_pause_btn);
        resumeButton = (ImageButton) this.findViewById(R.id.ezpdf_resume_btn);
        autoButton = (ImageView) this.findViewById(R.id.ezpdf_auto_btn);
        thumbnailButton = this.findViewById(R.id.ezpdf_thumnail_btn);

        bookmarkImage = (ImageView) this.findViewById(R.id.ezpdf_bookmark_img);
        bookmarkImage.setOnClickListener(new BookmarkToggleClickListener(this, activity));
        audioLayer = findViewById(R.id.ezpdf_audio_layer);
        autoLayer = findViewById(R.id.ezpdf_auto_layer);

        playButton.setOnClickListener(new HideViewShowCheckClickListener(this, activity));
        resumeButton.setOnClickListener(new HideViewResumeMediaClickListener(this, activity));
        pauseButton.setOnClickListener(new HideViewShowDetailClickListener(this, activity));
        autoButton.setOnClickListener(new AutoCheckToggleListener(this,activity));
        thumbnailButton.setOnClickListener(new SideLayerClickListener(this, activity));



        RelativeLayout closeButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_close_btn);
        closeButton.setOnTouchListener(new BackPressTouchListener(this, activity));

        RelativeLayout tocButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_bookmark_btn);
        tocButton.setOnTouchListener(new ActivityActionTouchListener(this, activity));

        RelativeLayout menuButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_menu_btn);
        menuButton.setOnTouchListener(new LayerTouchListener(this, activity));

        RelativeLayout searchButton = (RelativeLayout) this.findViewById(R.id.epubviewlib_toolbar_search_btn);
        searchButton.setOnTouchListener(new MenuLayerTouchListener(this, activity));

        this.titleText = (TextView) this.findViewById(R.id.epubviewlib_toolbar_title_text);

        // seekbar init
        this.seekBarLayer = (FrameLayout) this.findViewById(R.id.ezpdf_seekbar_layer);
        this.seekBarMsgLayer = (RelativeLayout) this.findViewById(R.id.ezpdf_seekbar_msg_layer);
        this.seekBarPosLayer = (LinearLayout) this.findViewById(R.id.ezpdf_seekbar_pos_layer);
        this.seekBarPosTextLayer = (FrameLayout) this.findViewById(R.id.ezpdf_seekbar_pos_textlayer);
        this.seekBarPosTextBox = (RelativeLayout) this.findViewById(R.id.ezpdf_seekbar_pos_textbox);
        this.seekBarPosText = (TextView) this.findViewById(R.id.ezpdf_seekbar_pos_text);
        this.seekBar = (SeekBar) this.findViewById(R.id.ezpdf_seekbar);

        // Seek bar changes go to a listener holding this layer and the activity. Bar positions are
        // offset from page numbers as set up in initSeekBar.
        this.seekBar.setOnSeekBarChangeListener(new PageSeekBarListener(this, activity));

    }

    /**
     * Hides the seek bar's message layer (from any thread, like the panel methods).
     */
    public void hideSeekBarMessage() {
        this.activity.runOnUiThread(new HideSeekBarMessageTask(this.seekBarMsgLayer));
    }

    public void showFirstPanel() {
        this.activity.runOnUiThread(new ShowFirstPanelTask(this));
    }

    /**
     * Needs initView first, since it uses seekBar and the seek bar layers. Example: a 10-page
     * document open at page 3 gives a maximum of 9 and progress 2, so the bar's positions run from
     * 0 to 9.
     */
    public void initSeekBar(PDFView pdfView) {
        this.pdfView = pdfView;

        this.seekBar.setMax(this.pdfView.getPageCount() - SEEK_BAR_INTERVAL);
        this.seekBar.incrementProgressBy(0);
        this.seekBar.setProgress(this.pdfView.getPage() - SEEK_BAR_INTERVAL);

        this.seekBarLayer.setVisibility(View.VISIBLE);
        this.seekBarPosLayer.setVisibility(View.INVISIBLE);
        this.seekBarMsgLayer.setVisibility(View.INVISIBLE);
    }

    /**
     * Hands the page number to a task run on the UI thread; like the other thread-hopping methods,
     * it relies on activity being set.
     */
    public void resetProgress(int pageNumber) {
        this.activity.runOnUiThread(new ResetProgressTask(this, pageNumber));
    }

}
