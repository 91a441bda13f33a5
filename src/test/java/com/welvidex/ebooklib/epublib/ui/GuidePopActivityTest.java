/*
 * Robolectric tests of the guide popup: clicking its checkbox flips the show-guide flag stored in
 * AppPreferences, the close button finishes the activity, and with the flag off MainActivity's
 * onLoginSuccess starts nothing.
 */
package com.welvidex.ebooklib.epublib.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.MainActivity;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The guide popup keeps its "don't show again" box in AppPreferences, which the next log-in reads. */
@RunWith(RobolectricTestRunner.class)
public class GuidePopActivityTest {

    @Test
    public void checkBoxTurnsTheGuideImageOffAndOnAndCloseFinishes() {
        Activity activity = Robolectric.setupActivity(GuidePopActivity.class);
        // Two clicks show the box toggles both ways: the first turns a fresh flag from true to
        // false, and the second turns it back to true.
        activity.findViewById(R.id.guide_pop_checkbox).performClick();
        assertFalse(AppPreferences.isShowGuideImage(activity));
        activity.findViewById(R.id.guide_pop_checkbox).performClick();
        assertTrue(AppPreferences.isShowGuideImage(activity));

        activity.findViewById(R.id.guide_pop_closebtn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTickedBoxKeepsTheGuideFromTheNextLogIn() {
        Activity activity = Robolectric.setupActivity(GuidePopActivity.class);
        // One click turns the flag off here, because Robolectric gives each test a fresh
        // application and the flag starts as true.
        activity.findViewById(R.id.guide_pop_checkbox).performClick();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.onLoginSuccess();
        // getNextStartedActivity is null only if no activity was started at all, which is stricter
        // than checking that the guide alone was skipped.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
