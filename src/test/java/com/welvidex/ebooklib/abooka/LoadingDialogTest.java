/*
 * Checks on a Robolectric activity that showLoading blanks both the title and progress texts of a
 * shown LoadingDialog, and that onBackPressed keeps the dialog open while backBlocked is true and
 * dismisses it once the flag is cleared.
 */
package com.welvidex.ebooklib.abooka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void showsClearedTextsAndHoldsTheBackKeyWhileBlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        // A non-empty title is set first, so the empty-string assertion proves showLoading cleared
        // it rather than it starting blank.
        dialog.titleText.setText("old");
        dialog.showLoading();
        assertEquals("", dialog.titleText.getText().toString());
        assertEquals("", dialog.progressText.getText().toString());

        dialog.backBlocked = true;
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // The blocked press must come first; after the unblocked press dismisses the dialog there
        // is nothing left to hold open.
        dialog.backBlocked = false;
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
    }
}
