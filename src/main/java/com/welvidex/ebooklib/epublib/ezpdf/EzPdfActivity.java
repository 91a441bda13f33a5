/*
 * Opens a locally stored book as a PDF in an on-screen reader, after first producing a readable
 * copy of the file in temporary storage, and wires up the menus, search, bookmarks and media
 * playback around it. onCreate builds fresh viewer parameters for the content id, deletes earlier
 * temporary files, sets shared PDF engine options, shows a loading dialog and starts PdfLoadTask.
 * That task looks up the content record on a worker thread and writes the PDF according to the
 * record's drmType. Back on the UI thread, it reloads the saved viewer state and opens the file at
 * the last read page. Engine callbacks for open, page, media and search events are wrapped in
 * Runnables and posted to pdfView, while the static pdfView and viewerParams are shared with other
 * classes.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmDecryptor;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.DateFormatUtil;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.common.view.HideOnTouchLayout;
import com.welvidex.ebooklib.epublib.ezpdf.thumbnail.ThumbnailGallery;
import com.welvidex.ebooklib.epublib.ezpdf.framelayout.Ezpdf_BookMark_Layer_FrameLayout;
import com.welvidex.ebooklib.epublib.ezpdf.framelayout.Ezpdf_Menu_Layer_FrameLayout;
import com.welvidex.ebooklib.epublib.ezpdf.framelayout.Ezpdf_Toc_Layer_FrameLayout;
import com.welvidex.ebooklib.epublib.ezpdf.util.ezPdfViewerParam$BookmarkInfo;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;
import com.welvidex.ebooklib.util.DensityUtil;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import com.welvidex.ebooklib.util.IprUrlParam;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

import udk.android.reader.env.LibConfiguration;
import udk.android.reader.pdf.TextSearchEvent;
import udk.android.reader.pdf.TextSearchListener;
import udk.android.reader.pdf.TextSearchService;
import udk.android.reader.pdf.action.PlayableMediaInfo;
import udk.android.reader.view.pdf.GlobalConfigurationService;
import udk.android.reader.view.pdf.PDFView;
import udk.android.reader.view.pdf.PDFViewEvent;
import udk.android.reader.view.pdf.PDFViewListener;

/**
 * Acts as the listener for the PDF view, its media play state and its text search service; all
 * three registrations happen in onCreate.
 */
public class EzPdfActivity extends Activity implements PDFViewListener, PDFView.MediaPlayStateListener, TextSearchListener {

    /**
     * Display density and pixel size of the default display, refreshed by updateLayout; they size
     * pdfView and set the tap zones in onSingleTapUp.
     */
    public float density;
    public int screenHeight;
    public int screenWidth;
    /**
     * Static and shared. onCreate replaces it with fresh parameters, and onPostExecute replaces it
     * again with the saved ones when the record has ebookInfo; the bookmark list read by
     * toggleBookmark lives in contentInfo.arrBookmarkInfo.
     */
    public static IprEpubViewerParam viewerParams;
    /**
     * Read from the CONTENT_ID extra and 0 when the extra is absent; it names the temporary
     * directories and the output file.
     */
    int contentId = 0;
    LoadingDialog progressDialog = null;
    /** Task that loads content using background thread and then render it. */
    PdfLoadTask loadTask = null;

    /** layers */
    ContextMenuLayer contextMenu = null;
    Ezpdf_Toc_Layer_FrameLayout tocLayer = null;
    Ezpdf_BookMark_Layer_FrameLayout bookmarkLayer = null;
    public Ezpdf_Menu_Layer_FrameLayout menuLayer = null;
    /**
     * Reset to false whenever a page turn or gotoPage stops playback.
     */
    boolean mediaPlaying = false;
    boolean continuousAudio = false;

    private FrameLayout.LayoutParams layoutParams = null;
    /**
     * Static so getPdfView can return it without an activity instance; assigned from the layout in
     * onCreate.
     */
    static PDFView pdfView;
    private LinearLayout searchLayout = null;
    TextSearchService textSearchService;
    /**
     * Scanned by hasAudioOnPage; while null, no page reports audio.
     */
    PlayableMediaInfo[] mediaInfos;
    ListView searchListView = null;
    EditText searchEditText = null;
    ImageButton searchButton = null;

    FrameLayout rootLayer;

    public ArrayList<Object> extras = new ArrayList<>();

    ThumbnailGallery sideLayer;

