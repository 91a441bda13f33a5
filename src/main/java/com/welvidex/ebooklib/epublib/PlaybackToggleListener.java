/*
 * Checkbox listener that mirrors its state onto the downloaded-books fragment: checked selects all
 * items and unchecked clears all selections. It does nothing when the fragment is missing or has
 * no items.
 */
package com.welvidex.ebooklib.epublib;

import android.widget.CompoundButton;

class PlaybackToggleListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    PlaybackToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (this.activity.downbookFragment != null && this.activity.downbookFragment.hasItems()) {
                this.activity.downbookFragment.checkAllItems();
            }
        } else if (this.activity.downbookFragment != null && this.activity.downbookFragment.hasItems()) {
            this.activity.downbookFragment.setAllUnchecked();
        }
    }
}
