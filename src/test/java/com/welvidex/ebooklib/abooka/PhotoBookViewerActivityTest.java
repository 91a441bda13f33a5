/*
 * Drives PhotoBookViewerActivity end to end under Robolectric. Each test copies the bundled
 * photo_viewer_book.zip into the book directory, scans it as a comic or an OPF photobook and
 * stores a content row, then opens the viewer and waits for its first bitmap or a new alert
 * dialog. The tests then act through the seek bars, toolbar buttons, menu key and back key,
 * confirming each alert with its positive button and idling the main looper. The reopen test
 * relies on the mode, direction and page that the first viewer stored before it finished.
 */
package com.welvidex.ebooklib.abooka;

import static com.welvidex.ebooklib.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaZipUtil;
import com.welvidex.ebooklib.abooka.imageviewer.OpfParser;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The book: package.opf (a photobook of ph1.jpg, 22x33 with EXIF, and p02.png), p01.jpg 20x30,
 * p02.png 40x30 (landscape: two comic pages), p03.jpg 24x36, and the META-INF/encryption.xml a
 * MOA book carries. As a comic: 4 photos, 5 pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoBookViewerActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void freshDatabase() {
        // Closes any helper left from an earlier test, so the next DbManager.getHelper opens one
        // for this test's application context.
        DbManager.close();
    }

    /** Puts the zip where the viewer looks and stores its row as the import does. */
    static void storeBook(Context context, int id, String drmType, String orderSeq, boolean photoBook) throws Exception {
        // The archive path is the id's book directory plus "<id>.ZIP" in upper case; for example,
        // id 2 gives <bookDir>/2.ZIP.
        File zip = new File(StoragePaths.getBookDir(context, id) + File.separator + id + ".ZIP");
        // The parent must exist before Files.copy. The copy also throws if the file is already
        // there, so each id can be stored only once per test.
        zip.getParentFile().mkdirs();
        try (InputStream in = PhotoBookViewerActivityTest.class.getResourceAsStream("photo_viewer_book.zip")) {
            Files.copy(in, zip.toPath());
        }
        // The scan always reads through a "NONE" loader, whatever drmType ends up in the row.
        ComicPageLoader loader = new ComicPageLoader("NONE", zip.getPath(), "", "", "");
        Handler handler = new Handler(Looper.getMainLooper());
        // photoBook selects the OPF scan of package.opf or the plain comic scan. Either way,
        // scan.json is passed to addContent with the row.
        AbookaZipUtil.AbookaLoadResult scan = photoBook
                ? AbookaZipUtil.loadOpfArchive(context, loader, handler, new IprThreadStopDataUtil(), "package.opf", new OpfParser.OpfBook())
                : AbookaZipUtil.loadComicArchive(context, loader, handler, new IprThreadStopDataUtil());
        // The title "Book <id>" is what opensAtTheFirstPage reads back from the title bar. The
        // library id "11" and orderSeq sit positionally among the empty fields.
        ContentMasterDao.addContent(DbManager.getHelper(context), id, "uuid" + id, "ZIP", zip.getPath(), drmType,
                "Book " + id, "", "", scan.json, "11", orderSeq, "", "", "", "", "", "", "", "");
    }

    private void storeBook(int id, boolean photoBook) throws Exception {
        storeBook(context, id, "NONE", "", photoBook);
    }

    private PhotoBookViewerActivity open(int id) throws Exception {
        // The latest alert is remembered before opening, so the wait below can tell a dialog
        // raised by this viewer from one left over by an earlier step, such as the exit dialog in
        // the reopen test.
        android.app.Dialog shown = ShadowAlertDialog.getLatestAlertDialog();
        PhotoBookViewerActivity viewer = Robolectric.buildActivity(PhotoBookViewerActivity.class,
                PhotoBookViewerActivity.createIntent(context, id)).setup().get();
        // the load waits until the image view has drawn once
        viewer.findViewById(R.id.imageViewer).draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Waits for either outcome: a decoded page, or a new alert. The alert case is the missing
        // row in contentWithoutRowShowsNoInformation, where currentBitmap stays null.
        waitFor(() -> viewer.currentBitmap != null || ShadowAlertDialog.getLatestAlertDialog() != shown);
        return viewer;
    }

    private static void touch(PhotoBookViewerActivity viewer, int id) {
        // A single ACTION_DOWN at (0,0) is dispatched with no ACTION_UP; the buttons under test
        // respond to that alone.
        viewer.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Releases the visible seek bar at the given progress and returns the confirm dialog. */
    private static AlertDialog releaseSeekBar(PhotoBookViewerActivity viewer, int id, int progress) {
        SeekBar bar = viewer.findViewById(id);
        // The VISIBLE check asserts which bar, normal or reversed, the viewer is showing for its
        // current direction.
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so the listener is taken from the shadow
        // and invoked by hand, as lifting a finger would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void confirm(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper, so the jump or close has
        // happened before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void opensAtTheFirstPage() throws Exception {
        storeBook(1, false);
        PhotoBookViewerActivity viewer = open(1);

        // 20x30 is p01.jpg, the book's first page.
        assertEquals(20, viewer.currentBitmap.getWidth());
        assertEquals(30, viewer.currentBitmap.getHeight());
        assertEquals("Book 1", ((TextView) viewer.findViewById(R.id.gnb_title)).getText().toString());
    }

    @Test
    public void seekBarJumpsToTheConfirmedComicPage() throws Exception {
        storeBook(2, false);
        PhotoBookViewerActivity viewer = open(2);
        // Five comic pages give a maximum of 4, with progress running from 0 to 4.
        assertEquals(4, ((SeekBar) viewer.findViewById(R.id.toolbar_seekbar)).getMax());

        // Progress 3 is the fourth comic page, hence the message starting "4 ". p02.png's
        // landscape spread fills comic pages 2 and 3, so page 4 is the third photo, p03.jpg, which
        // is 24 pixels wide.
        AlertDialog dialog = releaseSeekBar(viewer, R.id.toolbar_seekbar, 3);
        assertTrue(message(dialog).startsWith("4 "));
        confirm(dialog);
        // The jump loads asynchronously, so the test waits until the bitmap shows p03.jpg's width.
        waitFor(() -> viewer.currentBitmap != null && viewer.currentBitmap.getWidth() == 24);

        assertEquals(4, viewer.imageFileData.currentComicCount);
        assertEquals(3, viewer.imageFileData.currentPhotoCount);
        assertEquals(24, viewer.currentBitmap.getWidth());
    }

    @Test
    public void modeDirectionAndPageAreStoredAndResumedAfterClosing() throws Exception {
        storeBook(3, false);
        PhotoBookViewerActivity viewer = open(3);
        // The menu key brings up the top bar so that its mode button can be touched.
        viewer.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        touch(viewer, R.id.gnb_mode_change_btn);
        assertEquals("PHOTO", viewer.imageFileData.mode);
        // Four seconds of virtual time pass without input, after which the top bar is expected to
        // have hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.gnb_layer).getVisibility());

        // In photo mode the same bar counts photos. Progress 2 is the third photo, p03.jpg, which
        // maps back to comic page 4.
        confirm(releaseSeekBar(viewer, R.id.toolbar_seekbar, 2));
        assertEquals(4, viewer.imageFileData.currentComicCount);
        touch(viewer, R.id.toolbar_reverse_btn);
        assertTrue(viewer.imageFileData.isReverse);

        // the back key asks first; only the dialog's confirm closes the viewer
        viewer.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(viewer.isFinishing());
        assertEquals("책을 닫습니다.", message(exit));
        confirm(exit);
        assertTrue(viewer.isFinishing());

        // Reopening must restore all three settings from what the first viewer stored: PHOTO mode,
        // the reversed direction, and photo 3 (p03.jpg, 24 wide).
        PhotoBookViewerActivity reopened = open(3);
        assertEquals("PHOTO", reopened.imageFileData.mode);
        assertTrue(reopened.imageFileData.isReverse);
        assertEquals(3, reopened.imageFileData.currentPhotoCount);
        assertEquals(24, reopened.currentBitmap.getWidth());
        // released where it stands, the reversed bar offers the page shown
        assertTrue(message(releaseSeekBar(reopened, R.id.toolbar_seekbar_reverse, 1)).startsWith("3 "));
    }

    @Test
    public void photoBookShowsItsExifPanel() throws Exception {
        storeBook(4, true);
        PhotoBookViewerActivity viewer = open(4);

        assertEquals("PHOTO", viewer.imageFileData.mode);
        // A photobook opens in PHOTO mode with the mode-change control gone, and the collapsed
        // EXIF panel is showing.
        assertEquals(View.GONE, viewer.findViewById(R.id.gnb_change).getVisibility());
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_exif_invisible).getVisibility());
        // These values are expected from the bundled book's photo metadata. The title goes to a
        // TextView, and the description and camera go into the HTML loaded in the WebView.
        assertEquals("Harbour", ((TextView) viewer.findViewById(R.id.exif_title_txt)).getText().toString());
        assertFalse(((TextView) viewer.findViewById(R.id.exif_date_txt)).getText().toString().isEmpty());
        String html = shadowOf((WebView) viewer.findViewById(R.id.exif_webview)).getLastLoadData().data;
        assertTrue(html.contains("Boats at dawn"));
        assertTrue(html.contains("TestCam"));

        // Clicking the expand button swaps the collapsed panel for its visible layout.
        viewer.findViewById(R.id.exif_visible_btn).performClick();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layout_exif_visible).getVisibility());
    }

    @Test
    public void contentWithoutRowShowsNoInformation() throws Exception {
        // No row exists for id 99, so open returns on the new alert with currentBitmap still null.
        PhotoBookViewerActivity viewer = open(99);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("해당 컨텐츠의 정보를 찾을 수 없습니다.", message(dialog));
        confirm(dialog);
        assertTrue(viewer.isFinishing());
    }
}
