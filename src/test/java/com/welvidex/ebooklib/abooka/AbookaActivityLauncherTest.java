/*
 * Tests AbookaActivityLauncher's opening of stored books against the local library server. Before
 * each test, library 11 is registered for member 1001 with a freshly opened database helper, and a
 * bare Host activity is built that records whether loading is shown. Each test stores content rows
 * and files, calls the launcher, and pumps the main looper until the host starts an activity. The
 * assertions check which viewer the intent names, the extras it carries, the loan end date written
 * back after the server's check, and the messages shown for an expired loan or an empty database.
 * One server instance is shared by the whole class.
 */
package com.welvidex.ebooklib.abooka;

import com.welvidex.ebooklib.LoggedInReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.ezpdf.EzPdfActivity;
import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubs.libraryserver.LibraryServer;

/** Opening stored books of library 11 (logged in as member 1001) against the local library server. */
@RunWith(RobolectricTestRunner.class)
public class AbookaActivityLauncherTest {
    private static LibraryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private Host host;

    /** The screen the launcher is called from, in the part the main and import screens play. */
    public static class Host extends Activity implements ActivityCallback {
        /**
         * The launcher sets and clears this through the two dialog callbacks below, so a test can
         * see whether loading is shown while the loan check runs.
         */
        boolean loading;
        @Override public void showLoadingDialog(Activity activity) { loading = true; }
        @Override public void dismissLoadingDialog() { loading = false; }
        @Override public void onZipMakeFailed() {}
        @Override public void close() {}
        @Override public void updateLoggedOutState() {}
        @Override public void onLoginSuccess() {}
        @Override public void onUnhandledEvent() {}
        @Override public void reloadMenu() {}
        @Override public void openBookshelfForSelect() {}
        @Override public void showLoginScreen() {}
        @Override public void resetEditButtonText() {}
        @Override public void setBackIndicator(boolean canGoBack) {}
        @Override public void startBarcodeScan() {}
        @Override public void onPageTitleChanged(String title) {}
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // Drops the helper cached by an earlier test before library 11 is registered again.
        DbManager.close();
        Info library = LoggedInReader.library11();
        // Registers the library under member 1001 but, unlike LoggedInReader.logIn, does not mark
        // it logged in.
        AppPreferences.registerLibrary(DbManager.getHelper(context), library, "1001");
        AppPreferences.setId(context, library.getId());
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    private void addBook(int id, String type, String drmType, String orderSeq) throws Exception {
        // Stores a content row for library 11 with the given id, type, DRM type and order
        // sequence; the title becomes "Book <id>" and the other columns are empty strings.
        ContentMasterDao.addContent(DbManager.getHelper(context), id, "uuid" + id, type, "", drmType,
                "Book " + id, "", "", "", "11", orderSeq, "", "", "", "", "", "", "", "");
    }

    private Intent started() throws InterruptedException {
        // Polls up to 500 times, about 5 s: sleeping lets the launcher's worker answer, and idling
        // runs what it posts. getNextStartedActivity then consumes the intent, so a later call
        // sees only a newer one.
        for (int i = 0; i < 500 && shadowOf(host).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void openBookChecksTheLoanThenStartsTheViewerOfTheType() throws Exception {
        // A DRM-free EPUB, with its file written at <book root>/31/31.epub so the viewer's path
        // extra points to an existing file.
        addBook(31, "EPUB", "NONE", "7001");
        File epub = new File(StoragePaths.getBookRoot(context) + "/31/31.epub");
        epub.getParentFile().mkdirs();
        Files.write(epub.toPath(), "epub".getBytes());
        AbookaActivityLauncher.openBook(host, ContentDao.findByContentId(DbManager.getHelper(context), 31));
        // Still true right after the call, because the loan check answers later and the loading
        // dialog stays up until then.
        assertTrue(host.loading);

        Intent reader = started();
        assertEquals(EpubWebViewActivity.class.getName(), reader.getComponent().getClassName());
        assertTrue(new File(reader.getStringExtra(context.getString(R.string.CONTENT_EPUB_URL))).exists());
        // The end date comes from the server's answer for order 7001 and is written back to the
        // stored row.
        assertEquals("2099-12-31 18:00:00", ContentDao.findByContentId(DbManager.getHelper(context), 31).endDate);
        assertFalse(host.loading);

        // A PDF row with no file written still reaches EzPdfActivity, which receives the content
        // id as an int extra.
        addBook(32, "PDF", "NONE", "7004");
        AbookaActivityLauncher.openBook(host, ContentDao.findByContentId(DbManager.getHelper(context), 32));
        Intent pdf = started();
        assertEquals(EzPdfActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(32, pdf.getIntExtra("CONTENT_ID", -1));
    }

    @Test
    public void expiredLoanOfADrmBookIsRefused() throws Exception {
        // For order 7002 the server reports the loan as ended; the launcher still starts the
        // viewer, and the refusal appears only once the viewer runs.
        PhotoBookViewerActivityTest.storeBook(context, 33, "MOA", "7002", false);
        AbookaActivityLauncher.openBook(host, ContentDao.findByContentId(DbManager.getHelper(context), 33));
        Intent viewer = started();
        assertEquals(PhotoBookViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // the server answered "loan period is over": the stored dates stay
        assertEquals("", ContentDao.findByContentId(DbManager.getHelper(context), 33).endDate);

        // Building and running the viewer surfaces the refusal; the loop waits up to about 5 s for
        // its alert dialog.
        Robolectric.buildActivity(PhotoBookViewerActivity.class, viewer).setup();
        for (int i = 0; i < 500 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The message is compared character for character, so any change to its wording breaks
        // this test.
        assertEquals("해당 컨텐츠의 사용기간이 만료되었습니다.",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openSingleBookOpensTheNewestBook() throws Exception {
        // With no stored book, the launcher shows a toast instead of starting anything.
        AbookaActivityLauncher.openSingleBook(host);
        assertEquals("책을 열 수 없습니다.\n DB를 확인해주세요.", ShadowToast.getTextOfLatestToast());

        // Once an MZIP row exists, openSingleBook opens it in the photo-book viewer with its id;
        // the empty order sequence does not stop it.
        addBook(34, "MZIP", "NONE", "");
        AbookaActivityLauncher.openSingleBook(host);
        Intent viewer = started();
        assertEquals(PhotoBookViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(34, viewer.getIntExtra("CONTENT_ID", -1));
    }
}
