/*
 * Closes the settings screen through the fragment's host when the Back key is released, and
 * consumes that event. Every other key passes through unhandled.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.KeyEvent;
import android.view.View;

class SettingsBackKeyListener implements View.OnKeyListener {

	final SettingsFragment owner;

	SettingsBackKeyListener(SettingsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-up event counts, so one press closes the screen once rather than on both
		// down and up.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (KeyEvent.ACTION_UP == event.getAction())) {
			owner.host.close();
			return true;
		}
		return false;
	}
}
