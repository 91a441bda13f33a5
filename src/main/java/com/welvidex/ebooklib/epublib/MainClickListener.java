/*
 * Handles a click on the main screen by asking the activity's gbiListFragment to request its URL.
 */
package com.welvidex.ebooklib.epublib;

import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.gbiListFragment.requestUrl();
	}
}
