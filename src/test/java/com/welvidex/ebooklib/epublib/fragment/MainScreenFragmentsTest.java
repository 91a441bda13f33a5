/*
 * Drives MainActivity's main screens in Robolectric against a stub library server that is started
 * once for the class and serves the files under its data folder. Before each test, the database
 * singleton is closed, wifi is prepared and a user is logged in. The activity is then built, and
 * the test waits until the container holds the LibraryFragment. After each test the database is
 * closed again. Tests move to other screens through MainActivity's click handlers and look up the
 * current screen through the container fragment. They read outcomes from WebView shadows, dialogs,
 * the database and AppPreferences.
 */
package com.welvidex.ebooklib.epublib.fragment;

import com.welvidex.ebooklib.LoggedInReader;

import static com.welvidex.ebooklib.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.StorageMasterDao;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.epublib.DownloadingActivity;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;


import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import stubs.libraryserver.LibraryServer;

/** The library page, the GBI page and the settings of a user logged in to library 11, hosted in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenFragmentsTest {

    /**
     * Static because the class-level hooks start and stop it, and every test shares it.
     */
    private static LibraryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // The port argument is 0, so no test relies on a fixed address; site addresses come only
        // from siteUrl.
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        // Must run before any activity is built, since the app's requests for site pages are
        // expected to reach this server.
        server.proxyThisJvm();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Before
    public void logInAndStart() throws Exception {
        // Closes the singleton so the helper fetched next opens on this test's Robolectric
        // environment instead of one left by an earlier test.
        DbManager.close();
        LibraryListFragmentTest.wifi();
        // Logging in must come before the activity is built, because the activity starts on the
        // logged-in user's library page.
        LoggedInReader.logIn(context);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // setup() runs creation through resume, but the first fragment is polled for with waitFor
        // rather than assumed present.
        waitFor(() -> shown() instanceof LibraryFragment);
    }

    @After
    public void tearDown() {
        DbManager.close();
    }

    /**
     * The fragment now in the container; it changes after every navigation, so tests call this
     * again instead of keeping the result.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void libraryPageLoadsTheSitesPageAndHandlesItsReturnAndDownbookLinks() throws Exception {
        WebView web = shown().getView().findViewById(R.id.fragment_library_webView);
        // the first menu page, reached through the site's log-in redirect
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.siteUrl("11") + "LoginRedirect.aspx?mem_seq=1001&"));

        // Content row 31 for library 11 with order 7001, so the returnbook link below has a row to
        // remove.
        ContentMasterDao.addContent(DbManager.getHelper(context), 31, "uuid31", "EPUB", "", "NONE",
                "Book 31", "", "", "", "11", "7001", "", "", "", "", "", "", "", "");
        // Calls the page's WebView client as a link click would; true means the app handled the
        // custom scheme itself instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "returnbook://orderid=7001"));
        // Returning by order id removes the local row for order 7001.
        assertNull(ContentDao.findByOrderSeq(DbManager.getHelper(context), "7001"));

        // The link wraps the site's download API URL encoded by ByteEncoder; the downloader is
        // expected to receive the whole link, unchanged, as contentUrl.
        String link = "downbook://" + ByteEncoder.encode(
                (server.siteUrl("11") + "Api/Book_Down.aspx?order_seq=7002&book_nm=Notes").getBytes());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        // Handling the link first asks for confirmation, and only the positive button goes on.
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so that work posted by the click has run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The downloader was started with startActivityForResult, which is where this shadow
        // records it.
        Intent download = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(DownloadingActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(link, download.getStringExtra("contentUrl"));
    }

    @Test
    public void downloadedBooksScreenWithTwoStoredBooks() throws Exception {
        // Two rows, ids 31 and 32, get orders 7001 and 7002 from "700" + (id - 30).
        for (int id = 31; id <= 32; id++) {
            ContentMasterDao.addContent(DbManager.getHelper(context), id, "uuid" + id, "EPUB", "", "NONE",
                    "Book " + id, "", "", "", "11", "700" + (id - 30), "", "", "", "", "", "", "", "");
        }
        // The click handler is called directly, without a view.
        main.clickdownbook(null);
        waitFor(() -> shown() instanceof DownbookFragment);
        View none = shown().getView().findViewById(R.id.linear_no_downbook);
        waitFor(() -> none.getVisibility() == View.VISIBLE);
        // the shelf's title is shown; the list stays empty: its sort column and direction are
        // hidden (blank) strings, so the query ends in "ORDER BY  DESC" and fails
        assertEquals(StorageMasterDao.findStorage(DbManager.getHelper(context), null, 1).get("SM_STORAGE_TITLE"),
                ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());

        // a reload while a load runs: the cancelled load's own dialog is closed with it
        DownbookFragment downbook = (DownbookFragment) shown();
        // The first reload opens a loading dialog, taken as the latest dialog before the second
        // reload replaces that load.
        downbook.onActivityResult(0, Activity.RESULT_OK, new Intent());
        Dialog cancelledLoad = ShadowDialog.getLatestDialog();
        downbook.onActivityResult(0, Activity.RESULT_OK, new Intent());
        // Waits for the second load's own dialog to close, then checks that the first dialog did
        // not stay open.
        waitFor(() -> !downbook.loadingDialog.isShowing());
        assertFalse(cancelledLoad.isShowing());
    }

    @Test
    public void gbiPageLoadsTheListTheSiteAnswers() throws Exception {
        // Idling lets the fragment transaction commit before its view is looked up.
        main.clickGbiList(null);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = shown().getView().findViewById(R.id.gbilist_webview);
        // The list URL is library 11's site URL plus member 1001, the same member seen in the
        // log-in redirect.
        waitFor(() -> (server.siteUrl("11") + "m/gbi/Gbi_List.aspx?mem_seq=1001").equals(shadowOf(web).getLastLoadedUrl()));

        // a site that answers with an error status closes the dialog and loads nothing
        DbManager.getHelper(context).execSql(null, "UPDATE DBT_LIBRARY_MASTER SET LM_SITE_URL='http://elsewhere.example/' WHERE LM_ID='11'");
        main.clickGbiList(null);
        shadowOf(Looper.getMainLooper()).idle();
        // Opening again gives a new fragment, so its dialog and WebView are read from this
        // instance.
        GbiListFragment failed = (GbiListFragment) shown();
        waitFor(() -> !failed.loadingDialog.isShowing());
        // A null last URL means nothing was ever loaded into this fragment's WebView.
        assertNull(shadowOf(failed.webView).getLastLoadedUrl());
    }

    @Test
    public void eachSettingsToggleIsKeptInAppPreferences() throws Exception {
        // The token is stored before the screen opens, so the push toggle is tested with a token
        // present.
        AppPreferences.setFcmToken(context, "token");
        main.clicksettings(null);
        shadowOf(Looper.getMainLooper()).idle();
        // ids and kept are parallel lists of eleven: the toggle at index i is checked against the
        // preference getter at the same index.
        int[] ids = {R.id.toggle_push, R.id.toggle_network, R.id.toggle_pagesync, R.id.toggle_notesync,
                R.id.toggle_autoopen, R.id.toggle_userstyleoption, R.id.toggle_bookstyleoption,
                R.id.toggle_screen_orientation, R.id.toggle_volumekey_move, R.id.toggle_touch_space,
                R.id.toggle_screen_brightuse};
        List<Predicate<Context>> kept = Arrays.<Predicate<Context>>asList(AppPreferences::isPushUse, AppPreferences::isNetUse,
                AppPreferences::isPagesyncUse, AppPreferences::isNotesyncUse, AppPreferences::isAutoopenUse,
                AppPreferences::isUserstyleUse, AppPreferences::isBookstyleUse, AppPreferences::isScreenRotate,
                AppPreferences::isMoveToVolumeKey, AppPreferences::isTouchSpace, AppPreferences::isScreenBrightUse);
        for (int i = 0; i < ids.length; i++) {
            ToggleButton toggle = shown().getView().findViewById(ids[i]);
            // Two clicks per toggle test both directions, whatever state the toggle starts in.
            for (int twice = 0; twice < 2; twice++) {
                toggle.performClick();
                // The index in the message names the pair that failed.
                assertEquals("toggle " + i, toggle.isChecked(), kept.get(i).test(context));
            }
        }
        // book style carries user style with it
        ((ToggleButton) shown().getView().findViewById(R.id.toggle_bookstyleoption)).performClick();
        // After this click the two style preferences are equal, whichever way book style went.
        assertEquals(AppPreferences.isBookstyleUse(context), AppPreferences.isUserstyleUse(context));
    }
}
