/*
 * Opens PDF books added by PdfTestBook in EzPdfActivity under Robolectric, launching each by
 * content id through createIntent. open waits until the side layer and media info are set, and the
 * tests then send touches, key events, clicks and list-row taps, idling the main looper after each
 * step. Results are read from the static PDFView and viewer parameters as well as from the stored
 * ContentRecord, so both the screen and the saved position, bookmarks and files are checked. The
 * controller is kept in a field so tearDown can pause, stop and destroy whichever activity is
 * still open, and the database is closed before and after each test.
 */
package com.welvidex.ebooklib.epublib.ezpdf;

import static com.welvidex.ebooklib.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.epublib.PdfTestBook;
import com.welvidex.ebooklib.epublib.ezpdf.util.ezPdfViewerParam$BookmarkInfo;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.EpubViewerParamUtil;
import com.welvidex.ebooklib.epublib.util.IprEpubViewerParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

import java.io.File;
import java.time.Duration;

import udk.android.reader.view.pdf.PDFView;

/** EzPdfActivity opening a downloaded DRM-free book from the database, as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class EzPdfActivityTest {

    private Context context;
    /**
     * Set by open and by tests that build the activity directly; it stays null when no activity
     * was built, which tearDown checks.
     */
    private ActivityController<EzPdfActivity> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Closes any database helper still open from an earlier test before this one uses the
        // database.
        DbManager.close();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        DbManager.close();
    }

    /**
     * Launches the activity for a stored content id and waits until sideLayer and mediaInfos are
     * set; waitFor's result is not checked, so a timeout shows up as a failing assertion later.
     */
    private EzPdfActivity open(int contentId) throws Exception {
        controller = Robolectric.buildActivity(EzPdfActivity.class, EzPdfActivity.createIntent(context, contentId)).setup();
        EzPdfActivity activity = controller.get();
        waitFor(() -> activity.sideLayer != null && activity.mediaInfos != null);
        return activity;
    }

    /**
     * Reads the record from the database on each call, so assertions see what the activity stored.
     */
    private ContentRecord record(int contentId) {
        return ContentDao.findByContentId(DbManager.getHelper(context), contentId);
    }

    /**
     * Sends one touch event at (x, y) with equal down and event times, then recycles the event.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Runs the main looper's due tasks without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensTheBookAndTurnsPagesWithThePositionSaved() throws Exception {
        // A DRM-free four-page book opens at page 1, and the position is stored as page/total,
        // here 1/4.
        int contentId = PdfTestBook.add(context, "NONE", 2);
        EzPdfActivity activity = open(contentId);
        PDFView pdfView = EzPdfActivity.getPdfView();
        assertEquals(4, pdfView.getPageCount());
        assertEquals(1, pdfView.getPage());
        assertEquals("1/4", record(contentId).positionRate);

        // a tap at the right edge of the screen
        View root = activity.getWindow().getDecorView();
        // A down and up near the right edge, halfway down the screen, counts as a page-forward
        // tap: 1/4 becomes 2/4.
        touch(root, MotionEvent.ACTION_DOWN, activity.screenWidth - 5, activity.screenHeight / 2f);
        touch(root, MotionEvent.ACTION_UP, activity.screenWidth - 5, activity.screenHeight / 2f);
        idle();
        assertEquals(2, pdfView.getPage());
        assertEquals("2/4", record(contentId).positionRate);

        // the seek bar, released at the third page
        SeekBar seekBar = activity.findViewById(R.id.ezpdf_seekbar);
        // Seek bar progress counts from 0, so progress 2 released through onStopTrackingTouch goes
        // to page 3.
        seekBar.setProgress(2);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        idle();
        assertEquals(3, pdfView.getPage());
        // The progress dialog shown while moving must be gone once the page is reached.
        assertFalse(activity.progressDialog.isShowing());

        // a page thumbnail
        activity.findViewById(R.id.ezpdf_thumnail_btn).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.sideLayer.getVisibility());
        // Row 3 of the thumbnail list is page 4; the 300 ms idle lets delayed work run before the
        // page and stored position are checked.
        activity.sideLayer.performItemClick(null, 3, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(4, pdfView.getPage());
        assertEquals("4/4", record(contentId).positionRate);

        // opened again, the book is at the page it was left at
        controller.pause().stop().destroy();
        activity = open(contentId);
        assertEquals(4, EzPdfActivity.getPdfView().getPage());

        // with the volume keys turning pages, the back key still closes the open layer
        AppPreferences.setMoveToVolumeKey(context, true);
        activity.findViewById(R.id.ezpdf_thumnail_btn).performClick();
        idle();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(View.INVISIBLE, activity.sideLayer.getVisibility());
    }

    /**
     * Counts the bookmarks held in memory in the static viewer parameters.
     */
    private static int bookmarkCount() {
        return EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo.size();
    }

    /**
     * Counts the bookmarks in the parameters loaded from the record's stored ebookInfo, i.e. what
     * was persisted.
     */
    private int savedBookmarkCount(int contentId) {
        IprEpubViewerParam saved = EpubViewerParamUtil.loadParam(context, record(contentId).ebookInfo);
        return saved.contentInfo.arrBookmarkInfo.size();
    }

    @Test
    public void bookmarksAreToggledListedAndRemoved() throws Exception {
        int contentId = PdfTestBook.add(context, "NONE", 2);
        EzPdfActivity activity = open(contentId);
        PDFView pdfView = EzPdfActivity.getPdfView();
        ImageView bookmarkIcon = activity.findViewById(R.id.ezpdf_bookmark_img);

        // Bookmarks the first page, then the page reached by page(3); both are in memory and the
        // icon shows the on image.
        bookmarkIcon.performClick();
        pdfView.page(3);
        bookmarkIcon.performClick();
        idle();
        assertEquals(2, bookmarkCount());
        assertEquals(R.drawable.bookmark_on, shadowOf(bookmarkIcon.getDrawable()).getCreatedFromResId());

        // the current page is bookmarked, though not first in the list: the toggle takes it off
        bookmarkIcon.performClick();
        idle();
        assertEquals(1, bookmarkCount());
        // The bookmark left is the first one added, with pageIndex 1.
        assertEquals(1, ((ezPdfViewerParam$BookmarkInfo) EzPdfActivity.viewerParams.contentInfo.arrBookmarkInfo.get(0)).pageIndex);
        assertEquals(R.drawable.bookmark_off, shadowOf(bookmarkIcon.getDrawable()).getCreatedFromResId());
        // The removal is persisted too: the stored parameters hold one bookmark.
        assertEquals(1, savedBookmarkCount(contentId));
        // Bookmarks the current page again, so the list below has two rows.
        bookmarkIcon.performClick();
        idle();

        // the bookmark list: a row opens its page; in edit mode all are checked and removed
        touch(activity.findViewById(R.id.epubviewlib_toolbar_bookmark_btn), MotionEvent.ACTION_DOWN, 1, 1);
        idle();
        assertEquals(View.VISIBLE, activity.bookmarkLayer.getVisibility());
        ListView list = activity.bookmarkLayer.findViewById(R.id.epubviewlib_bookmark_list);
        assertEquals(2, list.getAdapter().getCount());
        // getView builds a new row bound to position 1; clicking its root layout goes to that
        // bookmark's page, 1, and hides the layer.
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.epubviewlib_root_layout).performClick();
        idle();
        assertEquals(1, pdfView.getPage());
        assertEquals(View.INVISIBLE, activity.bookmarkLayer.getVisibility());

        // In edit mode the toggle button checks all rows and remove deletes them; the result is
        // checked in memory, in the adapter and in storage.
        activity.showBookmarks();
        idle();
        activity.bookmarkLayer.findViewById(R.id.epubviewlib_toolbar_edit_btn).performClick();
        activity.bookmarkLayer.findViewById(R.id.epubviewlib_toolbar_edit_checkbox_toggle_btn).performClick();
        activity.bookmarkLayer.findViewById(R.id.epubviewlib_toolbar_edit_remove_btn).performClick();
        idle();
        assertEquals(0, bookmarkCount());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, savedBookmarkCount(contentId));
    }

    @Test
    public void tableOfContentsListsTwoLevelsAndOpensAnEntry() throws Exception {
        // The contents of this book give three rows over two levels, and a second-level title is
        // indented by three spaces.
        EzPdfActivity activity = open(PdfTestBook.add(context, "NONE", 2));
        touch(activity.findViewById(R.id.epubviewlib_toolbar_menu_btn), MotionEvent.ACTION_DOWN, 1, 1);
        idle();
        assertEquals(View.VISIBLE, activity.tocLayer.getVisibility());
        ListView list = activity.tocLayer.findViewById(R.id.abookalib_toc_list);
        assertEquals(3, list.getAdapter().getCount());
        View section = list.getAdapter().getView(1, null, list);
        assertEquals("   Section 1.1", ((android.widget.TextView) section.findViewById(R.id.abookalib_title_text)).getText().toString());
        // Row 2 opens page 3 and hides the TOC layer.
        list.getAdapter().getView(2, null, list).findViewById(R.id.abookalib_root_layout).performClick();
        idle();
        assertEquals(3, EzPdfActivity.getPdfView().getPage());
        assertEquals(View.INVISIBLE, activity.tocLayer.getVisibility());
    }

    @Test
    public void oneEntryContentsAreListedAndNoneFallBackToThumbnails() throws Exception {
        // A contents list with one entry still shows that single row.
        EzPdfActivity activity = open(PdfTestBook.add(context, "NONE", 1));
        activity.showToc();
        idle();
        ListView list = activity.tocLayer.findViewById(R.id.abookalib_toc_list);
        assertEquals(1, list.getChildCount());
        controller.pause().stop().destroy();

        // With no contents entries, showToc shows the thumbnail side layer instead and leaves the
        // TOC layer hidden.
        activity = open(PdfTestBook.add(context, "NONE", 0));
        activity.showToc();
        idle();
        assertEquals(View.VISIBLE, activity.sideLayer.getVisibility());
        assertEquals(View.INVISIBLE, activity.tocLayer.getVisibility());
    }

    @Test
    public void searchListsThePagesWithHits() throws Exception {
        EzPdfActivity activity = open(PdfTestBook.add(context, "NONE", 2));
        // The search button is driven by a touch-up event, and the search layout shows at once.
        touch(activity.findViewById(R.id.epubviewlib_toolbar_search_btn), MotionEvent.ACTION_UP, 1, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ezpdf_search_layout).getVisibility());
        ((EditText) activity.findViewById(R.id.ezpdf_search_edittext)).setText("apple");
        activity.findViewById(R.id.ezpdf_search_button).performClick();
        // The search runs in the background; the wait ends once the service is idle and the toast
        // with the hit count has appeared.
        waitFor(() -> !activity.textSearchService.isSearchingNow() && "2개의 단어가 검색되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        ListView list = activity.findViewById(R.id.ezpdf_search_listview);
        // The result list holds the page numbers with hits, 2 and 4, and tapping row 1 goes to
        // page 4.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, list.getAdapter().getItem(0));
        assertEquals(4, list.getAdapter().getItem(1));
        list.getAdapter().getView(1, null, list).findViewById(R.id.ezpdf_row_textview).performClick();
        idle();
        assertEquals(4, EzPdfActivity.getPdfView().getPage());
    }

    @Test
    public void closingAfterConfirmDeletesTheReadableCopy() throws Exception {
        int contentId = PdfTestBook.add(context, "NONE", 2);
        EzPdfActivity activity = open(contentId);
        // While the book is open a readable copy sits under the temp root at <id>/<id>.pdf.
        File copy = new File(StoragePaths.getTempRoot(context) + "/" + contentId + "/" + contentId + ".pdf");
        assertTrue(copy.exists());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative answer keeps the activity open; only the positive one finishes it and
        // deletes the copy.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(copy.exists());
    }

    @Test
    public void aDrmBookWithoutLicenceIsRefused() throws Exception {
        // Type MOA with an encryption.xml in the book folder and no licence: the activity shows
        // the read-failure toast, finishes, and the PDF view is never opened.
        int contentId = PdfTestBook.add(context, "MOA", 2);
        File encryption = new File(StoragePaths.getBookDir(context, contentId), "META-INF/encryption.xml");
        encryption.getParentFile().mkdirs();
        java.nio.file.Files.write(encryption.toPath(), "<encryption/>".getBytes("UTF-8"));
        controller = Robolectric.buildActivity(EzPdfActivity.class, EzPdfActivity.createIntent(context, contentId)).setup();
        EzPdfActivity activity = controller.get();
        waitFor(activity::isFinishing);
        assertEquals("PDF를 읽는데 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(EzPdfActivity.getPdfView().isOpened());

        // a DRM type the viewer does not know leaves no file to open
        controller.pause().stop().destroy();
        // Cleared so the next check cannot pass on the toast from the step above.
        ShadowToast.reset();
        // A DRM type the viewer does not know ends the same way, with the same toast.
        controller = Robolectric.buildActivity(EzPdfActivity.class, EzPdfActivity.createIntent(context, PdfTestBook.add(context, "OTHER", 2))).setup();
        EzPdfActivity other = controller.get();
        waitFor(other::isFinishing);
        assertEquals("PDF를 읽는데 실패하였습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageAudioPlaysPausesAndStopsOnPageChange() throws Exception {
        // A book with no contents entries gets a Sound annotation, a 30 by 30 box at (20, 20),
        // added to its first page with PDFBox and saved in place; on opening, the audio layer
        // shows.
        int contentId = PdfTestBook.add(context, "NONE", 0);
        File file = new File(StoragePaths.getBookDir(context, contentId), contentId + ".pdf");
        try (PDDocument document = PDDocument.load(file)) {
            COSDictionary sound = new COSDictionary();
            sound.setName(COSName.SUBTYPE, "Sound");
            sound.setItem(COSName.RECT, new PDRectangle(20, 20, 30, 30).getCOSArray());
            document.getPage(0).getAnnotations().add(PDAnnotation.createAnnotation(sound));
            document.save(file);
        }
        EzPdfActivity activity = open(contentId);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ezpdf_audio_layer).getVisibility());

        // Play, pause and resume map onto the PDF view's media states, and the activity's
        // mediaPlaying flag follows play.
        activity.findViewById(R.id.ezpdf_play_btn).performClick();
        idle();
        PDFView pdfView = EzPdfActivity.getPdfView();
        assertTrue(pdfView.isMediaActivatedAsPlaying());
        assertTrue(activity.mediaPlaying);
        activity.findViewById(R.id.ezpdf_pause_btn).performClick();
        assertTrue(pdfView.isMediaActivatedAsPausing());
        activity.findViewById(R.id.ezpdf_resume_btn).performClick();
        assertTrue(pdfView.isMediaActivatedAsPlaying());

        // Going to another page stops the page audio, clears the flag and hides the audio layer.
        activity.gotoPage(2);
        idle();
        assertFalse(pdfView.isMediaActivatedAsPlaying());
        assertFalse(activity.mediaPlaying);
        assertEquals(View.GONE, activity.findViewById(R.id.ezpdf_audio_layer).getVisibility());
    }
}
