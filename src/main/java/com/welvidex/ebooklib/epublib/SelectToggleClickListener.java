/*
 * Click handler that toggles edit mode on the downloaded-books fragment and relabels
 * MainActivity's edit button to match: the complete label while editing and the select label
 * otherwise. It does nothing when the fragment is missing or empty.
 */
package com.welvidex.ebooklib.epublib;

import android.view.View;

import com.dasansogo.hautolib.R;

class SelectToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    SelectToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.downbookFragment != null && this.activity.downbookFragment.hasItems()) {
            this.activity.downbookFragment.toggleEditMode();
            // The mode is read after toggling, so the label reflects the new state.
            if (this.activity.downbookFragment.isEditMode()) {
                this.activity.editButton.setText(this.activity.getString(R.string.complete));
            } else {
                this.activity.editButton.setText(this.activity.getString(R.string.select));
            }
        }
    }
}