    int pendingOrientation;
    private FirebaseCrashlytics crashlytics;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before updateLayout and the findViewById calls below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ez_pdf);
        updateLayout();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // FLAG_SECURE blocks screenshots of this window, except when the log-writing preference
        // clears it again below.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if(AppPreferences.isWriteLogFile(this)){
            // allow screen capture while log writing is enabled
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        crashlytics = FirebaseCrashlytics.getInstance();
        contentId = getIntent().getIntExtra("CONTENT_ID", 0);


        // The book root for this content is the storage root followed by "/<contentId>/".
        viewerParams = EpubViewerParamUtil.createParam(this ,String.valueOf(contentId), StoragePaths.getBookRoot(this)+"/"+contentId+"/", "");

        try {
            // Deletes temporary folders left from an earlier opening before a new copy is written;
            // any failure is only printed, so opening goes on.
            clearCachedFiles(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Use "two page viewing mode".

        LibConfiguration.USE_DOUBLE_PAGE_VIEWING = true;

        // These settings go to a process-wide singleton and must be in place before the PDF is
        // opened by the load task; the fitting mode number is passed through as it is.
        final GlobalConfigurationService configuration = GlobalConfigurationService.getInstance();
        configuration.setSmartNavigation(false);
        configuration.setEbookMode(true);
        configuration.setDefaultBackgroundColor24(0xFFFFFFFF);
        configuration.setFittingMode(3);
        // find PDF View.
        pdfView = (PDFView) findViewById(R.id.ezpdfview);

        // The view height is the screen height in dp minus 92 dp, converted back to pixels with
        // DensityUtil; updateLayout repeats this calculation after a configuration change.
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtil.dpToPx(density, DensityUtil.pixelsToDp(density, screenHeight) - 92));

        // Centering splits the 92 dp left over evenly above and below the page area.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        pdfView.setLayoutParams(layoutParams);

        // init root layer
        rootLayer = (FrameLayout) findViewById(R.id.ezpdf_rootlayer);

        menuLayer = (Ezpdf_Menu_Layer_FrameLayout) findViewById(R.id.ezpdf_layer_menu);
        tocLayer = (Ezpdf_Toc_Layer_FrameLayout) findViewById(R.id.ezpdf_layer_toc);
        bookmarkLayer = (Ezpdf_BookMark_Layer_FrameLayout) findViewById(R.id.ezpdf_layer_bookmark);
        searchLayout = (LinearLayout) findViewById(R.id.ezpdf_search_layout);
        searchButton = (ImageButton) findViewById(R.id.ezpdf_search_button);
        searchButton.setTag("stpo");

        searchEditText = (EditText) findViewById(R.id.ezpdf_search_edittext);
        // Keys in the edit text and clicks on the button are handled by listener classes that
        // receive this activity; search results come back through the onTextSearch callbacks
        // registered on the next lines.
        searchEditText.setOnKeyListener(new SearchKeyListener(this));
        searchButton.setOnClickListener(new SearchButtonListener(this));
        textSearchService = pdfView.getTextSearchService();
        textSearchService.addListener(this);

        // center menu
        contextMenu = new ContextMenuLayer(getApplicationContext());
        // The context menu is added on top of rootLayer and starts out invisible, so onBackPressed
        // can close it first.
        rootLayer.addView(contextMenu);
        menuLayer.initView(this);
        tocLayer.setVisibility(View.INVISIBLE);
        contextMenu.setVisibility(View.INVISIBLE);

        // create the loading dialog if needed
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
        }
        progressDialog.show();
        progressDialog.backBlocked = true;
        progressDialog.showLoading();
        progressDialog.titleLayer.setVisibility(View.GONE);
        progressDialog.progressText.setText("PDF 파일을 여는 중입니다. \n 잠시만 기다려주세요.");

        // add PDF Listener to listen PDF Events.
        pdfView.setPDFViewListener(this);

        // Set media play state change listener.
        pdfView.setMediaPlayStateListener(this);
        // The runnable is handed to the view for when continuous audio play completes.
        pdfView.setContinuousAudioPlayCompleted(new StopAudioRunnable(this));

        // open PDF with task
        loadTask = new PdfLoadTask(this);
        // execute runs doInBackground on a worker thread and then onPostExecute on the UI thread,
        // which opens the file.
        loadTask.execute();

        searchListView = (ListView)findViewById(R.id.ezpdf_search_listview);
        TextView noXXX = (TextView)findViewById(R.id.ezpdf_search_empty_textview);
        // The empty-state text view is shown in place of the list while the adapter has no
        // results.
        searchListView.setEmptyView(noXXX);
        searchListView.setAdapter(new SearchResultAdapter(this));
    }

    @Override
    protected void onDestroy() {
        // Dismissing a dialog that is still showing before the activity is destroyed avoids
        // leaking its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only playing media is paused; onResume resumes media that is in the paused state, which
        // includes media paused here.
        if (pdfView.isMediaActivatedAsPlaying()) {
            pdfView.mediaPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pdfView.isMediaActivatedAsPausing()) {
            pdfView.mediaResume();
        }
    }

    @Override
    public void onBackPressed() {

        // Each back press closes just one overlay, checked in this order: context menu, bookmarks,
        // table of contents, side layer. The close prompt appears only when none of them is
        // visible.
        if (contextMenu.getVisibility() == View.VISIBLE) {
            contextMenu.setVisibility(View.INVISIBLE);
            return;
        }

        if (bookmarkLayer.getVisibility() == View.VISIBLE) {
            bookmarkLayer.setVisibility(View.INVISIBLE);
            return;
        }

        if (tocLayer.getVisibility() == View.VISIBLE) {
            tocLayer.setVisibility(View.INVISIBLE);
            return;
        }

        if (sideLayer.getVisibility() == View.VISIBLE) {
            sideLayer.setVisibility(View.INVISIBLE);
            return;
        }
        // The dialog asks whether to close the book and cannot be cancelled, so one of the two
        // buttons must be chosen; the Yes and No listeners receive this activity.
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert); //Show Alert on Dialog Mode.
        alert.setIcon(R.drawable.ic_icon)
                .setTitle(R.string.app_name)
                .setMessage("책을 닫으시겠습니까?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new ExitDialogListener(this))
                .setNegativeButton(getResources().getString(R.string.no), new CancelDialogListener(this)).show();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Sizes are recomputed first. Portrait always switches to single-page viewing; landscape
        // switches to double pages only on a tablet and otherwise leaves the current mode as it
        // is.
        updateLayout();
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pdfView.setDoublePageViewing(false);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (isTablet()) {
                pdfView.setDoublePageViewing(true);
            }
        }
    }

    private static boolean isTablet() {

        try {
            // Runs getprop for the build characteristics, reads up to 1024 bytes in a single read,
            // lowercases the text and looks for "tablet"; any failure, including a failed exec,
            // gives false.
            Process process = Runtime.getRuntime().exec("getprop ro.build.characteristics");
            InputStream inStream = process.getInputStream();
            byte [] bt = new byte[1024];
            inStream.read(bt);
            inStream.close();
            String str = new String(bt).toLowerCase();

            return str.contains("tablet");

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return false;
    }

    private void updateLayout() {
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        this.density = metrics.density;
        // menuLayer is still null on the first call from onCreate, so only the metrics are stored
        // then, and onCreate sets the layout parameters itself; later calls rebuild them with the
        // same 92 dp rule.
        if( menuLayer != null ){
            menuLayer.setVisible(this);
            layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DensityUtil.dpToPx(density, DensityUtil.pixelsToDp(density, screenHeight) - 92));

            layoutParams.gravity = Gravity.CENTER_VERTICAL;

            pdfView.setLayoutParams(layoutParams);
        }
    }

    final void stopSearch() {
        textSearchService.disposeSearch();
    }

    public void showToc() {

        // outlineGetKids(null) returning null means the document has no top-level outline. In that
        // case the context menu is hidden and the thumbnail side layer is toggled instead;
        // otherwise the side layer is hidden and the table of contents is shown.
        if(pdfView.outlineGetKids(null) == null){
            contextMenu.setMenuVisibleAsync(false);
            toggleSideLayer();
        }else{
            if (sideLayer.getVisibility() == View.VISIBLE) {
                sideLayer.setVisibility(View.INVISIBLE);
            }
            tocLayer.setVisibility(View.VISIBLE);
        }
    }

    public void pauseOrStopMedia() {
        Log.w("callpause", "");
        // Playing media is paused; any other state is stopped outright, and the seek bar message
        // is hidden.
        if (pdfView.isMediaActivatedAsPlaying()) {
            pdfView.mediaPause();
        }else {
            pdfView.mediaStop();
            menuLayer.hideSeekBarMessage();
        }
    }

    public void playOrStopPageAudio() {
        try {
            // Works as a toggle: playing media is stopped, otherwise the first audio on the
            // current page starts. Exceptions are only printed.
            pdfView.mediaPlayingList();
            if(pdfView.isMediaActivatedAsPlaying()){
                pdfView.mediaStop();
            }else{
                pdfView.playFirstAudioFromPage(pdfView.getPage());
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void resumeOrStopMedia() {
        Log.w("callresume", "");
        // Works as a toggle: playing media is stopped, otherwise paused media is resumed.
        if (pdfView.isMediaActivatedAsPlaying()) {
            pdfView.mediaStop();
        }else {
            pdfView.mediaResume();
        }

    }
    public void hideSideLayer() {
        // Hiding goes through runOnUiThread, so this can be called from non-UI threads.
        if(sideLayer.getVisibility() == View.VISIBLE) {
            runOnUiThread(new HideSearchListRunnable(this));
        }
    }

    public static PDFView getPdfView() {
        // Returns the static view, which is null until an activity of this class has run onCreate.
        if (pdfView != null) {
            return pdfView;
        }
        return null;
    }

    public String[] getOutlineKids(){
        return pdfView.outlineGetKids(null);
    }


    public void toggleSideLayer() {
        // The side layer is refreshed before its visibility flips, so it shows current state when
        // it opens.
        sideLayer.refresh();
        if (sideLayer.getVisibility() == View.VISIBLE) {
            sideLayer.setVisibility(View.INVISIBLE);
        }else{
            sideLayer.setVisibility(View.VISIBLE);
        }
    }

    public boolean toggleBookmark() {
        Log.e("ezpdf", "call bookmark");

        // Bookmarks are keyed by the current page index. An existing one is removed and false is
        // returned; otherwise a new entry with the formatted current time is added and true is
        // returned. Either way, updatePageInfo is called. For example, with bookmarks on pages 3
        // and 7 and page 7 shown, the bookmark is removed and the result is false; with an empty
        // list, one is added and the result is true.
        Date d;
        int index;
        index = getPdfView().getPage();
        d=new Date();

        boolean bookmarked = false;
        for (Object info : viewerParams.contentInfo.arrBookmarkInfo) {
            // The |= keeps scanning the whole list, so a match anywhere, including a duplicate
            // entry, marks the page as bookmarked.
            bookmarked |= ((ezPdfViewerParam$BookmarkInfo) info).pageIndex == index;
        }
        if(viewerParams.contentInfo.arrBookmarkInfo.size() > 0) {

            if(viewerParams.contentInfo.arrBookmarkInfo.size() > 0 ) {
                if(bookmarked){
                    removeBookmark(index);
                    updatePageInfo(String.valueOf(getPdfView().getPage()) , String.valueOf(getPdfView().getPageCount()));
                    return false;	// 북마크 추가상태가 아님
                }else{
                    viewerParams.contentInfo.arrBookmarkInfo.add(new ezPdfViewerParam$BookmarkInfo(index, DateFormatUtil.formatDisplayDateTime(d)));
                    updatePageInfo(String.valueOf(getPdfView().getPage()) , String.valueOf(getPdfView().getPageCount()));
                    return true;	// 북마크 추가중인 상태
                }
            }

        }else {
            viewerParams.contentInfo.arrBookmarkInfo.add(new ezPdfViewerParam$BookmarkInfo(index, DateFormatUtil.formatDisplayDateTime(d)));
            updatePageInfo(String.valueOf(getPdfView().getPage()) , String.valueOf(getPdfView().getPageCount()));
            return true;	// 북마크 추가중인 상태
        }

        return false;
    }

    public void refreshView() {
        // The SaveCurrentPageTask runs on the UI thread, so this can be called from any thread.
        runOnUiThread(new SaveCurrentPageTask(this));
    }

    public void removeBookmark(int index) {

        // Only the first entry for the page is removed, together with the view's bookmark and the
        // side layer checkbox for that page. The marker is hidden and the view refreshed even when
        // no entry matched.
        for(int i = 0; i < viewerParams.contentInfo.arrBookmarkInfo.size(); i++) {
            if(((ezPdfViewerParam$BookmarkInfo) viewerParams.contentInfo.arrBookmarkInfo.get(i)).pageIndex == index) {
                viewerParams.contentInfo.arrBookmarkInfo.remove(i);
                pdfView.removeBookmarkAtPage(index);
                sideLayer.setCheckboxVisible(index, false);
                break;
            }
        }
        menuLayer.setVisibleBookMarker( false);
        refreshView();
    }

    final boolean hasAudioOnPage(int page) {
        // A linear scan of the media list for any entry on the given page; a null list gives
        // false.
        if (mediaInfos != null) {
            for (int i = 0; i < mediaInfos.length; i++) {
                if (mediaInfos[i].getPage() == page) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds an explicit intent carrying the CONTENT_ID extra that onCreate reads.
     */
    public static Intent createIntent(final Context context, final int contentId){
        Intent intent = new Intent().setClass(context, EzPdfActivity.class);
        intent.putExtra("CONTENT_ID", contentId);
        return intent;
    }

    public boolean savePdf (byte[] pdfData) {
        // Writes the bytes to <tempDir>/<contentId>.pdf, creating the directory if needed; this is
        // the path onPostExecute opens for MOA content. Any exception, including a null array,
        // returns false.
        String outputPath = StoragePaths.getTempDir(this, contentId);
        File file = new File(outputPath);

        if( !file.exists() ) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream( new File(outputPath, contentId + ".pdf"));
            BufferedOutputStream os = new BufferedOutputStream(fos);
            os.write(pdfData);
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing the buffered stream already closes fos; this close covers the case where the
            // write threw before that happened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }
    public void toggleSearchLayout() {
        // GONE, rather than INVISIBLE, also gives the search panel's space back to the layout.
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
        }else{
            searchLayout.setVisibility(View.VISIBLE);
        }

    }

    void startSearch(final String pattern) {
        // The pattern is passed to the service with two false flags and 0 as they stand.
        textSearchService.startSearch(pattern, false, false, 0);
    }


    void updateSearchButton( boolean inSearch) {
        if (!inSearch) {
            searchButton.setTag("search");
            searchButton.setImageResource(R.drawable.btn_stop);
        } else {
            searchButton.setTag("stop");
            searchButton.setImageResource(android.R.drawable.ic_menu_send);
        }
    }

    public void clearCachedFiles(Context con) {
        //***기존에 rawData가 있으면 삭제
        String dataPath = null;
        // Each folder is deleted recursively only if it exists, so a first run with nothing cached
        // does nothing.
        dataPath = StoragePaths.getTempRoot(con);

        File oldRawData = new File(dataPath);
        if(oldRawData.exists())
            FileUtil.deleteRecursively(dataPath);
        //***기존에 캐시파일 있으면 모두 삭제1
        dataPath = StoragePaths.getTempSubDir(con);
        File oldCacheData = new File(dataPath);
        if(oldCacheData.exists())
            FileUtil.deleteRecursively(oldCacheData.getPath());

        dataPath = StoragePaths.getTempRoot(con);
        File oldCacheData2 = new File(dataPath);
        if(oldCacheData2.exists())
            FileUtil.deleteRecursively(oldCacheData2.getPath());

    }


    /** Shows the bookmark layer if any page is bookmarked */
    public void showBookmarks() {
        // The layer opens only when at least one bookmark exists; otherwise a short toast says
        // there are no bookmarked pages.
        if(viewerParams.contentInfo.arrBookmarkInfo.size() > 0) {
            bookmarkLayer.setVisibility(View.VISIBLE);
            hideSideLayer();
        }else {
            Toast.makeText(this, "북 마크된 페이지가 없습니다", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns continuous audio play on or off.
     */
    public void setContinuousAudioPlay(boolean continuousAudioPlay) {
        // Keeps the field and the view's continuous play mode in step.
        if(continuousAudioPlay ) {
            continuousAudio = true;
            pdfView.setContinuousAudioPlayMode(true);
        }else {
            continuousAudio = false;
            pdfView.setContinuousAudioPlayMode(false);
        }
    }

    public void gotoPage(int pageNo) {
        // Asking for the page already shown just hides the side layer. Any other page shows the
        // loading dialog, stops playing media so it does not continue onto the new page, and
        // requests the page.
        if(pageNo != pdfView.getPage()) {
            if(progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.show();
            progressDialog.backBlocked = true;
            progressDialog.showLoading();
            progressDialog.titleLayer.setVisibility(View.GONE);
            progressDialog.progressText.setText("페이지를 불러오는 중입니다 \n 잠시만 기다려주세요.");

            if(mediaPlaying) {
                pdfView.mediaStop();
                menuLayer.hideSeekBarMessage();
                mediaPlaying = false;
            }
            pdfView.page(pageNo);
        }else {
            hideSideLayer();
        }
    }
    void updatePageInfo(String title, String pageNum) {
        // Callers pass the current page number and the page count as the two strings; the
        // SaveLastPageTask runs on the UI thread.
        runOnUiThread(new SaveLastPageTask(this, title, pageNum));
    }

    public void applyDocumentTitle(String doctitle) {
        // The same title goes to the menu, contents and bookmark layers.
        menuLayer.setTitle(doctitle);
        tocLayer.setTitle(doctitle);
        bookmarkLayer.setTitle(doctitle);
    }

    @Override
    public void onLongPress(PDFViewEvent e) {
    }

    @Override
    public void onColumnFitActivated(PDFViewEvent e) {
    }

    @Override
    public void onColumnFitDeactivated(PDFViewEvent e) {
    }

    @Override
    public void onDoubleTapUp(PDFViewEvent e) {
        Log.w("PDFViewListener", "onDoubleTapUp");
    }

    @Override
    public void onLinkTapped(PDFViewEvent e) {
        Log.w("PDFViewListener", "onLinkTapped");
    }

    @Override
    public void onOpenCompleted(PDFViewEvent e) {
        // Posting defers view setup to the UI thread after the engine reports that the file is
        // open.
        pdfView.post(new InitViewRunnable(this));
    }

    @Override
    public void onPageChanged(PDFViewEvent e) {
        // The page number is read from the event now and passed by value into the posted runnable.
        int page = e.page;
        pdfView.post(new PageChangedRunnable(this, page));
    }

    @Override
    public void onSavedAs(PDFViewEvent e) {
    }

    @Override
    public void onSingleTapUp(PDFViewEvent e) {
        Log.w("PDFViewListener", "onSingleTapUp");

        if (sideLayer.getVisibility() == View.VISIBLE) {
            hideSideLayer();
        }

        // Only the outer 15% on each side turns pages. With a width of 1080 px, x1 is 162 and x2
        // is 918, so a tap at x 100 goes back one page, a tap at 1000 goes forward, and a tap at
        // 500 turns no page. Playing media is stopped before either turn.
        float x1 = screenWidth * 0.15f;
        float x2 = screenWidth * 0.85f;

        if(e.motionEvent.getX() <= x1) {
            if(mediaPlaying) {
                pdfView.mediaStop();
                menuLayer.hideSeekBarMessage();
                mediaPlaying = false;
            }
            pdfView.prevPage();
        }else if(e.motionEvent.getX() >= x2) {
            if(mediaPlaying) {
                pdfView.mediaStop();
                menuLayer.hideSeekBarMessage();
                mediaPlaying = false;
            }
            pdfView.nextPage();
        }
    }

    @Override
    public void onZoomChanged(PDFViewEvent e) {
    }

    @Override
    public void onViewUpdated(PDFViewEvent e) {
        Log.w("PDFViewListener", "onViewUpdated");
        // Called on every view update so the menu layer can refresh its visibility state.
        menuLayer.setVisible(this);
    }

    /**
     * With the volume-key preference on, both volume keys turn pages and are consumed in both
     * onKeyDown and onKeyUp, so the system volume does not change. Other keys get the default
     * handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume up acts like a left-edge tap and volume down like a right-edge tap. Both also
        // close the side layer and stop playing media.
        if (AppPreferences.isMoveToVolumeKey(this)) {

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {// 이전페이지로 이동
                if(this.sideLayer.getVisibility() == View.VISIBLE) {
                    hideSideLayer();
                }
                if(mediaPlaying) {
                    pdfView.mediaStop();
                    menuLayer.hideSeekBarMessage();
                    mediaPlaying = false;
                }
                pdfView.prevPage();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {// 다음페이지로 이동
                if(this.sideLayer.getVisibility() == View.VISIBLE) {
                    hideSideLayer();
                }
                if(mediaPlaying) {
                    pdfView.mediaStop();
                    menuLayer.hideSeekBarMessage();
                    mediaPlaying = false;
                }
                pdfView.nextPage();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key-up events are consumed as well; otherwise the system would still handle the
        // volume keys on release.
        if (AppPreferences.isMoveToVolumeKey(this)) {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP||keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onActivate(boolean pageChanged) {
        Log.e("Media", "activate");
        // Handling is posted to the view's thread, as with the other engine callbacks.
        pdfView.post(new PageShownRunnable(this));
    }

    @Override
    public void onDeactivate() {
        Log.e("Media", "deactivate");
        pdfView.post(new StopAudioIfNotContinuousRunnable(this));
    }

    @Override
    public void onPlayStateChanged() {
        Log.e("Media", "onPlayStateChanged");
    }


    /**
     * Load PDF file using background thread and then render it
     */
    class PdfLoadTask extends AsyncTask<Void, String, Integer> {

        /**
         * Started in the constructor and stopped in cancelLoad.
         */
        private IprThreadStopDataUtil threadStopUtil = new IprThreadStopDataUtil();
        private WeakReference<Context> contextRef;
        /**
         * Set in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
         * visible to onPostExecute.
         */
        private ContentRecord bookInfo;


        public PdfLoadTask(final Context context) {
            super();
            this.threadStopUtil.start();
            contextRef = new WeakReference<Context>(context);
        }

        public void cancelLoad() {

            // After cancel(true), AsyncTask calls onCancelled instead of onPostExecute, so the
            // file is not opened.
            cancel(true);
            threadStopUtil.stop();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            if (contextRef != null) {
                contextRef.clear();
                contextRef = null;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // Each savePath here must match where doInBackground wrote the file for the same
            // drmType.
            if (result == 0) {
                String savePath = "";
                if(bookInfo.drmType.equalsIgnoreCase("MOA")) {
                    savePath =  StoragePaths.getTempDir(EzPdfActivity.this, bookInfo.contentId) + File.separator + bookInfo.contentId + ".pdf";
                }
                else if(bookInfo.drmType.equalsIgnoreCase("KM"))
                    savePath =  StoragePaths.getMaTempDir(EzPdfActivity.this, bookInfo.contentId) + bookInfo.contentId + ".pdf";
                else if(bookInfo.drmType.equalsIgnoreCase("NONE"))
                    savePath =  StoragePaths.getTempRoot(EzPdfActivity.this) + File.separator  +bookInfo.contentId + File.separator + bookInfo.contentId + ".pdf";


                // Without saved state, reading starts at page 1. A non-empty ebookInfo replaces
                // viewerParams, including its bookmarks, with the saved copy; if loading fails,
                // the page stays at 1 and the parameters from onCreate remain.
                int currentPageNo = 1;
                if(bookInfo.ebookInfo != null && !bookInfo.ebookInfo.equals("")) {
                    try {
                        // 북러 불러오기
                        viewerParams = EpubViewerParamUtil.loadParam(EzPdfActivity.this , bookInfo.ebookInfo);
                        Log.e("postext", viewerParams.contentInfo.lastReadPageNo + " title : " + bookInfo.title);
                        currentPageNo = viewerParams.contentInfo.lastReadPageNo;
                        applyDocumentTitle(bookInfo.title.toString());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                try{
                    // With logging enabled, the path being opened is written to the log file
                    // first.
                    if(AppPreferences.isWriteLogFile(EzPdfActivity.this)){
                        AppPreferences.writeLog(EzPdfActivity.this,savePath);
                    }
                    // A failure to open is logged and ends like a failed load: a message, then
                    // the activity finishes.
                    pdfView.openPDF(savePath , currentPageNo);
                }catch (Exception e){
                    if(AppPreferences.isWriteLogFile(EzPdfActivity.this)){
                        AppPreferences.writeLogWithStack(EzPdfActivity.this,e.getMessage(),e.getStackTrace());
                    }
                    e.printStackTrace();
                    Toast.makeText(EzPdfActivity.this, "PDF를 읽는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
                    EzPdfActivity.this.finish();
                }

            } else {
                Toast.makeText(EzPdfActivity.this, "PDF를 읽는데 실패하였습니다.", Toast.LENGTH_SHORT).show();
                EzPdfActivity.this.finish();
            }
        }

        @Override
        protected Integer doInBackground(final Void... voids) {

            try {

                // A missing record fails the load with -1.
                bookInfo = ContentDao.findByContentId(DbManager.getHelper(EzPdfActivity.this), contentId);


                if (bookInfo == null) {
                    return -1;
                }


                // For MOA, the first file in the book directory whose lowercased name contains
                // "pdf" is decrypted with the device id and stored license, then written with
                // savePdf. A missing directory makes listFiles return null, and the resulting
                // exception is caught below as -1.
                if(bookInfo.drmType.equalsIgnoreCase("MOA")){
                    // drm 해제후 페이지 정보와
                    String drmPath = StoragePaths.getBookDir(EzPdfActivity.this, contentId);
                    File f = new File(drmPath);
                    File ff [] = f.listFiles();
                    String file = null;
                    for(File file2:ff) {
                        if(file2.getName().toLowerCase().contains("ipdf") || file2.getName().toLowerCase().contains("pdf")) {
                            file = file2.getAbsolutePath();
                            break;
                        }
                    }

                    if(file == null) return -1;

                    String deviceId = DeviceIdentifier.getUdid(EzPdfActivity.this);

                    AbookaDrmDecryptor decrypt = new AbookaDrmDecryptor(bookInfo.drmType, drmPath, deviceId, bookInfo.drmLicense, bookInfo.type);
                    byte [] pdfData =  decrypt.readContent(EzPdfActivity.this, file);

                    if(!savePdf(pdfData)){
                        return -1;
                    }

                }else if(bookInfo.drmType.equalsIgnoreCase("KM")) {

                    // For KM, the stored license is deserialized into URL parameters. Any old
                    // output file is deleted, and decryption is tried with the flag false and then
                    // true; if both fail, or a license message exception is thrown, the load
                    // returns -1.
                    IprUrlParam urlparam = (IprUrlParam)SerializableUtil.deserialize(bookInfo.drmLicense);

                    String rawFilePath = StoragePaths.getMaTempDir(EzPdfActivity.this, bookInfo.contentId);
                    File drmRaw = new File(rawFilePath);
                    if(!drmRaw.exists())
                        drmRaw.mkdirs();
                    // drm 해제후 페이지 정보와
                    String returnPath = rawFilePath +bookInfo.contentId  + ".pdf";
                    File f = new File(returnPath);
                    if(f.exists())
                        f.delete();
                    try{
                        boolean success = MarkAnyUtil.decryptToFile	(EzPdfActivity.this, urlparam, false, f);
                        if(!success) {
                            Log.e("AbookaActivityLauncher1", "복호화 실패");
                            success = MarkAnyUtil.decryptToFile	(EzPdfActivity.this, urlparam, true, f);
                            if(!success) {
                                Log.e("AbookaActivityLauncher2", "복호화 실패2");
                                return -1;
                            }
                        }
                    }catch (MarkAnyUtil.DrmLicenseUserMessageException e){
                        Log.e("Exception", "복호화 실패");
                        return -1;
                    }

                }else if(bookInfo.drmType.equalsIgnoreCase("NONE")) {
                    // For NONE, the plain file is copied from the book directory to
                    // <tempRoot>/<contentId>/<contentId>.pdf, the path onPostExecute opens; a
                    // failed copy returns -1.
                    String drmPath = StoragePaths.getBookDir(EzPdfActivity.this, bookInfo.contentId);
                    File file = new File(drmPath+ bookInfo.contentId + ".pdf" );
                    Log.e("test", file.length()+"");
                    String rawDataPath = StoragePaths.getTempRoot(EzPdfActivity.this)+File.separator+ bookInfo.contentId;
                    File rawData = new File(rawDataPath);
                    if(!rawData.exists()) {
                        rawData.mkdirs();
                    }

                    String savePath = rawDataPath + File.separator + bookInfo.contentId + ".pdf";
                    File pdfFile = new File(savePath);
                    boolean isCopied = FileUtil2.copyFile(file, pdfFile, false);
                    if(!isCopied) {
                        return -1;
                    }

                }

            }catch (OutOfMemoryError e){
                e.printStackTrace();
                runOnUiThread(new MemoryErrorToastRunnable(EzPdfActivity.this));
                return -1;
            }catch (Exception e) {
                e.printStackTrace();
                return -1;
            }

            // A drmType matching none of the three branches also reaches this line and returns 0.
            return 0;

        }

    }


    @Override
    public void onTextSearchDisposed(TextSearchEvent e) {
        // Each search event is posted to pdfView, so list and adapter updates happen on the view's
        // thread.
        pdfView.post(new ListRefreshRunnable(this));
    }

    @Override
    public void onTextSearchFinished(TextSearchEvent e) {
        pdfView.post(new SearchResultRunnable(this , e));
    }

    @Override
    public void onTextSearchStarted(TextSearchEvent e) {
        pdfView.post(new SearchStartRunnable(this));
    }

    @Override
    public void onTextSearchedInPage(TextSearchEvent e) {
        pdfView.post(new AdapterRefreshRunnable(this));
    }

    /**
     * An overlay with the bookmark, memo and contents items, added to rootLayer in onCreate;
     * hideMenus closes the contents and bookmark layers together with the overlay itself.
     */
    class ContextMenuLayer extends HideOnTouchLayout {
        final EzPdfActivity activity = EzPdfActivity.this;
        private LinearLayout menuContainer = null;
        RelativeLayout bookmarkItem;
        RelativeLayout memoItem;
        RelativeLayout tocItem;

        public ContextMenuLayer(final Context context){
            super(context);
        }
        void setMenuVisibleAsync(final boolean visible) {
            // Visibility changes go through runOnUiThread so this can be called from any thread.
            runOnUiThread(new BookmarkVisibilityRunnable(this , visible));
        }
        final void hideMenus() {
            tocLayer.setVisibility(View.INVISIBLE);
            bookmarkLayer.setVisibility(View.INVISIBLE);
            setVisibility(View.INVISIBLE);
        }
        public void inflateMenu(final Context context) {
            final LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflating with a null root ignores the layout params of the layout's root; the item
            // views are then looked up inside this overlay.
            addView(inflater.inflate(R.layout.ezpdf_context_menu_toc, null));
            menuContainer = (LinearLayout) findViewById(R.id.ezpdf_context_menu);
            bookmarkItem = (RelativeLayout) findViewById(R.id.ezpdf_context_item_bookmark);
            memoItem = (RelativeLayout) findViewById(R.id.ezpdf_context_item_memo);
            tocItem = (RelativeLayout) findViewById(R.id.ezpdf_context_item_toc);


            // Each item gets its own listener, built with this overlay.
            bookmarkItem.setOnClickListener(new PanelNextClickListener(this));
            memoItem.setOnClickListener(new PanelClickListener(this));
            tocItem.setOnClickListener(new PanelCloseClickListener(this));

        }
    }


}
