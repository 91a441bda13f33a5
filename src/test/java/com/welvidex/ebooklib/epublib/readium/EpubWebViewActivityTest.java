/*
 * Drives EpubWebViewActivity in Robolectric on book 7, which is zipped into the book root at run
 * time, stored as a content row and opened with the viewer intent EpubIntents builds for that row.
 * A controller field holds the open activity; it is destroyed before a reopen and after each test,
 * and the database singleton is closed before and after every test. Tests call the objects
 * registered as "bridge" on the main and second WebViews, then check the activity's reply as the
 * main WebView's last javascript: URL. They also check its views, static bookInfo, stored viewer
 * parameters, toasts and the text-to-speech shadow. One test reads the reader page and book files
 * over HTTP from the activity's own resource server.
 */
package com.welvidex.ebooklib.epublib.readium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.launch.EpubIntents;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;
import com.welvidex.ebooklib.readium.model.ReadingPosition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/**
 * The EPUB reader on a small DRM-free EPUB made here (container.xml, an EPUB 3 OPF, a nav
 * document and two chapters), opened from EpubIntents' intent for a content row. No JavaScript
 * runs here: the tests call the bridges as the reader page would and read the reader API calls
 * from the WebViews' last javascript: URL.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubWebViewActivityTest {
    /**
     * String.format fills in the title. Every chapter holds the same paragraph s2 with two
     * sentences, which the contents link and the read-aloud test rely on.
     */
    private static final String CHAPTER = "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>%s</title></head>"
            + "<body><p id=\"s2\">First sentence. Second one.</p></body></html>";

    private Context context;
    private EpubWebViewActivity activity;
    private ActivityController<EpubWebViewActivity> controller;

    @Before
    public void setUp() {
        // Fetched per test, since each Robolectric test runs with its own application.
        context = RuntimeEnvironment.getApplication();
        DbManager.close();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Destroys the activity left open by the test, if any, before the database is closed.
            controller.destroy();
        }
        DbManager.close();
    }

    /**
     * Writes one UTF-8 entry; the next putNextEntry or the stream's close ends it.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A content row for book 7 with its file where EpubIntents looks; broken: no container.xml. */
    private int addBook(boolean broken) throws Exception {
        // The book root plus /7/7.epub; addContent stores this same path on the row.
        File file = new File(StoragePaths.getBookRoot(context) + "/7/7.epub");
        file.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            if (broken) {
                // The broken book still has its mimetype entry; only the entries that locate the
                // package document are absent.
                put(zip, "mimetype", "application/epub+zip");
            } else {
                // mimetype is written first, as the EPUB container format expects.
                put(zip, "mimetype", "application/epub+zip");
                // Points at OEBPS/content.opf, which makes /OEBPS/ the root URL the reader is told
                // to open.
                put(zip, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\" version=\"1.0\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
                // The spine orders ch1 then ch2 as spine indexes 0 and 1. math.xhtml goes into the
                // zip but not the manifest, so it is reached only by URL.
                put(zip, "OEBPS/content.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"3.0\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>Test Book</dc:title><dc:language>en</dc:language></metadata>"
                        + "<manifest><item id=\"nav\" href=\"nav.xhtml\" media-type=\"application/xhtml+xml\" properties=\"nav\"/>"
                        + "<item id=\"ch1\" href=\"text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"ch2\" href=\"text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
                        + "<spine><itemref idref=\"ch1\"/><itemref idref=\"ch2\"/></spine></package>");
                // The second contents entry links to element s2 in ch2, which the menu test
                // expects back as elementId.
                put(zip, "OEBPS/nav.xhtml", "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\">"
                        + "<head><title>Contents</title></head><body><nav epub:type=\"toc\"><ol>"
                        + "<li><a href=\"text/ch1.xhtml\">One</a></li><li><a href=\"text/ch2.xhtml#s2\">Two</a></li></ol></nav></body></html>");
                put(zip, "OEBPS/text/ch1.xhtml", String.format(CHAPTER, "One"));
                put(zip, "OEBPS/text/ch2.xhtml", String.format(CHAPTER, "Two"));
                // Adds a MathML element after the paragraph, giving the server a document that
                // needs MathJax.
                put(zip, "OEBPS/text/math.xhtml", String.format(CHAPTER, "Math").replace("</p>", "</p><math><mi>x</mi></math>"));
            }
        }
        // Content id 7 with order-7 in library L1 and language en; the file path ties the row to
        // the zip above.
        ContentMasterDao.addContent(DbManager.getHelper(context), 7, "uuid-7", "EPUB", file.getPath(), "NONE",
                "Test Book", "Publisher", "Writer", "", "L1", "order-7", "", "", "978", "", "", "", "City Library", "en");
        // Always 7, matching the fixed folder and file name.
        return 7;
    }

    private void open(int contentId) {
        if (controller != null) {
            controller.destroy();
        }
        // The intent is built from the stored row, so the book must be added before this.
        controller = Robolectric.buildActivity(EpubWebViewActivity.class,
                EpubIntents.buildViewerIntent(context, ContentDao.findByContentId(DbManager.getHelper(context), contentId))).setup();
        activity = controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastCall() {
        // Reader API calls reach the page as javascript: URLs, so the last loaded URL is the
        // latest call.
        return shadowOf(activity.mainWebView).getLastLoadedUrl();
    }

    private EpubWebViewActivity.MainReaderBridge bridge() {
        // The activity registers its bridge object on the main WebView under the name "bridge".
        return (EpubWebViewActivity.MainReaderBridge) shadowOf(activity.mainWebView).getJavascriptInterface("bridge");
    }

    /** The reader opens, and the page counter and the reader page report as they would. */
    private void openAndShow(String idref, int spineIndex, int pageIndex) {
        bridge().onReaderInitialized();
        EpubWebViewActivity.SecondReaderBridge counter =
                (EpubWebViewActivity.SecondReaderBridge) shadowOf(activity.secondWebView).getJavascriptInterface("bridge");
        counter.onReaderInitialized();
        // The second WebView reports the page counts: ch1 has 3 and ch2 has 2, so the book has 5
        // pages.
        counter.onPaginationChanged("{\"idref\":\"ch1\",\"spineIndex\":0,\"pageIndex\":0,\"pageCount\":3}");
        counter.onPaginationChanged("{\"idref\":\"ch2\",\"spineIndex\":1,\"pageIndex\":0,\"pageCount\":2}");
        // The main view reports the shown page only after the counts are known; for ch2 at page
        // index 1 the label reads 3 + 1 + 1 = 5, shown as 5/5.
        bridge().onPaginationChanged("{\"idref\":\"" + idref + "\",\"spineIndex\":" + spineIndex + ",\"pageIndex\":" + pageIndex + ",\"pageCount\":2}");
        idle();
    }

    private void touch(float fromX, float toX) {
        float y = 200;
        // Down, move and up events 10 ms apart at a fixed height; equal fromX and toX make a tap,
        // different ones a swipe.
        activity.mainWebView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, y, 0));
        activity.mainWebView.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        activity.mainWebView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void pageChangeUpdatesLabelAndPositionAndTheClosedBookReopensThere() throws Exception {
        open(addBook(false));
        bridge().onReaderInitialized();
        idle();
        // The first reader call opens the book at the OPF's folder, with its slashes escaped in
        // the JSON.
        assertTrue(lastCall(), lastCall().startsWith("javascript:reader.openBook({\"rootUrl\":\"\\/OEBPS\\/\""));

        openAndShow("ch2", 1, 1);
        assertEquals("5/5", ((TextView) activity.findViewById(R.id.epub_menu_page)).getText().toString());
        assertEquals("ch2", EpubWebViewActivity.bookInfo.contentInfo.lastReadSpineId);
        assertEquals(1, EpubWebViewActivity.bookInfo.contentInfo.lastReadPageNo);
        // Marks the shown page, so the bookmark list saved on close has exactly one entry.
        activity.findViewById(R.id.epubviewlib_toolbar_bookmark_btn).performClick();

        activity.onBackPressed();
        // Back asks for confirmation; the positive button finishes the activity and saves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        // The saved parameters are read from the row's ebookInfo.
        IprEpubViewerParam stored = EpubViewerParamUtil.loadParam(context, ContentDao.findByContentId(DbManager.getHelper(context), 7).ebookInfo);
        assertEquals(new ReadingPosition("ch2", 1, 1), stored.contentInfo.arrBookmarkInfo.get(0));

        // Reopening destroys the first activity; the new one starts from the saved position.
        open(7);
        bridge().onReaderInitialized();
        idle();
        // The open call now ends with the saved position, ch2 page 1.
        assertTrue(lastCall(), lastCall().endsWith("{\"idref\":\"ch2\",\"pageIndex\":1})"));
    }

    @Test
    public void tapsAndFlingsTurnPagesAndTheMiddleTogglesTheMenuWhoseContentsJumpToAChapter() throws Exception {
        open(addBook(false));
        openAndShow("ch1", 0, 0);
        // Touch zones are fractions of the display width: 5% lies at the left edge, 95% at the
        // right and 50% in the middle.
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();

        touch(width * 0.05f, width * 0.05f);
        assertEquals("javascript:reader.previousPage()", lastCall());
        touch(width * 0.95f, width * 0.95f);
        assertEquals("javascript:reader.nextPage()", lastCall());
        // A right-to-left swipe from 90% to 10% also turns the page forward.
        touch(width * 0.9f, width * 0.1f);
        assertEquals("javascript:reader.nextPage()", lastCall());
        touch(width * 0.5f, width * 0.5f);
        assertEquals(View.VISIBLE, visibility(R.id.epub_menu_top));

        activity.findViewById(R.id.epubviewlib_toolbar_menu_btn).performClick();
        AlertDialog contents = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 is the second nav entry, Two.
        assertEquals("Two", shadowOf(contents).getItems()[1].toString());
        shadowOf(contents).clickOnItem(1);
        idle();
        // The jump starts at page 0 of ch2 and keeps the s2 fragment from the link; choosing an
        // entry also hides the menu.
        assertTrue(lastCall(), lastCall().endsWith("{\"idref\":\"ch2\",\"pageIndex\":0,\"elementId\":\"s2\"})"));
        assertEquals(View.GONE, visibility(R.id.epub_menu_top));
    }

    @Test
    public void bookmarkButtonMarksAndUnmarksTheShownPage() throws Exception {
        open(addBook(false));
        // Shows ch1 at page index 1, the page the bookmark is set on.
        openAndShow("ch1", 0, 1);
        View button = activity.findViewById(R.id.epubviewlib_toolbar_bookmark_btn);

        // The selected state follows whether the shown page is in the bookmark list; the second
        // click removes the same entry.
        button.performClick();
        assertTrue(button.isSelected());
        assertEquals(1, EpubWebViewActivity.bookInfo.contentInfo.arrBookmarkInfo.size());
        button.performClick();
        assertFalse(button.isSelected());
        assertTrue(EpubWebViewActivity.bookInfo.contentInfo.arrBookmarkInfo.isEmpty());
    }

    @Test
    public void readAloudSpeaksTheSentencesOfThePageAndStopsAtItsEnd() throws Exception {
        open(addBook(false));
        openAndShow("ch1", 0, 0);
        // The shadow needs English declared available, and its init listener called with SUCCESS,
        // before the activity speaks.
        ShadowTextToSpeech.addLanguageAvailability(Locale.ENGLISH);
        ShadowTextToSpeech tts = shadowOf(activity.textToSpeech);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // With auto-play off, reading stops at the end of the page instead of going on.
        AppPreferences.setTtsAutoPlay(context, false);

        activity.findViewById(R.id.epub_menu_tts_btn).performClick();
        // Starting read-aloud asks the page for the sentences of the current page, 0.
        assertEquals("javascript:reader.playTts(0)", lastCall());
        // The page answers with two sentences; the activity asks for sentence 0 and switches to
        // the read-aloud menu.
        bridge().onTtsSentences(2);
        idle();
        assertEquals("javascript:reader.speakSentence(0)", lastCall());
        assertEquals(View.VISIBLE, visibility(R.id.epub_menu_tts));
        // speak passes a sentence's text with the index of the next one; once it is spoken, the
        // activity asks for sentence 1.
        bridge().speak("First sentence.", 1);
        idle();
        assertEquals("First sentence.", tts.getLastSpokenText());
        assertEquals("javascript:reader.speakSentence(1)", lastCall());
        // Next index 2 equals the count of 2, so reading stops and the normal menu returns.
        bridge().speak("Second one.", 2);
        idle();
        assertEquals("javascript:reader.stopTts(0)", lastCall());
        assertEquals(View.GONE, visibility(R.id.epub_menu_tts));
        assertEquals(View.VISIBLE, visibility(R.id.epub_menu_normal));
    }

    @Test
    public void resourceServerServesTheReaderPageAndTheBookWithInjectedScriptsAndRanges() throws Exception {
        open(addBook(false));
        String readerPage = shadowOf(activity.mainWebView).getLastLoadedUrl();
        // Everything up to and including the last slash of the reader page URL is the server root.
        String root = readerPage.substring(0, readerPage.lastIndexOf('/') + 1);
        assertTrue(fetch(readerPage, null, 200).contains("var reader"));

        String chapter = fetch(root + "OEBPS/text/ch1.xhtml", null, 200);
        // Served chapters get a script tag at the start of head that loads the reading-system
        // script under /1/.
        assertTrue(chapter, chapter.contains("<head><script id=\"readium_epubReadingSystem_inject1\""));
        assertTrue(chapter.contains("src=\"/1/readium_epubReadingSystem_inject.js\""));
        assertTrue(fetch(root + "1/readium_epubReadingSystem_inject.js", null, 200).contains("readium_set_epubReadingSystem"));
        // MathJax is added only to documents that contain MathML.
        assertFalse(chapter.contains("readium_MathJax.js"));
        // a document with MathML gets MathJax too, which the reader's server has
        assertTrue(fetch(root + "OEBPS/text/math.xhtml", null, 200).contains("src=\"/readium_MathJax.js\""));
        assertTrue(fetch(root + "readium_MathJax.js", null, 200).contains("MathJax"));
        // bytes=1-4 asks for the four bytes from offset 1, the "html" of "<html", with status 206.
        assertEquals("html", fetch(root + "OEBPS/text/ch2.xhtml", "bytes=1-4", 206));
        // A file absent from the zip answers 404.
        fetch(root + "OEBPS/missing.xhtml", null, 404);
    }

    /**
     * Asserts the status before any read; for 400 and above it returns null, because
     * getInputStream throws on error statuses.
     */
    private static String fetch(String url, String range, int status) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        assertEquals(status, connection.getResponseCode());
        if (status >= 400) {
            return null;
        }
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the first token the whole body; an empty body gives "".
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void brokenEpubShowsTheInitialisationFailure() throws Exception {
        open(addBook(true));
        idle();
        // Opening a zip without container.xml shows this toast and finishes the activity.
        assertEquals("컨텐츠 초기화에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
