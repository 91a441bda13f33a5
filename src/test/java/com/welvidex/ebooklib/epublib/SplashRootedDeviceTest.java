package com.welvidex.ebooklib.epublib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dasansogo.hautolib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A rooted device, where "su" can be started: surefire's rooted-device execution runs this class
 * alone with a PATH that holds su.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRootedDeviceTest {

    @Test
    public void aRootedDeviceIsRefused() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertTrue(splash.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rooting_msg), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
