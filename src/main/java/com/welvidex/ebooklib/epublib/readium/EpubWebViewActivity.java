package com.welvidex.ebooklib.epublib.readium;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.abooka.db.ReadItem;
import com.welvidex.ebooklib.abooka.db.ReadStatusQuery;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.readium.frame.Menu_Layer_FrameLayout;
import com.welvidex.ebooklib.epublib.readium.resource.ContainerRegistry;
import com.welvidex.ebooklib.epublib.readium.resource.ResourceServer;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamInternalUtil;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamInternalUtil.PageInfoUtil;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.readium.model.OpenPageRequest;
import com.welvidex.ebooklib.readium.model.ReaderJsApi;
import com.welvidex.ebooklib.readium.model.ReadingPosition;
import com.welvidex.ebooklib.readium.model.ViewerSettings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.readium.sdk.android.Container;
import org.readium.sdk.android.EPub3;
import org.readium.sdk.android.NavigationPoint;
import org.readium.sdk.android.Package;

/**
 * The EPUB reader. Started by EpubIntents with the book's viewer param, its order_seq and the path
 * of a plain .epub file. The book is opened with the Readium layer and served on 127.0.0.1 by a
 * ResourceServer to two WebViews that load the reader page: the main one shows the book, the
 * second, hidden one lays out each spine item once to count the pages for the labels. The pages
 * call back through the bridges; the app drives them through ReaderJsApi. Taps and flings turn
 * pages or toggle the menu layer; the device's text-to-speech reads the shown page aloud sentence
 * by sentence. Closing through the dialog stores the viewer param (position, bookmarks, page
 * counts) in the content's row, where EpubIntents finds it next time.
 */
public class EpubWebViewActivity extends Activity {

    static IprEpubViewerParam bookInfo;
    /** The same object as bookInfo: the view options the gestures read. */
    static IprEpubViewerParam readerSettings;
    static Package mainPackage;
    static Package secondPackage;
    static ReadingPosition currentPage;
    static int ttsSentenceIndex = 0;
    static int ttsIndex = 0;

    WebView mainWebView;
    WebView secondWebView;
    WebView imageWebView;
    ReaderJsApi mainReader;
    ReaderJsApi secondReader;
    /** The same object as mainReader: the calls that move through the shown book. */
    ReaderJsApi readerView;
    Menu_Layer_FrameLayout menuView;
    ViewerSettings viewerSettings;
    OpenPageRequest mainOpenPageRequest;
    OpenPageRequest secondOpenPageRequest;
    Handler handler;
    GestureDetector gestureDetector;
    GestureDetector touchHandler;
    ScreenHelper screenHelper;
    TextToSpeech textToSpeech;
    String ttsLanguage;
    boolean ttsEnabled;
    boolean ttsPlaying;
    boolean ttsMode;
    boolean ttsAutoPageTurn;
    /** 0 idle, 1 reading, 2 paused. */
    int ttsState;
    int ttsSentenceCount;
    int ttsPosition;
    boolean bookmarkMode;
    boolean menuVisible;
    boolean pageTurnLocked;
    boolean restrictedTouchMode;
    boolean hidePopupPending;
    public boolean extraMenuEnabled;
    int savedThemeIndex;
    int injectRequestCount;
    /** The booklist keys PostJindoCallback clears, in its order: the library's LIB_SEQ ... */
    String memberId;
    /** ... and the member's MEM_ID (the library's LM_MEM_SEQ). */
    String contentId;

