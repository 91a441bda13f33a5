/*
 * Drives the app's start under Robolectric against a local library server. It reports a connected
 * Wi-Fi network and grants storage permission, launches the splash screen as the launcher does,
 * accepts its first-run dialog, and polls until the splash starts its next activity. That activity
 * is then built from the same intent, and the example prints its title, tab labels and shown
 * fragment, then the library list after asking for it. The main looper is pumped by hand
 * throughout, because results posted from worker threads run only when it is idled. The server is
 * stopped in a finally block, so a failing step still shuts it down.
 */
package com.welvidex.ebooklib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.SplashActivity;

import java.io.File;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.libraryserver.LibraryServer;

/**
 * The README's start command (not part of the test suite): Robolectric plays the host. It starts
 * the local library server with the app pointed at it, launches SplashActivity as the launcher
 * would, accepts the first-run notice, follows the splash into MainActivity and prints what the
 * screens show. Run: mvn -B -q test-compile surefire:test -Dtest=AppStartExample
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartExample {

    /**
     * Idles the main looper every 20 ms until the wall-clock time has passed, letting worker
     * threads post results in between; settle(2000) makes about a hundred passes.
     */
    private static void settle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void start() throws Exception {
        // Started and proxied before any activity exists, so the splash screen's first requests
        // already go to it.
        LibraryServer server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
            // Gives the app's connectivity checks an active, connected Wi-Fi network.
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");

            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
            AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Splash notice: " + ((TextView) notice.findViewById(android.R.id.message)).getText());
            // Accepting the notice lets the splash go on; the loop below polls up to 400 times, at
            // least 20 ms each, for the activity the splash starts.
            notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent next = null;
            for (int i = 0; i < 400 && next == null; i++) {
                settle(20);
                next = shadowOf(splash).getNextStartedActivity();
            }
            System.out.println("Splash started: " + next.getComponent().getShortClassName());

            // MainActivity is built from the exact intent the splash sent, so any extras the
            // splash set reach it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            settle(2000);
            System.out.println("Main title: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
            for (int id : new int[]{R.id.tv_tab_downbook, R.id.tv_tab_library, R.id.tv_tab_gbiList, R.id.tv_tab_helpUse, R.id.tv_tab_settings}) {
                System.out.println("Tab: " + ((TextView) main.findViewById(id)).getText());
            }
            Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container);
            System.out.println("Screen: " + shown.getClass().getSimpleName());

            // Calls the library handler directly with a null view, as a tap would; the 3 s settle
            // gives the list request time to answer.
            main.library(null);
            settle(3000);
            System.out.println("Main title: " + ((TextView) main.findViewById(R.id.toolbar_title)).getText());
            ListView list = main.findViewById(R.id.listView);
            // Each adapter item is a map, and its LM_TITLE entry holds the library's name.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                System.out.println("Library: " + ((HashMap<?, ?>) list.getAdapter().getItem(i)).get("LM_TITLE"));
            }
        } finally {
            server.stop();
        }
    }
}
