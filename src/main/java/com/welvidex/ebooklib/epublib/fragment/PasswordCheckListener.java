/*
 * Click handler for the confirm button of a password dialog that guards opening a stored item: it
 * checks the typed password against the settings map and opens the item on a match.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;
import android.widget.Toast;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.epublib.ui.PasswordCheckDialog;

import java.util.HashMap;

class PasswordCheckListener implements View.OnClickListener {
	final LibraryFragment.DownloadController.StoreHandler owner;
	final PasswordCheckDialog passwordDialog;
	final HashMap settingsMap;
	final ContentRecord storageItem;

	PasswordCheckListener(LibraryFragment.DownloadController.StoreHandler storeHandler, PasswordCheckDialog passwordCheckDialog, HashMap settingsController, ContentRecord item) {
		this.owner = storeHandler;
		this.passwordDialog = passwordCheckDialog;
		this.settingsMap = settingsController;
		this.storageItem = item;
	}

	@Override
	public void onClick(View btnView) {
		// Empty input shows a toast and skips the comparison entirely.
		if(passwordDialog.passEdit.getText().toString().length() == 0)
		{
			Toast.makeText(owner.controller.fragment.getActivity(), "암호를 입력해주세요.", Toast.LENGTH_LONG).show();
		}
		else
		{
			// Exact, case-sensitive match against the SM_STORAGE_PASSWORD entry; only this branch
			// dismisses the dialog, so a wrong password leaves it open for another try.
			if(settingsMap.get("SM_STORAGE_PASSWORD").toString().equals(passwordDialog.passEdit.getText().toString()))
			{
				passwordDialog.dismiss();

				AbookaActivityLauncher.openBook(owner.controller.fragment.getActivity(), storageItem);
			}
			else
			{
				Toast.makeText(owner.controller.fragment.getActivity(), "비밀번호가 틀렸습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
