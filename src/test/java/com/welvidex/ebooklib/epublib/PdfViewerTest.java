/*
 * Exercises PdfViewer on a book from PdfTestBook. The test stores a saved position and opens the
 * viewer. It waits for the viewer to copy the file into a temp directory and call the page's init
 * through a javascript URL. It then acts as the page by calling the registered JavaScript
 * interface directly, and checks edge taps, a refused reading-log upload, and the back-key dialog
 * that closes the viewer and deletes the copy. The database is closed before and after each test.
 */
package com.welvidex.ebooklib.epublib;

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

import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.MemberTable;
import com.welvidex.ebooklib.abooka.db.ReadStatusQuery;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import okhttp3.ResponseBody;
import retrofit2.Response;

import java.io.File;
import java.io.InputStream;
import java.util.Date;

/** PdfViewer showing a downloaded book through assets/pdf/web/viewer.html (pdf.js) in its WebView. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {

    private Context context;
    /**
     * Each test must build this controller, since tearDown runs it down without checking for null.
     */
    private ActivityController<PdfViewer> controller;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Closing first makes this test's book go into a newly opened helper.
        DbManager.close();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        DbManager.close();
    }

    @Test
    public void opensTheBookAtItsPositionAndStoresWhatThePageReports() throws Exception {
        int contentId = PdfTestBook.add(context, "NONE", 2);
        // The stored position has the form page/total; only the page, 3, should reach init.
        ContentMasterDao.updatePositionAndReadDate(DbManager.getHelper(context), contentId, new Date(), "3/4");
        controller = Robolectric.buildActivity(PdfViewer.class, PdfViewer.newIntent(context, contentId)).setup();
        PdfViewer viewer = controller.get();
        ShadowWebView webView = shadowOf(viewer.webView);
        // Path of the readable copy: temp root, then the content id as a directory, then the id
        // plus ".pdf"; for id 5 that is <temp>/5/5.pdf.
        String copy = StoragePaths.getTempRoot(context) + File.separator + contentId + File.separator + contentId + ".pdf";
        // Polled, since copying and loading may finish after setup() returns.
        waitFor(() -> ("javascript:init('" + copy + "','3')").equals(webView.getLastLoadedUrl()));
        assertTrue(new File(copy).exists());

        // the page it loads, with pdf.js, is in the app's assets
        try (InputStream html = context.getAssets().open("pdf/web/viewer.html");
             InputStream pdfJs = context.getAssets().open("pdf/web/pdfjs/pdf.min.js")) {
            // Checks that the viewer page references the bundled pdf.js and that the script asset
            // is not empty.
            assertTrue(new String(html.readAllBytes(), "UTF-8").contains("pdfjs/pdf.min.js"));
            assertTrue(pdfJs.read() > -1);
        }

        // the page reports the open file and the page shown
        PdfViewer.PdfJsInterface page = (PdfViewer.PdfJsInterface) webView.getJavascriptInterface("pdfviewer");
        // The interface is registered under the name pdfviewer; these calls report an open file
        // and page 2 of 4, as the page would.
        page.openPdfOk();
        page.setNumber("2", "4");
        // Idling lets any work the interface posted to the main looper run before the stored
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        String position = ContentDao.findByContentId(DbManager.getHelper(context), contentId).positionRate;
        // Only the ends are checked, so any separator between page 2 and total 4 passes.
        assertTrue(position, position.startsWith("2") && position.endsWith("4"));

        // once open, a touch at the left edge turns back and one at the right edge turns on
        long now = SystemClock.uptimeMillis();
        // WebView hands layout()'s frame to the browser engine, which Robolectric lacks: set it directly
        viewer.webView.setRight(400);
        // Width is right minus left, so with left 0 it is 400, and the taps at x 10 and 390 lie 10
        // from either edge.
        assertEquals(400, viewer.webView.getWidth());
        // Only ACTION_DOWN is sent; each page turn shows up as a javascript URL load.
        viewer.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
        assertEquals("javascript:prevPage()", webView.getLastLoadedUrl());
        viewer.webView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 390, 300, 0));
        assertEquals("javascript:nextPage()", webView.getLastLoadedUrl());

        // a reading-log upload that the server refuses keeps the saved rows for the next upload
        MemberTable.insertBookRow(DbManager.getHelper(context), null, viewer.memSeq, viewer.bookSeq, "k", "9790000000028", "50", null, "PDF");
        // The call argument is passed as null; Response.error builds a failed response with code
        // 500 and an empty body.
        new ErrorCallback(viewer, "k").onResponse(null, Response.error(500, ResponseBody.create(null, "")));
        // A count of 1 shows the row outlived the refused upload.
        assertEquals(1, ReadStatusQuery.listGroupedByEancode(DbManager.getHelper(context), null, viewer.bookSeq, viewer.memSeq).size());

        // back asks first; yes closes and deletes the readable copy
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the positive button posted, so finishing and deleting the copy
        // happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(viewer.isFinishing());
        assertFalse(new File(copy).exists());
    }
}
