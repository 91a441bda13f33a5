/*
 * Sends Firebase messages and new tokens through FirebaseMsgService while MainActivity is open,
 * against one stub server shared by the whole class. Each test builds a RemoteMessage from key and
 * value pairs, or calls onNewToken, then lets the main looper run. It then checks the effect: a
 * returned book's file and row removed, a confirmation dialog whose answer opens the import screen
 * or the library's page, or a posted notification. Other tests check the token and push choice as
 * the server stored them. When the library refuses the token or has no token API, push is turned
 * off locally with a toast.
 */
package com.welvidex.ebooklib.epublib;

import static com.welvidex.ebooklib.MainLooper.waitFor;

import com.welvidex.ebooklib.LoggedInReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dasansogo.hautolib.R;
import com.google.firebase.messaging.RemoteMessage;
import com.welvidex.ebooklib.abooka.AbookaImportEbook_Activity;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.fragment.LibraryListFragmentTest;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;

import ipr.api.ApiService;
import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import stubs.libraryserver.LibraryServer;

/** Push messages and tokens reaching the main screen, logged in to library 11 as reader1 on wifi. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseMsgServiceTest {
    /**
     * The server is started once before all tests and stopped after them, so every test talks to
     * the same server instance.
     */
    private static LibraryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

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
    public void openMainScreen() throws Exception {
        // The database is closed before logIn and after each test, so each test opens it afresh.
        DbManager.close();
        LoggedInReader.logIn(context);
        LibraryListFragmentTest.wifi();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the menu loaded and the library list refreshed
        waitFor(() -> !MainActivity.menuItems.isEmpty() && !AppPreferences.getLibraryListVersion(context).isEmpty());
    }

    @After
    public void closeDb() {
        DbManager.close();
    }

    /**
     * Arguments come in key, value pairs, so an odd count fails with an index error; each call
     * sets up a new service instance, then idles so the dialogs and toasts the message posts
     * appear before the asserts.
     */
    private static void push(String... data) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(new RemoteMessage(bundle));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void autoReturnDeletesTheBooksFilesAndRow() throws Exception {
        // Book 41 is stored with library 11 and order 7001, the same pair the AUTO_RET push names.
        ContentMasterDao.addContent(DbManager.getHelper(context), 41, "uuid41", "EPUB", "", "NONE",
                "Returned Book", "", "", "", "11", "7001", "", "", "", "", "", "", "", "");
        File book = new File(StoragePaths.getBookDir(context, 41), "41.epub");
        book.getParentFile().mkdirs();
        // A true result confirms that the file was created here and did not exist already.
        assertTrue(book.createNewFile());

        push("flag", "AUTO_RET", "order_no", "7001", "library_no", "11");
        assertFalse(book.exists());
        assertNull(ContentDao.findByContentId(DbManager.getHelper(context), 41));
        // The toast is the book's title followed directly, with no space, by the auto-return text.
        assertEquals("Returned Book컨텐츠를 자동반납하였습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoLoanAsksThenRequestsTheLoanAndOpensTheImport() throws Exception {
        push("flag", "AUTO_LOAN", "order_no", "502", "library_no", "11", "title", "Notes on Nothing",
                "author", "Ben Placeholder", "publisher", "Loopback Press", "issue_date", "2026-01-05");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message joins the title, author and publisher with slashes, puts the issue date on
        // its own line and ends with the download question.
        assertEquals("Notes on Nothing/Ben Placeholder/Loopback Press\n2026-01-05\n자동대출되었습니다 다운받으시겠습니까", message(dialog));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The import screen is started only after the loan request, so the test waits for it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(AbookaImportEbook_Activity.class.getName(), download.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The import is opened by a view intent whose data uses the app's URL scheme.
        assertTrue(download.getDataString().startsWith(context.getString(R.string.app_url_scheme)));
    }

    @Test
    public void noticeQnaAndNewBookEachOpenTheirDialogWithTheLinkOfTheLibrary() throws Exception {
        // Each flag's expected message carries the library's name, and the QNA message also
        // carries the member id.
        String[][] kinds = {{"NOTICE", "Maple Town Library이 게시되었습니다"},
                {"QNA", "reader1님이 Maple Town Library에 접수한 문의글에답변이 게시되었습니다."},
                {"NEW_BOOK", "Maple Town Library도서가 입고되었습니다"}};
        for (String[] kind : kinds) {
            // The flag is appended to link_url so each round's link differs and the check below
            // cannot pass on the previous round's page.
            push("flag", kind[0], "library_no", "11", "mem_id", "reader1", "link_url", "Board/Board_Notice_List.aspx" + kind[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(kind[1], message(dialog));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // the library's page of the link, through its log-in redirect
            String url = main.getSupportFragmentManager().findFragmentById(R.id.container).getArguments().getString("URL");
            // mem_seq 1001 is the logged-in member, and the link follows, URL-encoded, as a
            // parameter of the redirect.
            assertTrue(url, url.startsWith(server.siteUrl("11") + "LoginRedirect.aspx?mem_seq=1001&"));
            assertTrue(url, url.contains(URLEncoder.encode(server.siteUrl("11") + "Board/Board_Notice_List.aspx" + kind[0], "UTF-8")));
        }
    }

    @Test
    public void aNotificationPartIsShown() {
        // The gcm.n keys give the message a notification part with a title and body, as FCM
        // delivers one.
        push("flag", "NOTICE", "library_no", "11", "gcm.n.e", "1", "gcm.n.title", "Notice", "gcm.n.body", "Opening hours change");
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Notice", shadowOf(shown).getContentTitle().toString());
        assertEquals("Opening hours change", shadowOf(shown).getContentText().toString());
        assertEquals("welvidex.co.kr", shown.getChannelId());
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewTokenIsStoredAndSentWithThePushSetting() throws Exception {
        // this device, registered to reader1 as a log-in does
        new Retrofit.Builder().baseUrl(server.baseUrl()).addConverterFactory(SimpleXmlConverterFactory.create()).build()
                .create(ApiService.class).fetchLogin(UrlBuilder.getMemberDeviceRegForMemSeqUrl(server.siteUrl("11"), "1001",
                        DeviceIdentifier.getUdid(context))).execute();
        // the token is read when a send task runs: run them in turn, so none of the first round reads the second token
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Push is switched on before the token arrives, so the token is sent with receiving turned
        // on.
        AppPreferences.setPushUse(context, true);
        Robolectric.setupService(FirebaseMsgService.class).onNewToken("token-on");
        // The token is stored locally as soon as onNewToken returns.
        assertEquals("token-on", AppPreferences.getFcmToken(context));
        // Advancing the looper clock five seconds runs delayed main-looper work, and the wait that
        // follows covers the network send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> "token-on".equals(server.member("11", "reader1", "fcm_token")));
        assertEquals("token-on", server.member("11", "reader1", "fcm_token"));
        // Y records that the member receives push, and after push is switched off the same send
        // stores N.
        assertEquals("Y", server.member("11", "reader1", "fcm_rec_yn"));

        AppPreferences.setPushUse(context, false);
        Robolectric.setupService(FirebaseMsgService.class).onNewToken("token-off");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waiting for the second token shows that the second send reached the server.
        waitFor(() -> "token-off".equals(server.member("11", "reader1", "fcm_token")));
        assertEquals("N", server.member("11", "reader1", "fcm_rec_yn"));
    }

    @Test
    public void aTokenTheLibraryRefusesTurnsPushOff() throws Exception {
        // this device is not registered to reader1, so the library refuses its token
        AppPreferences.setPushUse(context, true);
        Robolectric.setupService(FirebaseMsgService.class).onNewToken("token-refused");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Push ends switched off locally after the refusal, with the save-failure toast.
        waitFor(() -> !AppPreferences.isPushUse(context));
        assertEquals("서버에 PUSH수신여부를 저장하지 못했습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPreferences.isPushUse(context));
    }

    @Test
    public void aLibraryWithoutThePushServiceTurnsPushOff() throws Exception {
        // a site with no token API answers 404
        DbManager.getHelper(context).getWritableDatabase().execSQL("UPDATE DBT_LIBRARY_MASTER SET LM_SITE_URL=?",
                new Object[] {"http://search.example/"});
        AppPreferences.setPushUse(context, true);
        // The push-server flag starts on so the test can see it cleared.
        AppPreferences.setFcmPushServer(context, true);
        Robolectric.setupService(FirebaseMsgService.class).onNewToken("token-unserved");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> !AppPreferences.isPushUse(context));
        assertEquals("PUSH서비스가 준비중입니다..", ShadowToast.getTextOfLatestToast());
        // Both push and the push-server flag end switched off.
        assertFalse(AppPreferences.isFcmPushServer(context));
    }
}
