/*
 * Tests the import screen's handling of app links by delivering each one as a VIEW intent to
 * AbookaImportEbook_Activity, with a new local library server for each test and the download
 * manager shadowed as in DownloadingActivityTest. Tests grant storage and phone-state permission
 * where they need it and open the screen through open(), which pumps the main looper and advances
 * its clock until the screen finishes or starts something. Each test then checks what was started
 * or stored: the download screen, the EPUB viewer, the main screen, a logged-in library row, or a
 * permission dialog. Download and licence steps are driven through DownloadingActivityTest's
 * helpers.
 */
package com.welvidex.ebooklib.abooka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;

import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.CryptoUtil;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.DownloadingActivity;
import com.welvidex.ebooklib.epublib.DownloadingActivityTest;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.readium.EpubWebViewActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.libraryserver.LibraryServer;

/** The app's links delivered as the system delivers them (VIEW intents), with the local library server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingActivityTest.DeviceDownloadManager.class)
public class AbookaImportEbookActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so no two tests share a server.
     */
    LibraryServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // Closed both here and in tearDown, so each test's database helper is opened afresh and
        // none is left open afterwards.
        DbManager.close();
        app = RuntimeEnvironment.getApplication();
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DbManager.close();
    }

    /**
     * Grants both storage permissions and phone state; deniedPermissionOffersRetryAndExit leaves
     * this out and feeds a denial in by hand.
     */
    public static void grantStorage(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Opens the import screen with the link and runs the main looper until it finishes or started something (bounded). */
    public static AbookaImportEbook_Activity open(Application app, String link) throws InterruptedException {
        // setClass targets the import screen directly, where the system would resolve the link's
        // scheme through the manifest.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, AbookaImportEbook_Activity.class);
        AbookaImportEbook_Activity a = Robolectric.buildActivity(AbookaImportEbook_Activity.class, view).setup().get();
        // Runs at most 100 rounds of 50 ms, about 5 s, and stops early once the screen finishes or
        // has started an activity; peek leaves the intent for the test to read.
        for (int k = 0; k < 100 && !a.isFinishing() && shadowOf(a).peekNextStartedActivity() == null; k++) {
            Thread.sleep(50);
            // the clock moves on too, past the one-second splash before a download
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return a;
    }

    @Test
    public void downbookLinkRegistersTheLibraryRunsTheDownloadAndOpensTheBook() throws Exception {
        grantStorage(app);
        AppPreferences.setNetUse(app, true);
        // Builds the link for library 11's site and order 7001; the same string must come back
        // unchanged as the contentUrl extra.
        String link = DownloadingActivityTest.downbookLink(app, server.siteUrl("11"), "7001");
        AbookaImportEbook_Activity a = open(app, link);
        // Read with peekNextStartedActivityForResult because the import screen starts the download
        // screen for a result, which the test feeds back later with receiveResult.
        Intent started = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(DownloadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("contentUrl"));

        // the download screen registers the seller's libraries, then stops at the licence step
        DownloadingActivityTest.runUntilFinished(Robolectric.buildActivity(DownloadingActivity.class, started).setup().get());
        // The seller's libraries are registered before the licence step stops the download, so
        // library 11's row exists with its title.
        assertEquals("Maple Town Library", LibraryMasterDao.findLibrary(DbManager.getHelper(app), null, "11").get("LM_TITLE"));
        // behind the check the DRM-free book is stored, and the import screen opens it
        DownloadingActivityTest.downloadDrmFree(app, server.siteUrl("11"), "7001", "A Walk in the Stub Woods", "EPUB", "sample.epub");
        // Returning RESULT_OK from the download screen makes the import screen open the book, now
        // stored, in the EPUB viewer.
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent());
        assertEquals(EpubWebViewActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void downbookLinkOfAStoredBookOpensIt() throws Exception {
        grantStorage(app);
        AppPreferences.setNetUse(app, true);
        // The book is stored first, so the link finds it and the screen opens it directly without
        // the download screen.
        DownloadingActivityTest.downloadDrmFree(app, server.siteUrl("11"), "7001", "A Walk in the Stub Woods", "EPUB", "sample.epub");
        AbookaImportEbook_Activity a = open(app, DownloadingActivityTest.downbookLink(app, server.siteUrl("11"), "7001"));
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(EpubWebViewActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the order sequence as a string extra.
        assertEquals("7001", viewer.getStringExtra("order_seq"));
    }

    @Test
    public void lendingLinkOfAMemberRequestsALoanAndOffersItsDownload() throws Exception {
        grantStorage(app);
        // Logs in through the member QR link first, so the lending link below acts for member
        // 2001.
        open(app, memberQrLink());
        assertEquals("Y", AppPreferences.getLoginYn(app));
        // a parameter after the book's is not part of its id
        AbookaImportEbook_Activity a = open(app, "lending://?book_seq=503&from=web");
        // Polls up to about 5 s, skipping any non-AlertDialog that is the latest dialog before the
        // offer appears.
        for (int k = 0; k < 100 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); k++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("컨텐츠를 다운로드 하시겠습니까?", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DownloadingActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("contentUrl").startsWith("downbook://"));
        // the download screen reads the link, asks the server for the loan's MEBL (for the member's
        // registered device) and stops at the licence step
        DownloadingActivityTest.get(server.siteUrl("12") + "Api/Member_Device_Reg_For_Mem_Seq.aspx?mem_seq=2001&device_uuid="
                + DeviceIdentifier.getUdid(app));
        DownloadingActivity down = Robolectric.buildActivity(DownloadingActivity.class, started).setup().get();
        DownloadingActivityTest.runUntilFinished(down);
        // The flow ends at the licence step, so the toast shown there is what the test checks.
        assertEquals("인증에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lendingLinkOfALoggedOutUserGoesToTheMainScreen() throws Exception {
        grantStorage(app);
        // With no log-in, the lending link is passed on to MainActivity in the downuri extra, and
        // the import screen finishes.
        AbookaImportEbook_Activity a = open(app, "lending://?book_seq=503");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("lending://?book_seq=503", next.getStringExtra("downuri"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void guestQrLinkLogsIn() throws Exception {
        grantStorage(app);
        // A guest link names library 11 and a guest id; logging in stores the library with the
        // local server's site URL, marks the app logged in with id 11, and opens the main screen.
        AbookaImportEbook_Activity a = open(app, "qrguest://?server_id=11&guest_id=g77");
        HashMap<String, String> lib = LibraryMasterDao.findLibrary(DbManager.getHelper(app), null, "11");
        assertEquals("Y", AppPreferences.getLoginYn(app));
        assertEquals("11", AppPreferences.getId(app));
        assertEquals(server.siteUrl("11"), lib.get("LM_SITE_URL"));
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** A member's QR link: library 12, member 2001, each value AES-encrypted with the app's key, in hex. */
    static String memberQrLink() throws Exception {
        // Both values go through sealed(), so the screen must decrypt each one before it can log
        // in.
        return "qrlogin://?lib_seq=" + sealed("12") + "&mem_seq=" + sealed("2001");
    }

    static String sealed(String value) throws Exception {
        // encryptAes returns Base64; decoding that to bytes and passing them to ByteEncoder gives
        // the hex form the link carries.
        return ByteEncoder.encode(Base64.decode(CryptoUtil.encryptAes("AES_KEY_16_BYTES", value), Base64.DEFAULT));
    }

    @Test
    public void memberQrLinkLogsIn() throws Exception {
        grantStorage(app);
        open(app, memberQrLink());
        // The row for library 12 stores member sequence 2001 and the server's site URL for that
        // library.
        HashMap<String, String> row = LibraryMasterDao.findLibrary(DbManager.getHelper(app), null, "12");
        assertEquals("2001", row.get("LM_MEM_SEQ"));
        assertEquals(server.siteUrl("12"), row.get("LM_SITE_URL"));
        assertEquals("Y", AppPreferences.getLoginYn(app));
    }

    @Test
    public void deniedPermissionOffersRetryAndExit() throws Exception {
        AbookaImportEbook_Activity a = open(app, "qrguest://?server_id=11&guest_id=g77");
        // Request code 11 is passed as given, and -1 is PackageManager.PERMISSION_DENIED, so this
        // feeds in a denial as the system would.
        a.onRequestPermissionsResult(11, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {-1});
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("권한요청 다시보기", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button exits: after idling, the screen is finishing.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
