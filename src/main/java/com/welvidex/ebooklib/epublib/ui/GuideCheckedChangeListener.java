/*
 * Stores the inverse of the checkbox on every change: checking it sets the show-guide-image
 * preference to false, and unchecking sets it back to true.
 */
package com.welvidex.ebooklib.epublib.ui;

import android.widget.CompoundButton;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class GuideCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
final GuidePopActivity activity;
GuideCheckedChangeListener(GuidePopActivity activity) {this.activity = activity;}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	if(isChecked)
		AppPreferences.setShowGuideImage(activity, false);
	else
		AppPreferences.setShowGuideImage(activity, true);
}
}
