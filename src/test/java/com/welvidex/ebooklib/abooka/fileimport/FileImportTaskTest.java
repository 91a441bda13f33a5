/*
 * Runs FileImportTask on downbook links against a local LibraryServer, started once for the class
 * and stopped after it. The outcome is read through four Recorder handlers and the rows the task
 * stores. One test builds its link from a real loan response with the DRM rewritten to NONE,
 * imports it, and checks the stored book, its zip and the progress texts; it then imports again
 * and expects the open message. The other test points the link at a file the server lacks and
 * expects only a failure message, with no row.
 */
package com.welvidex.ebooklib.abooka.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaImageFileData;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;
import com.welvidex.ebooklib.retrofit.XmlForm.BookLoanReqForm;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import stubs.libraryserver.LibraryServer;

/** Importing a downbook link in-process, with the book fetched from the local library server. */
@RunWith(RobolectricTestRunner.class)
public class FileImportTaskTest {

    private static LibraryServer server;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Keeps each message's obj in arrival order. Messages reach it only when the main looper is
     * idled, as runImport does.
     */
    static class Recorder extends Handler {
        final List<Object> texts = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            texts.add(msg.obj);
        }
    }

    private final Recorder progress = new Recorder();
    private final Recorder stored = new Recorder();
    private final Recorder message = new Recorder();
    private final Recorder open = new Recorder();

    @BeforeClass
    public static void startServer() throws Exception {
        // Serves the files under stubs/libraryserver/data for every test in the class.
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void tearDown() {
        DbManager.close();
    }

    /** The download link the library gives for a new loan of the image book, made DRM-free. */
    private String drmFreeComicLink() throws Exception {
        String site = server.siteUrl("11");
        ApiService api = new Retrofit.Builder().baseUrl(site).addConverterFactory(SimpleXmlConverterFactory.create())
                .build().create(ApiService.class);
        // Requests a loan for library 11 with the ids and HMAC string shown. The reply's downbook
        // scheme is the link prefix followed by an encoded query.
        BookLoanReqForm loan = api.fetchBookLoanRequest(UrlBuilder.getBookLoanReqUrl(site, "503", "1001", "maple-hmac-11"))
                .execute().body();
        String downbook = context.getString(R.string.downbook);
        // Strips the prefix, decodes the rest with ByteEncoder, swaps drm=MOADRM for drm=NONE and
        // re-encodes it, so the import needs no licence.
        String query = new String(ByteEncoder.decode(loan.getDownAppScheme(downbook).substring(downbook.length())));
        return downbook + ByteEncoder.encode(query.replace("drm=MOADRM", "drm=NONE").getBytes());
    }

    private void runImport(String link) throws Exception {
        // Waits up to 30 seconds for the background run, then idles the main looper so the
        // messages the task posted reach the recorders.
        new FileImportTask(context, progress, stored, message, open).execute(link).get(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void importsDrmFreeImageBookIntoTheShelf() throws Exception {
        String link = drmFreeComicLink();

        runImport(link);

        // An empty message list means the import reported no error; stored receives the new book's
        // orderSeq.
        assertEquals(new ArrayList<>(), message.texts);
        assertEquals(1, stored.texts.size());
        ContentRecord book = ContentDao.findByOrderSeq(DbManager.getHelper(context), (String) stored.texts.get(0));
        assertEquals("Two Panel Comic", book.title);
        assertEquals("NONE", book.drmType);
        assertEquals("zip", book.type);
        assertEquals("11", book.libraryId);
        assertTrue(new File(StoragePaths.getBookDir(context, book.contentId), book.contentId + ".zip").isFile());
        AbookaImageFileData pages = (AbookaImageFileData) SerializableUtil.deserialize(book.ebookInfo);
        // The import's scan is expected to count 2 photos and 3 comic pages for this book.
        assertEquals(2, pages.totalPhotoCount);
        assertEquals(3, pages.totalComicCount);
        assertTrue(progress.texts.contains("파일을 다운로드 중 입니다. (100%)"));
        assertTrue(progress.texts.contains("이미지 확인중입니다. (2/2)"));

        // A second import of the same link posts the existing orderSeq to the open handler.
        runImport(link);
        assertEquals(book.orderSeq, open.texts.get(0));
    }

    @Test
    public void reportsABookFileTheServerDoesNotHave() throws Exception {
        // content_path names a zip the server does not hold; order_seq 9 is checked afterwards to
        // have no row.
        String query = "http://127.0.0.1/?book_nm=Lost&order_seq=9&drm=NONE&file_type=zip&content_path="
                + server.siteUrl("11") + "content/missing.zip";

        runImport(context.getString(R.string.downbook) + ByteEncoder.encode(query.getBytes()));

        assertEquals("다운로드가 정상적으로 완료되지 않았습니다. 다시 시도해주세요.", message.texts.get(0));
        assertTrue(stored.texts.isEmpty());
        assertNull(ContentDao.findByOrderSeq(DbManager.getHelper(context), "9"));
    }
}
