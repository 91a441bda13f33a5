/*
 * Tap handler for a hidden settings row: it flips the stored write-log-file flag in AppPreferences
 * and shows a long toast for the new state.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.welvidex.ebooklib.epublib.util.AppPreferences;

class LogToggleClickListener implements View.OnClickListener {
	final SettingsFragment owner;

	LogToggleClickListener(SettingsFragment fragment) {
		this.owner = fragment;
	}

	// Every fifth tap on the hidden menu toggles log sending
	@Override
	public void onClick(View view)
	{
		// The counter lives on the fragment: taps one to four raise it to 4, and the fifth tap
		// sees 4, resets it to 0 and flips the flag.
		if(owner.logTapCount >= 4)
		{
			owner.logTapCount = 0;
			if(AppPreferences.isWriteLogFile(owner.getContext()))
			{
				AppPreferences.setWriteLogFile(owner.getContext(), false);

				Toast.makeText(owner.getContext(), "로그 전송 기능이 비활성화 되었습니다.", Toast.LENGTH_LONG).show();
			}
			else
			{
				AppPreferences.setWriteLogFile(owner.getContext(), true);

				Toast.makeText(owner.getContext(), "로그 전송 기능이 활성화 되었습니다.", Toast.LENGTH_LONG).show();
			}

		}
		else
		{
			owner.logTapCount++;
		}

		Log.e("hidden", ""+owner.logTapCount);
	}
}
