/*
 * Exercises DownloadingActivity against a local library server, with network use on and the device
 * registered to member 1001. Link downloads go through linkDownload, which starts the screen with
 * a downbook link and runs the main looper until it finishes. DRM-free downloads go through
 * downloadDrmFree, which fills the static bookInfo by hand, calls startDownload and then plays the
 * system download service itself. The DeviceDownloadManager shadow reshapes the service's query
 * cursor. Tests then check the result code, the stored ContentRecord, the book and thumbnail
 * files, or the toast and the missing row.
 */
package com.welvidex.ebooklib.epublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.AbookaImportEbookActivityTest;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import stubs.libraryserver.LibraryServer;

/** The download chain with the local library server; DRM-free books start behind the MOA licence step. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadingActivityTest.DeviceDownloadManager.class)
public class DownloadingActivityTest {

    /** The download service's cursor as a device gives it: the columns the app reads, each also as text. */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        /**
         * Each row of Robolectric's cursor is copied into a MatrixCursor that has just these five
         * columns, so any other column has index -1 there.
         */
        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            Cursor c = super.query(query);
            String[] cols = {"_id", "status", "total_size", "bytes_so_far", "local_uri"};
            MatrixCursor m = new MatrixCursor(cols);
            // A new cursor sits before its first row, so the loop visits each row once.
            while (c.moveToNext()) {
                m.addRow(new Object[] {c.getLong(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("status")),
                        c.getLong(c.getColumnIndex("total_size")), c.getLong(c.getColumnIndex("bytes_so_far")),
                        c.getString(c.getColumnIndex("local_uri"))});
            }
            // The source cursor is closed once it has been copied, and the caller owns the
            // returned copy.
            c.close();
            return m;
        }
    }

    LibraryServer server;
    Context app;

    @Before
    public void setUp() throws Exception {
        DbManager.close();
        app = RuntimeEnvironment.getApplication();
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
        AppPreferences.setNetUse(app, true);
        // the member's device is registered, so the server answers MEBL for its loans
        get(server.siteUrl("11") + "Api/Member_Device_Reg_For_Mem_Seq.aspx?mem_seq=1001&device_uuid=" + DeviceIdentifier.getUdid(app));
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DbManager.close();
    }

    /**
     * The whole body is read and dropped, so the server has handled the request before this
     * returns; the audio viewer test reuses this for the same device registration.
     */
    public static void get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            in.readAllBytes();
        }
    }

    /** A downbook link as the library's site gives it, for a loan of member 1001 in library 11. */
    public static String downbookLink(Context app, String site, String orderSeq) {
        // The order number fills both order_seq and order_detail_seq, and drm=MOADRM makes this a
        // MOA book, which the licence step refuses here.
        String url = site + "Api/Moa_Drm_Mebl.aspx?book_nm=Linked&pub_nm=P&cont_nm=W&cover_url=&order_seq=" + orderSeq
                + "&mem_seq=1001&lib_seq=11&drm=MOADRM&file_type=epub&eancode=9790000000011&order_detail_seq=" + orderSeq;
        // ByteEncoder hex-encodes the URL's bytes and appends them to the downbook prefix from
        // resources; the URL is ASCII, so the default charset in getBytes does not change them.
        return app.getString(R.string.downbook) + ByteEncoder.encode(url.getBytes());
    }

    /** Runs the main looper until the activity finishes, confirming the stored-book dialog (bounded). */
    public static void runUntilFinished(Activity a) throws InterruptedException {
        // This runs up to 200 rounds of 50 ms, about ten seconds, and stops once the activity
        // finishes; any showing AlertDialog, not only the stored-book one, gets its positive
        // button pressed.
        for (int i = 0; i < 200 && !a.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (d instanceof AlertDialog && d.isShowing()) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    DownloadingActivity linkDownload(String orderSeq) throws Exception {
        Intent intent = new Intent(app, DownloadingActivity.class).putExtra("contentUrl", downbookLink(app, server.siteUrl("11"), orderSeq));
        DownloadingActivity a = Robolectric.buildActivity(DownloadingActivity.class, intent).setup().get();
        runUntilFinished(a);
        return a;
    }

    /**
     * A DRM-free loan of library 11 downloaded from the step after the licence check: the screen is
     * prepared by a link whose parameters it cannot decode, the loan's details are set as the link
     * would set them, and the host fetches the enqueued request and reports it complete.
     */
    public static DownloadingActivity downloadDrmFree(Context app, String site, String orderSeq, String title, String type, String file) throws Exception {
        String empty = app.getString(R.string.downbook) + "nothing";
        DownloadingActivity a = Robolectric.buildActivity(DownloadingActivity.class,
                new Intent(app, DownloadingActivity.class).putExtra("contentUrl", empty)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // bookInfo is static, so the screen's later steps read the values set here, which is why
        // they must be set before startDownload.
        DownloadInfo info = DownloadingActivity.bookInfo;
        info.setUserId(title);
        info.setDeviceModel("Loopback Press");
        info.setErrorCode("Ada Sample");
        info.setCoverUrl(site + "content/cover.png");
        info.setOrderSeq(orderSeq);
        info.setLibSeq("11");
        info.setMemSeq("1001");
        info.setDrmServer("NONE");
        info.setFileType(type);
        info.setDeviceId(DeviceIdentifier.getUdid(app));
        info.setUuid(orderSeq);
        a.contentFile.mkdirs();
        // The target is the order number with the type in lower case, so order 7001 of type EPUB
        // gives 7001.epub.
        File target = new File(StoragePaths.getDownloadRoot(app), orderSeq + "." + type.toLowerCase());
        a.startDownload(Uri.parse(site + "content/" + file + "?order_seq=" + orderSeq), Uri.fromFile(target), title);

        // the host's part: fetch the request into its destination and tell the app
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // This is the id of the request that startDownload enqueued, as the app recorded it in
        // preferences.
        long id = AppPreferences.getCurrentDownloadId(app);
        ShadowDownloadManager.ShadowRequest req = shadowOf(((ShadowDownloadManager) Shadow.extract(dm)).getRequest(id));
        File dest = new File(req.getDestination().getPath());
        // The destination's folder may not exist yet, and Files.copy creates no folders and fails
        // if the file already exists.
        dest.getParentFile().mkdirs();
        try (InputStream in = new URL(req.getUri().toString()).openStream()) {
            Files.copy(in, dest.toPath());
        }
        // The status and both sizes are set before the broadcast, so the app's query on receiving
        // it sees a finished download of the file's full length.
        req.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        req.setTotalSize(dest.length());
        req.setBytesSoFar(dest.length());
        // The id in the broadcast lets the app match it to its own request.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        runUntilFinished(a);
        return a;
    }

    @Test
    public void drmFreeEpubIsStoredOnTheDefaultShelfWithItsCover() throws Exception {
        DownloadingActivity a = downloadDrmFree(app, server.siteUrl("11"), "7001", "A Walk in the Stub Woods", "EPUB", "sample.epub");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ContentRecord r = ContentDao.findByOrderSeq(DbManager.getHelper(app), "7001");
        assertEquals("A Walk in the Stub Woods", r.title);
        assertEquals("NONE", r.drmType);
        // Storage id 1 is the default shelf.
        assertEquals(1, r.contentStorageId);
        // The book is stored under the record's content id with .epub, not under the order number
        // it was downloaded as.
        assertTrue(new File(StoragePaths.getBookDir(app, r.contentId), r.contentId + ".epub").length() > 0);
        assertTrue(new File(StoragePaths.getThumbTmpFileById(app, r.contentId)).length() > 0);
    }

    @Test
    public void drmFreeImageArchiveIsScannedAndStored() throws Exception {
        // a new loan of the comic, whose file the server serves for that loan only
        String site = server.siteUrl("11");
        String reply;
        // This asks the server for a new loan of content 503 for member 1001, and its XML reply
        // carries the new order number.
        try (InputStream in = new URL(UrlBuilder.getBookLoanReqUrl(site, "503", "1001", "maple-hmac-11")).openStream()) {
            reply = new String(in.readAllBytes(), "UTF-8");
        }
        // The pattern keeps only the digits inside the ORDER_SEQ element, so a reply wrapping 12
        // in it gives 12; because a dot skips line breaks, this relies on a one-line reply.
        String orderSeq = reply.replaceAll(".*<ORDER_SEQ>(\\d+)</ORDER_SEQ>.*", "$1");
        DownloadingActivity a = downloadDrmFree(app, site, orderSeq, "Two Panel Comic", "ZIP", "comic.zip");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        ContentRecord r = ContentDao.findByOrderSeq(DbManager.getHelper(app), orderSeq);
        assertEquals("ZIP", r.type);
        // the scan's page list is the stored book's data, and its first page the thumbnail
        assertTrue(r.ebookInfo.length() > 0);
        assertTrue(new File(StoragePaths.getThumbTmpFileById(app, r.contentId)).length() > 0);
    }

    @Test
    public void imageArchiveThatCannotBeReadEndsInTheUnzipMessageAndNoRow() throws Exception {
        // An image is served as a ZIP, so the download completes but unpacking fails.
        DownloadingActivity a = downloadDrmFree(app, server.siteUrl("11"), "7009", "Not A Comic", "ZIP", "cover.png");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("압축해제에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        // No row is stored for the failed order.
        assertFalse(ContentDao.existsByOrderSeq(DbManager.getHelper(app), "7009"));
    }

    @Test
    public void libraryPageLinkStartsTheDownloadFromTheMainScreen() throws Exception {
        // logged in to library 11 by its guest QR link; the main screen then shows the library's page
        AbookaImportEbookActivityTest.grantStorage((android.app.Application) app);
        AbookaImportEbookActivityTest.open((android.app.Application) app, "qrguest://?server_id=11&guest_id=g77");
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This waits up to 100 rounds of 50 ms for the main screen to show the LibraryFragment.
        for (int i = 0; i < 100 && !(m.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LibraryFragment); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        WebView page = m.getSupportFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.fragment_library_webView);
        String link = downbookLink(app, server.siteUrl("11"), "7001");
        // A true result means the app takes over the link, and it first offers the download in a
        // dialog.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the offer starts DownloadingActivity for a result, with the link passed
        // unchanged as contentUrl.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(m).getNextStartedActivityForResult().intent;
        assertEquals(DownloadingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("contentUrl"));
    }

    @Test
    public void moaBookEndsInTheLicenceMessageAndNoRow() throws Exception {
        // The MOA link fails the licence step, so the screen ends cancelled with the licence
        // message.
        DownloadingActivity a = linkDownload("7001");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals("인증에 실패하였습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ContentDao.existsByOrderSeq(DbManager.getHelper(app), "7001"));
    }

    @Test
    public void unknownOrderIsRefusedWithNoRow() throws Exception {
        DownloadingActivity a = linkDownload("9999");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        // Order 9999 is unknown to the server, and only the start of the message, numbered (2), is
        // fixed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("DRM인증에 실패하였습니다(2)"));
        assertFalse(ContentDao.existsByOrderSeq(DbManager.getHelper(app), "9999"));
    }
}
