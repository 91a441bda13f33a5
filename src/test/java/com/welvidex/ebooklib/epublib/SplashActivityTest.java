/*
 * Runs SplashActivity from a launch intent through to the screen it starts next. nextStarted polls
 * both the main looper and the shadow activity, because the update check works on other threads.
 * The first test accepts the first-run notice and expects MainActivity. The second marks the
 * notice as seen and expects a push's flag and library number to reach the next screen as an
 * FCMForm. Both tests grant read access to external storage before building the activity.
 */
package com.welvidex.ebooklib.epublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The start, on an unrooted device (the test JVM's PATH holds no su). */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Waits until the splash has started its next screen (the update check fails on its own threads). */
    static Intent nextStarted(SplashActivity splash) throws InterruptedException {
        // 400 rounds of 50 ms allow about 20 seconds; each round idles the main looper first, so
        // results posted back from other threads run.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Returns null once the time runs out; callers assert on the result.
        return null;
    }

    @Test
    public void firstRunNoticeThenTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setup, so the activity runs with the permission already held.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();

        // On a first run the notice is the latest dialog, and accepting it should set the start
        // info checked below.
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppPreferences.getAppStartInfo(app));

        // no Play Store here: the update check fails and the app goes on to the main screen
        Intent next = nextStarted(splash);
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aPushThatStartsTheAppIsHandedToTheMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marking the notice as seen keeps its dialog from standing between the launch and the
        // next screen.
        AppPreferences.setAppStartInfo(app, true);
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        // flag and library_no arrive as plain extras and are expected back packed into one FCMForm
        // under FCM_MAP.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("flag", "NOTICE").putExtra("library_no", "11");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        Intent next = nextStarted(splash);
        FCMForm form = (FCMForm) next.getSerializableExtra("FCM_MAP");
        assertEquals("NOTICE", form.getFlag());
        assertEquals("11", form.getLibraryNo());
    }
}
