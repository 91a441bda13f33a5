/*
 * Handles a dialog button on the main screen: it dismisses the dialog, shows section 4 under the
 * library-setting title and swaps a new SettingsFragment into the container view.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.fragment.SettingsFragment;

class LibrarySettingListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	LibrarySettingListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.showSection(4, activity.getString(R.string.library_setting));

		// replace removes whatever fragment currently fills the container, so each click builds a
		// fresh settings fragment.
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		SettingsFragment fragment = new SettingsFragment();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}

}
