/*
 * Drives MainActivity under Robolectric against a stub library server that is started once for the
 * whole class. Before each test, the database is closed, the network is set to Wi-Fi and a reader
 * is logged in. The activity is then built, and the test waits until a LibraryFragment sits in
 * R.id.container. Every check reads the fragment in that container through shown(), polling with
 * waitFor because fragment changes land after the triggering call returns. The tests cover the
 * drawer menu, the tab bar, scan results fed back through the shadow activity, the bookshelf
 * chooser and the feedback mail.
 */
package com.welvidex.ebooklib.epublib;

import static com.welvidex.ebooklib.MainLooper.waitFor;

import com.welvidex.ebooklib.LoggedInReader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.fragment.DownbookFragment;
import com.welvidex.ebooklib.epublib.fragment.FeedbackFragment;
import com.welvidex.ebooklib.epublib.fragment.GbiListFragment;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;
import com.welvidex.ebooklib.epublib.fragment.SettingsFragment;
import com.welvidex.ebooklib.epublib.ui.BookshelfActivity;
import com.welvidex.ebooklib.epublib.fragment.LibraryListFragmentTest;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

import java.io.File;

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

import stubs.libraryserver.LibraryServer;

/** The main screen of a logged-in library user, on Wi-Fi, against the local library server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared by every test in the class; it is started in startServer before any activity is
     * built, so the requests made during setup can reach it.
     */
    private static LibraryServer server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt for each test in logInAndStart; the tests read the static MainActivity.menuItems
     * only after this activity has been set up.
     */
    private MainActivity main;

    @BeforeClass
    public static void startServer() throws Exception {
        // The data path is relative to the working directory, so the tests must run from the
        // project root.
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Stopped once after the last test, because every test shares the static server.
        server.stop();
    }

    @Before
    public void logInAndStart() throws Exception {
        // Closing first means each test starts without a database helper left open by an earlier
        // one.
        DbManager.close();
        // Order matters: the network state and the login are set before the activity is built, so
        // setup() runs for a logged-in reader on Wi-Fi.
        LibraryListFragmentTest.wifi();
        LoggedInReader.logIn(context);
        // setup() takes the activity through create, start, resume and visible, but the fragment
        // can appear later, hence the wait.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown() instanceof LibraryFragment);
    }

    @After
    public void tearDown() {
        DbManager.close();
    }

    /**
     * Returns the fragment currently in R.id.container, or null before one is added; the waitFor
     * lambdas call it on every poll, so they see replacements.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void theLibrarysMenuFillsTheDrawerAndAnItemOpensItsPage() throws Exception {
        // library 11 lists three web pages and one app entry: only "web" entries are menu items
        assertEquals(3, MainActivity.menuItems.size());
        // Each menu entry is a map read under the keys TITLE and URL.
        assertEquals("Wish books", MainActivity.menuItems.get(1).get("TITLE"));
        main.onNavigationDrawerItemSelected(1);
        // The wait also requires the URL argument to match, so the LibraryFragment already shown
        // after setup does not pass on its type alone.
        waitFor(() -> shown() instanceof LibraryFragment && shown().getArguments() != null
                && MainActivity.menuItems.get(1).get("URL").equals(shown().getArguments().getString("URL")));
    }

    @Test
    public void eachTabShowsItsScreen() throws Exception {
        ((View) main.findViewById(R.id.tab_downbook).getParent()).performClick();
        // Clicks go to the parent of each tab's view; each wait holds back the next click until
        // the previous screen is in place.
        waitFor(() -> shown() instanceof DownbookFragment);
        ((View) main.findViewById(R.id.tab_helpUse).getParent()).performClick();
        waitFor(() -> shown() instanceof FeedbackFragment);
        ((View) main.findViewById(R.id.tab_settings).getParent()).performClick();
        waitFor(() -> shown() instanceof SettingsFragment);
        ((View) main.findViewById(R.id.tab_gbiList).getParent()).performClick();
        waitFor(() -> shown() instanceof GbiListFragment);
        ((View) main.findViewById(R.id.tab_library).getParent()).performClick();
        // Ending on the library tab checks that the start screen comes back after other fragments
        // have replaced it.
        waitFor(() -> shown() instanceof LibraryFragment);
    }

    @Test
    public void scansAreHandedBackAsTheScannerWould() throws Exception {
        // QR from the toolbar: a web address opens in the browser
        main.clickQRlogin(main.findViewById(R.id.toolbar_qrcode_btn));
        // The QR button starts a scan for a result; the test takes that intent and answers it
        // itself, since no scanner app runs under Robolectric.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("QR_CODE", scan.getStringExtra("SCAN_FORMATS"));
        // receiveResult hands the reply to the activity's onActivityResult with the original
        // request, so a web-address SCAN_RESULT should start an ACTION_VIEW intent.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "http://127.0.0.1/qr"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1/qr", browser.getDataString());

        // ISBN for the wish-book page: the sale-book search opens there
        ((View) main.findViewById(R.id.tab_gbiList).getParent()).performClick();
        waitFor(() -> shown() instanceof GbiListFragment);
        // The same scan entry is used for ISBNs; with the wish-book tab shown, the result goes to
        // that page's WebView instead of a browser.
        main.startBarcodeScan();
        Intent isbn = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(isbn, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "9790000000011"));
        WebView page = shown().getView().findViewById(R.id.gbilist_webview);
        // The expected URL is built with the app's own UrlBuilder, so the check holds whatever
        // base address it uses.
        assertEquals(UrlBuilder.getSaleBookSearchUrl("9790000000011"), shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void theBookshelfButtonOpensTheShelvesForAChoice() throws Exception {
        ((View) main.findViewById(R.id.tab_downbook).getParent()).performClick();
        waitFor(() -> shown() instanceof DownbookFragment);
        main.openBookshelfForSelect();
        // The test pins the chooser to BookshelfActivity, the type extra "select" and request code
        // 10.
        org.robolectric.shadows.ShadowActivity.IntentForResult shelves = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BookshelfActivity.class.getName(), shelves.intent.getComponent().getClassName());
        assertEquals("select", shelves.intent.getStringExtra("type"));
        assertEquals(10, shelves.requestCode);
    }

    @Test
    public void feedbackBuildsAMailWithTheDeviceInformation() throws Exception {
        // Called with a null view because no button is clicked; the handler first shows a
        // confirmation dialog.
        main.setting_feedback(null);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work the positive button posts before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser, so the mail itself is its EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String text = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is checked by substrings: the device id, the account and the library name, each
        // after a Korean label and " : ".
        assertTrue(text, text.contains("udid : " + DeviceIdentifier.getUdid(context)));
        assertTrue(text, text.contains("계정 : reader1"));
        assertTrue(text, text.contains("도서관명 : Maple Town Library"));
    }
}