    private long containerId;
    private ResourceServer server;
    private MainReaderBridge mainBridge;
    private SecondReaderBridge secondBridge;
    private MainJsRunner jsRunner;
    private AmbientLightListener lightListener;
    private AudioFocusListener audioFocusListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epub_webview);
        // Screen capture is blocked as in the other viewers, unless log-file writing is enabled.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        if (AppPreferences.isWriteLogFile(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        handler = new ReaderMessageHandler(this);
        bookInfo = readerSettings = (IprEpubViewerParam) getIntent().getSerializableExtra(getString(R.string.INDENT_TYPE_CONTENT_INFO));
        try {
            Container container = null;
            if (bookInfo != null && EpubViewerParamInternalUtil.validateParam(bookInfo)) {
                container = EPub3.openBook(getIntent().getStringExtra(getString(R.string.CONTENT_EPUB_URL)));
            }
            if (container == null) {
                throw new IOException("no readable EPUB");
            }
            containerId = container.getId();
            ContainerRegistry.getInstance().putContainer(containerId, container);
            mainPackage = secondPackage = container.getDefaultPackage();
            server = new ResourceServer(this, mainPackage, new ReadiumResourceInterceptor(this));
            server.start();
        } catch (IOException e) {
            Log.e("webview", "cannot open the book", e);
            handler.sendEmptyMessage(13);
            finish();
            return;
        }
        currentPage = null;
        ttsSentenceIndex = 0;
        ttsIndex = 0;
        ttsLanguage = new Locale(mainPackage.getLanguage()).getDisplayLanguage(Locale.ENGLISH);
        savedThemeIndex = bookInfo.viewOptionInfo.themeIndex;
        viewerSettings = new ViewerSettings(bookInfo.viewOptionInfo);
        mainOpenPageRequest = new OpenPageRequest(bookInfo.contentInfo.lastReadSpineId, Math.max(bookInfo.contentInfo.lastReadPageNo, 0), null);
        String pageKey = PageInfoUtil.getPageKey(bookInfo);
        if (!PageInfoUtil.hasPageInfo(bookInfo, pageKey)) {
            PageInfoUtil.initPageInfo(bookInfo, pageKey, mainPackage.getSpineItems().size());
        }

        mainWebView = (WebView) findViewById(R.id.epub_main_webview);
        secondWebView = (WebView) findViewById(R.id.epub_second_webview);
        imageWebView = (WebView) findViewById(R.id.epub_image_webview);
        mainBridge = new MainReaderBridge(this);
        secondBridge = new SecondReaderBridge(this);
        jsRunner = new MainJsRunner(this);
        openReaderPage(mainWebView, mainBridge);
        openReaderPage(secondWebView, secondBridge);
        mainWebView.setOnTouchListener(new WebViewTouchListener(this));
        mainWebView.setOnLongClickListener(new ConsumeLongClickListener(this));
        imageWebView.getSettings().setBuiltInZoomControls(true);
        imageWebView.getSettings().setDisplayZoomControls(false);
        imageWebView.setOnTouchListener(new ReaderTouchListener(this));
        mainReader = readerView = new ReaderJsApi(new WebViewUrlLoader(this));
        secondReader = new ReaderJsApi(new WebViewAltUrlLoader(this));
        gestureDetector = new GestureDetector(this, new ReaderGestureListener(this));
        touchHandler = new GestureDetector(this, new PopupTapListener(this));
        screenHelper = new ScreenHelper(this);
        menuView = (Menu_Layer_FrameLayout) findViewById(R.id.epub_menu_layer);
        menuView.initView(this, mainPackage.getTitle());

        ttsEnabled = true;
        textToSpeech = new TextToSpeech(this, new TtsInitListener(this));
        audioFocusListener = new AudioFocusListener(this);
        if (AppPreferences.isScreenBrightUse(this)) {
            SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            lightListener = new AmbientLightListener(this);
            sensors.registerListener(lightListener, sensors.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void openReaderPage(WebView view, Object bridge) {
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        view.setWebViewClient(new WebViewClient());
        view.addJavascriptInterface(bridge, "bridge");
        view.loadUrl(server.getRootUrl() + "readium_reader.html");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (server != null) {
            server.stop();
        }
        Container container = ContainerRegistry.getInstance().removeContainer(containerId);
        if (container != null) {
            container.close();
        }
        if (lightListener != null) {
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(lightListener);
        }
        if (audioFocusListener != null) {
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusListener);
        }
    }

    /** Rotation keeps the activity (see the manifest): the page is laid out again at its new size. */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        handler.postDelayed(new ReaderRefreshDelayedTask(mainBridge), 500);
    }

    /** Back stops reading aloud first; otherwise it asks before closing the book. */
    @Override
    public void onBackPressed() {
        if (ttsPlaying) {
            stopTts();
            return;
        }
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setIcon(R.drawable.ic_icon)
                .setTitle(R.string.app_name)
                .setMessage("책을 닫으시겠습니까?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new ExitDialogListener(this))
                .setNegativeButton(getResources().getString(R.string.no), new CancelDialogListener(this))
                .setOnCancelListener(new CancelListener(this))
                .show();
    }

    /** Stores the viewer param, with the last page and the bookmarks, in the content's row. */
    void closeBook() {
        ContentMasterDao.updateReadingState(DbManager.getHelper(this), Integer.parseInt(bookInfo.contentInfo.contentId),
                new Date(), EpubViewerParamUtil.getLastReadLabel(bookInfo), SerializableUtil.serialize(bookInfo));
    }

    /** A dialog of the menu was closed: the menu goes with it. */
    void onDialogClosed() {
        menuVisible = false;
        menuView.setHideMenu(this);
    }

    void refreshMenu() {
        updatePageInfo();
    }

    /** The page label and progress bar; both stay empty until every spine item is counted. */
    void updatePageInfo() {
        int progress = currentPage == null ? -1 : EpubViewerParamUtil.calcProgress(bookInfo, currentPage);
        menuView.setPageInfo(EpubViewerParamUtil.getLastReadLabel(bookInfo), progress);
    }

    void updateBookmarkState() {
        runOnUiThread(bookInfo.contentInfo.arrBookmarkInfo.contains(currentPage)
                ? new ShowBookmarkIconTask(mainBridge) : new HideBookmarkIconTask(mainBridge));
    }

    /** The menu's bookmark button: marks the shown page, or removes its mark. */
    public void toggleBookmark() {
        ArrayList bookmarks = bookInfo.contentInfo.arrBookmarkInfo;
        if (currentPage != null && !bookmarks.remove(currentPage)) {
            bookmarks.add(currentPage);
        }
        updateBookmarkState();
    }

    /** Sets the colour theme and applies it to the shown page. */
    void applyTheme(int index) {
        bookInfo.viewOptionInfo.themeIndex = index;
        jsRunner.run("reader.setTheme(" + index + ")");
    }

    /**
     * Records the shown page's progress in the booklist and sends the member's unsent records to
     * the library's reading-log API; PostJindoCallback clears them once the server answers.
     */
    void postReadingProgress() {
        int progress = EpubViewerParamUtil.calcProgress(bookInfo, currentPage);
        if (progress < 0) {
            return;
        }
        try {
            InnDatabaseHelper helper = DbManager.getHelper(this);
            ContentRecord record = ContentDao.findByContentId(helper, Integer.parseInt(bookInfo.contentInfo.contentId));
            memberId = record.libraryId;
            contentId = LibraryMasterDao.findLibrary(helper, null, record.libraryId).get("LM_MEM_SEQ");
            String requestId = record.eanCode + "::" + currentPage.getIdref() + ":" + currentPage.getPageIndex();
            MemberTable.insertBookRow(helper, null, contentId, memberId, requestId, record.eanCode, String.valueOf(progress / 100), null, "EPUB");
            JSONArray readStatus = new JSONArray();
            for (HashMap<String, String> row : ReadStatusQuery.listGroupedByEancode(helper, null, memberId, contentId)) {
                JSONArray items = new JSONArray();
                for (ReadItem item : ReadStatusQuery.findByEancode(helper, null, memberId, contentId, row.get("EANCODE"))) {
                    items.put(new JSONObject().put("PERCENTAGE", item.pecentage).put("IN_DATETIME", item.regdate));
                }
                readStatus.put(new JSONObject().put("EANCODE", row.get("EANCODE")).put("ITEMS", items));
            }
            Map<String, Object> fields = new HashMap<>();
            fields.put("mem_seq", contentId);
            fields.put("json_read_data", new JSONObject().put("READSTATUS", readStatus));
            new Retrofit.Builder().baseUrl(getString(R.string.jindo_url))
                    .addConverterFactory(SimpleXmlConverterFactory.create()).build()
                    .create(ApiService.class).logBookReading(fields).enqueue(new PostJindoCallback(this, requestId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The table of contents, then the bookmarks; a pick opens the book there. */
    public void onContentsClick() {
        final List<NavigationPoint> toc = mainPackage.getTableOfContents();
        final ArrayList bookmarks = bookInfo.contentInfo.arrBookmarkInfo;
        String[] labels = new String[toc.size() + bookmarks.size()];
        for (int i = 0; i < labels.length; i++) {
            ReadingPosition mark = i < toc.size() ? null : (ReadingPosition) bookmarks.get(i - toc.size());
            labels[i] = mark == null ? toc.get(i).getTitle()
                    : getString(R.string.epub_bookmark_label, mark.getSpineIndex() + 1, mark.getPageIndex() + 1);
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.epub_contents)
                .setItems(labels, new ContentsItemClickListener(this, toc, bookmarks))
                .setOnDismissListener(new DismissListener(this))
                .show();
    }

    /** The view options: the colour theme. */
    public void onMenuOptionClick() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.epub_theme)
                .setSingleChoiceItems(R.array.epub_themes, bookInfo.viewOptionInfo.themeIndex, new ThemeChoiceListener(this))
                .setOnCancelListener(new DismissCancelListener(this))
                .show();
    }

    /** Starts reading the shown page aloud from its first sentence. */
    public void onTtsToggleClick() {
        if (!ttsEnabled) {
            Toast.makeText(this, getString(R.string.tts_not_support), Toast.LENGTH_SHORT).show();
            return;
        }
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                .requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        ttsPlaying = true;
        ttsState = 1;
        ttsSentenceIndex = 0;
        mainReader.playTts(ttsIndex);
    }

    /** Resumes reading aloud at the sentence where it paused. */
    public void onMenuToggleClick() {
        ttsState = 1;
        readerView.speakSentence(ttsSentenceIndex);
    }

    /** Pauses reading aloud. */
    public void onMenuHideClick() {
        ttsState = 2;
        textToSpeech.stop();
    }

    /** Ends reading aloud; called on the TTS thread too, so the reset is posted to the UI thread. */
    void stopTts() {
        ttsState = 0;
        ttsMode = false;
        menuVisible = true;
        textToSpeech.stop();
        handler.post(new ResetReaderStateTask(this));
    }

    void stopAudio() {
        if (ttsPlaying) {
            stopTts();
        }
    }

    /** The screen height the fling bands are measured on, read again on refresh(). */
    static class ScreenHelper {
        private final Activity activity;
        private int height;

        ScreenHelper(Activity activity) {
            this.activity = activity;
        }

        void refresh() {
            height = activity.getResources().getDisplayMetrics().heightPixels;
        }

        int getHeight() {
            return height;
        }
    }

    /** What the main reader page calls (as window.bridge); each call comes on a WebView thread. */
    static class MainReaderBridge {
        final EpubWebViewActivity activity;

        MainReaderBridge(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        /** The page is ready: the book opens at the stored position. */
        @JavascriptInterface
        public void onReaderInitialized() {
            activity.runOnUiThread(new SaveReadingStateTask(this));
        }

        /** A spine item was loaded: it gets the colour theme. */
        @JavascriptInterface
        public void onContentLoaded() {
            activity.runOnUiThread(new ApplyThemeTask(this));
        }

        /** A page is shown: {"idref", "spineIndex", "pageIndex", "pageCount"}. */
        @JavascriptInterface
        public void onPaginationChanged(String json) {
            try {
                JSONObject page = new JSONObject(json);
                currentPage = new ReadingPosition(page.getString("idref"), page.getInt("spineIndex"), page.getInt("pageIndex"));
            } catch (JSONException e) {
                Log.e("webview", "pagination: " + json, e);
                return;
            }
            activity.runOnUiThread(new OnPageReadyTask(this, currentPage));
            // a page turned by reading aloud is read on from its start
            if (activity.ttsAutoPageTurn) {
                activity.ttsAutoPageTurn = false;
                activity.runOnUiThread(new ReloadPageTask(this));
            }
        }

        /** The sentences of the shown page are counted: reading aloud starts, or ends on an empty page. */
        @JavascriptInterface
        public void onTtsSentences(int count) {
            activity.ttsSentenceCount = count;
            if (count == 0) {
                activity.stopTts();
                return;
            }
            activity.ttsMode = true;
            activity.runOnUiThread(new TtsModeTask(this));
            activity.runOnUiThread(new SpeakSentenceTask(this));
        }

        /** Speaks one sentence; utterance ids are 1-based, as TtsProgressListener counts them. */
        @JavascriptInterface
        public void speak(String text, int utteranceId) {
            if (activity.ttsState == 1) {
                activity.textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, String.valueOf(utteranceId));
            }
        }

        @JavascriptInterface
        public void onImageTapped(String backgroundColor, String imageSrc) {
            activity.runOnUiThread(new LoadHtmlDataTask(this, backgroundColor, imageSrc));
        }
    }

    /**
     * What the page-count reader calls: it opens the first spine item not yet counted and stores
     * each item's page count under the current view options' key.
     */
    static class SecondReaderBridge {
        final EpubWebViewActivity activity;

        SecondReaderBridge(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        @JavascriptInterface
        public void onReaderInitialized() {
            activity.runOnUiThread(new CountPagesTask(this, null));
        }

        @JavascriptInterface
        public void onPaginationChanged(final String json) {
            activity.runOnUiThread(new CountPagesTask(this, json));
        }

        void countNext() {
            int next = PageInfoUtil.findFirstUnreadPage(bookInfo, PageInfoUtil.getPageKey(bookInfo));
            if (next == -1) {
                activity.updatePageInfo();
                return;
            }
            activity.secondOpenPageRequest = new OpenPageRequest(secondPackage.getSpineItems().get(next).getIdRef(), 0, null);
            new SendReadingStateTask(this).run();
        }
    }

    /** Runs scripts in the main WebView on the UI thread. */
    static class MainJsRunner {
        final EpubWebViewActivity activity;

        MainJsRunner(EpubWebViewActivity activity) {
            this.activity = activity;
        }

        void run(String script) {
            activity.runOnUiThread(new EvaluateJsTask(this, script));
        }
    }

    /**
     * The second WebView's script runner, whose log tag EvaluateJsTaskWithLog reads; the page-count
     * reader is driven through secondReader instead.
     */
    static class SecondJsRunner {
        final EpubWebViewActivity activity;
        final String tag;

        SecondJsRunner(EpubWebViewActivity activity, String tag) {
            this.activity = activity;
            this.tag = tag;
        }
    }
}
