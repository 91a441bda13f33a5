/*
 * Runs MainActivity's library picker against the local library server, started for each test and
 * set as this JVM's proxy, with the network shadowed as connected Wi-Fi. The test opens the list
 * through login_library and logs in to the single shown library, first with a wrong password and
 * then with the right one. It waits for the switch to LibraryFragment, then reopens the list and
 * logs out. State is checked in AppPreferences and in the stored library rows read back through
 * LibraryMasterDao.
 */
package com.welvidex.ebooklib.epublib.fragment;

import static com.welvidex.ebooklib.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.ui.GuidePopActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.libraryserver.LibraryServer;

/** The library list (select mode, b2b) hosted in MainActivity against the local library server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryListFragmentTest {

    private LibraryServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Closes any database helper still open from an earlier test.
        DbManager.close();
        context = RuntimeEnvironment.getApplication();
        // Serves the stub data folder; proxyThisJvm routes this JVM's requests to it.
        server = LibraryServer.start(new File("stubs/libraryserver/data"), 0);
        server.proxyThisJvm();
        wifi();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        DbManager.close();
    }

    /**
     * Reports an active, connected Wi-Fi network through the ConnectivityManager shadow.
     */
    public static void wifi() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Taps the library button of a row, fills the login dialog and confirms; the looper is idled
     * only once, so the caller waits separately for the server's answer.
     */
    private void logIn(ListView list, int position, String id, String password) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.btn_library).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.login_name)).setText(id);
        ((EditText) dialog.findViewById(R.id.login_password)).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheSellersLibrariesLogsInOnlyWithTheRightPasswordAndLogsOut() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.login_library(null);
        shadowOf(Looper.getMainLooper()).idle();
        LibraryListFragment fragment = (LibraryListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list = fragment.getView().findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() == 1); // 12 is stored but has no app_disp_yn Y
        // Both libraries from the server are stored, and the list version the server sent, 5, is
        // saved.
        assertEquals(2, LibraryMasterDao.selectAll(DbManager.getHelper(context), null).size());
        assertEquals("5", AppPreferences.getLibraryListVersion(context));

        // With the wrong password the login flag stays N once the error toast is shown.
        logIn(list, 0, "reader1", "wrong-pw");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("N", AppPreferences.getLoginYn(context));

        // The right password sets the flag to Y, selects library 11 and stores member sequence
        // 1001.
        logIn(list, 0, "reader1", "maple-pw");
        waitFor(() -> "Y".equals(AppPreferences.getLoginYn(context)));
        assertEquals("11", AppPreferences.getId(context));
        assertEquals("1001", LibraryMasterDao.findLibrary(DbManager.getHelper(context), null, "11").get("LM_MEM_SEQ"));
        // the guide popup shows after a log-in while its "don't show again" box is unticked
        assertEquals(GuidePopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // picked: the library's menu is loaded and its first page shown
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LibraryFragment);

        // Reopening the list and confirming the row's dialog logs out: the flag returns to N, the
        // selected id is cleared and the stored row's login flag becomes N.
        activity.login_library(null);
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (LibraryListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ListView list2 = fragment.getView().findViewById(R.id.listView);
        waitFor(() -> list2.getAdapter().getCount() == 1);
        list2.getAdapter().getView(0, null, list2).findViewById(R.id.btn_library).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("N", AppPreferences.getLoginYn(context));
        assertEquals("", AppPreferences.getId(context));
        assertEquals("N", LibraryMasterDao.findLibrary(DbManager.getHelper(context), null, "11").get("LM_LOGIN_YN"));
    }
}
