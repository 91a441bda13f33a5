/*
 * Positive button of the app reset prompt built by ResetAppClickListener: it asks ActivityManager
 * to erase this app's user data, after which the system stops the app.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;

class ClearAppDataListener implements DialogInterface.OnClickListener {
	final ResetAppClickListener owner;

	ClearAppDataListener(ResetAppClickListener resetApp) {
		this.owner = resetApp;
	}

	@Override
	public void onClick(DialogInterface dialog, int i)
	{
		((ActivityManager) owner.owner.getContext().getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
	}
}
