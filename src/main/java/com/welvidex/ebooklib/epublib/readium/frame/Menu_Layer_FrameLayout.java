package com.welvidex.ebooklib.epublib.readium.frame;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;

/**
 * The EPUB reader's menu layer over the page (layout layer_epubview_menu, its child 0). Closed,
 * only a hint shows; open, the top bar (close, contents, options, bookmark, title), the page label
 * with its progress bar and the bottom bar with either the normal menu (read aloud) or the
 * read-aloud menu (play / pause, one of the two visible). Changes made from other threads are
 * posted to the UI thread.
 */
public class Menu_Layer_FrameLayout extends FrameLayout {
    View menuHideButton;
    View menuShowButton;
    View menuClosedView;
    View menuClosedOverlay;
    View menuTopView;
    View menuNavigationView;
    View menuSideView;
    View menuBottomView;
    View menuClosedHint;
    View extraMenu;
    View ttsMenu;
    View normalMenu;
    ProgressBar pageProgressBar;
    /** 1 while the read-aloud menu replaces the normal one. */
    int menuMode = 0;
    private View bookmarkButton;
    private TextView pageLabel;

    public Menu_Layer_FrameLayout(Context context) {
        super(context);
    }

    public Menu_Layer_FrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Menu_Layer_FrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initView(EpubWebViewActivity activity, String title) {
        LayoutInflater.from(getContext()).inflate(R.layout.layer_epubview_menu, this, true);
        menuHideButton = findViewById(R.id.epub_menu_pause_btn);
        menuShowButton = findViewById(R.id.epub_menu_play_btn);
        menuClosedView = findViewById(R.id.epub_menu_closed);
        menuClosedOverlay = findViewById(R.id.epub_menu_closed_overlay);
        menuTopView = findViewById(R.id.epub_menu_top);
        menuNavigationView = findViewById(R.id.epub_menu_navigation);
        menuSideView = findViewById(R.id.epub_menu_side);
        menuBottomView = findViewById(R.id.epub_menu_bottom);
        menuClosedHint = findViewById(R.id.epub_menu_closed_hint);
        extraMenu = findViewById(R.id.epub_menu_extra);
        ttsMenu = findViewById(R.id.epub_menu_tts);
        normalMenu = findViewById(R.id.epub_menu_normal);
        pageProgressBar = (ProgressBar) findViewById(R.id.epub_menu_progress);
        pageLabel = (TextView) findViewById(R.id.epub_menu_page);
        bookmarkButton = findViewById(R.id.epubviewlib_toolbar_bookmark_btn);
        ((TextView) findViewById(R.id.epubviewlib_toolbar_title_text)).setText(title);
        findViewById(R.id.epubviewlib_toolbar_close_btn).setOnClickListener(new BackPressClickListener(this, activity));
        findViewById(R.id.epubviewlib_toolbar_menu_btn).setOnClickListener(new ContentsClickListener(this, activity));
        findViewById(R.id.epub_menu_option_btn).setOnClickListener(new MenuOptionClickListener(this, activity));
        findViewById(R.id.epub_menu_tts_btn).setOnClickListener(new TtsToggleClickListener(this, activity));
        menuShowButton.setOnClickListener(new MenuToggleClickListener(this, activity));
        menuHideButton.setOnClickListener(new MenuHideClickListener(this, activity));
        bookmarkButton.setOnClickListener(new BookmarkClickListener(this, activity));
    }

    public void setShowMenu(EpubWebViewActivity activity) {
        post(new ShowLayoutRunnable(this, activity));
    }

    public void setHideMenu(EpubWebViewActivity activity) {
        post(new ResetLayoutRunnable(this));
    }

    public void setTTSLayout(boolean showTts) {
        post(new TtsModeRunnable(this, showTts));
    }

    public void showTtsMode() {
        setTTSLayout(true);
    }

    public void hideTtsMode() {
        setTTSLayout(false);
    }

    public void showBookmarkMode() {
        bookmarkButton.setVisibility(VISIBLE);
    }

    public void hideBookmarkMode() {
        bookmarkButton.setVisibility(GONE);
    }

    /** Marked (selected) when the shown page has a bookmark. */
    public void setBookmarkIcon(boolean marked) {
        bookmarkButton.setSelected(marked);
    }

    /** Back to the stopped state: the play button shows. */
    public void resetTtsControls() {
        post(new HideMenuRunnable(this));
    }

    public void showTtsPlaying() {
        post(new ShowMenuRunnable(this));
    }

    public void showTtsStopped() {
        post(new HideMenuRunnable(this));
    }

    /** progress in hundredths of a percent; below 0 (pages not counted yet) the bar has no range. */
    public void setPageInfo(String label, int progress) {
        pageLabel.setText(label);
        pageProgressBar.setMax(progress < 0 ? 0 : 10000);
        pageProgressBar.setProgress(Math.max(progress, 0));
    }
}
