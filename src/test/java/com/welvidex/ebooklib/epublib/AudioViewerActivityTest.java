/*
 * Brings up a local library server with a logged-in reader whose device is registered, then
 * follows an audio loan from the main screen through to the player. Robolectric's WebView only
 * records the URLs it is given, so the test fetches each page itself and uses first to pull out
 * the openweb link and the hidden JSON field. It plays the page's part by calling onPageFinished
 * and the bridge's getHtml. It then checks the player's intent: the chapter list, a working stream
 * URL and the loan's content data. Finally it confirms that the viewer has finished and its
 * loading dialog has closed.
 */
package com.welvidex.ebooklib.epublib;

import static com.welvidex.ebooklib.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.LoggedInReader;
import com.welvidex.ebooklib.abooka.LoadingDialog;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.audiobook.AudioPlayerActivity;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;
import com.welvidex.ebooklib.epublib.fragment.LibraryListFragmentTest;

import java.io.File;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import stubs.libraryserver.LibraryServer;

/** The audio job from the library's loan list: the viewer reads the site's player page and hands its chapters to the player. */
@RunWith(RobolectricTestRunner.class)
public class AudioViewerActivityTest {
    LibraryServer server;
    Context context;

    @Before
    public void setUp() throws Exception {
        // The database is closed before and after each test, so no connection carries over from
        // one test to the next.
        DbManager.close();
        context = RuntimeEnvironment.getApplication();
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
        LibraryListFragmentTest.wifi();
        LoggedInReader.logIn(context);
        // the WebViews' cookie store
        CookieHandler.setDefault(new CookieManager());
        // the member's device is registered, so the site's log-in redirect lets it in
        DownloadingActivityTest.get(server.siteUrl("11") + "Api/Member_Device_Reg_For_Mem_Seq.aspx?mem_seq=1001&device_uuid="
                + DeviceIdentifier.getUdid(context));
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the default handler keeps this test's cookies from reaching later tests in the
        // same JVM.
        CookieHandler.setDefault(null);
        server.stop();
        DbManager.close();
    }

    /** The page the server answers (following its redirect, keeping its cookies), as the WebView would show it. */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /**
     * This returns null until the container holds a LibraryFragment with its view, so waitFor can
     * poll it.
     */
    private static WebView libraryPage(MainActivity main) {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
        return shown instanceof LibraryFragment && shown.getView() != null ? shown.getView().findViewById(R.id.fragment_library_webView) : null;
    }

    /**
     * The call fails with the whole text as its message when nothing matches; otherwise it returns
     * group 1 unescaped, with &amp; replaced last so that &amp;quot; becomes &quot; rather than a
     * quote.
     */
    private static String first(String pattern, String text) {
        Matcher m = Pattern.compile(pattern).matcher(text);
        assertTrue(text, m.find());
        return m.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
    }

    @Test
    public void theLoanListsAudioBookReachesThePlayerWithTheServersChapters() throws Exception {
        // the library page opens the site through its log-in redirect, which starts the site's session
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three menu entries mean the drawer's menu has loaded.
        waitFor(() -> libraryPage(main) != null && MainActivity.menuItems.size() == 3);
        // Fetching the URL here is what reaches the server, since the shadow WebView does not load
        // it.
        fetch(shadowOf(libraryPage(main)).getLastLoadedUrl());
        // the drawer's loan list links the audio loan with openweb://
        main.onNavigationDrawerItemSelected(2);
        // This waits until the library page has been pointed at the URL of menu entry 2.
        waitFor(() -> libraryPage(main) != null && MainActivity.menuItems.get(2).get("URL").equals(shadowOf(libraryPage(main)).getLastLoadedUrl()));
        WebView library = libraryPage(main);
        String loans = fetch(shadowOf(library).getLastLoadedUrl());
        String link = first("href=\"(openweb://[^\"]+)\"", loans);
        // A true result means the app handled the link itself, by starting the viewer instead of
        // letting the WebView navigate.
        assertTrue(shadowOf(library).getWebViewClient().shouldOverrideUrlLoading(library, link));
        Intent viewer = shadowOf(main).getNextStartedActivity();
        assertEquals(AudioViewerActivity.class.getName(), viewer.getComponent().getClassName());

        AudioViewerActivity activity = Robolectric.buildActivity(AudioViewerActivity.class, viewer).setup().get();
        // Idling runs the main-looper work queued while the activity started, before the WebView's
        // loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = activity.findViewById(R.id.audio_viewer_webview);
        ShadowWebView shadowWebView = shadowOf(webView);
        String page = shadowWebView.getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.siteUrl("11") + "PcWebViewer/AudiobookViewer?"));
        // The latest dialog is the viewer's loading dialog, which is expected to stay up until the
        // chapters are handed on.
        LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // the page finishes loading, then its script hands the hidden field's value to the bridge
        String field = first("id=\"hf_Audiobook_Json\" value=\"([^\"]*)\"", fetch(page));
        shadowWebView.getWebViewClient().onPageFinished(webView, page);
        ((AudioViewerActivity.AudioJsInterface) shadowWebView.getJavascriptInterface("Android")).getHtml(field);
        // Idling runs any main-looper work left by the bridge call before the next started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), player.getComponent().getClassName());
        JSONArray playlist = new JSONArray(player.getStringExtra("data"));
        // There are three chapters, and the second one is checked for its title and installment
        // id.
        assertEquals(3, playlist.length());
        assertEquals("The second frame", playlist.getJSONObject(1).getString("intitle"));
        assertEquals("c2", playlist.getJSONObject(1).getString("installmentId"));
        // each chapter streams the book's file for this loan
        try (InputStream stream = new URL(playlist.getJSONObject(1).getString("streamurl")).openStream()) {
            assertEquals(312, stream.readAllBytes().length);
        }
        // Map equality compares entries only, so the expected HashMap matches whatever Map type
        // the extra holds.
        Map<String, String> contentData = new HashMap<>();
        contentData.put("contentID", "504");
        contentData.put("uid", "reader1");
        contentData.put("eancode", "9790000000042");
        contentData.put("order_seq", "7006");
        assertEquals(contentData, player.getSerializableExtra("contentData"));
        assertTrue(activity.isFinishing());
        assertFalse(loading.isShowing());
    }
}
