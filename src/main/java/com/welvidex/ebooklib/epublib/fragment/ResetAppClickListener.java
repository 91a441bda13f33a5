/*
 * Tap handler for a second hidden settings row: after enough taps it shows a confirm dialog whose
 * buttons either clear app data or just cancel.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

class ResetAppClickListener implements View.OnClickListener {

	final SettingsFragment owner;

	ResetAppClickListener(SettingsFragment fragment) {
		this.owner = fragment;
	}

	// Every fifth tap on the hidden menu offers to clear all app data
	@Override
	public void onClick(View view)
	{
		// The counter is reset before the dialog is shown, so after cancelling it takes five fresh
		// taps to bring the prompt back.
		if(owner.resetTapCount >= 4)
		{
			owner.resetTapCount = 0;

			AlertDialog.Builder alert = new AlertDialog.Builder(owner.getContext());
			alert.setTitle("앱 초기화");
			alert.setMessage("앱을 초기화 하시겠습니까?\n초기화후 앱이 종료됩니다.");

			alert.setPositiveButton("확인", new ClearAppDataListener(this));

			alert.setNegativeButton("취소", new ResetAppCancelListener(this));
			alert.show();
		}
		else
		{
			owner.resetTapCount++;
		}

		Log.e("hidden2", ""+owner.resetTapCount);
	}
}
