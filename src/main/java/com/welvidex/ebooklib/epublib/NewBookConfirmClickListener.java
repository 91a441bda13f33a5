/*
 * Dialog button handler for a new-book push that opens section 2, titled with the TITLE of the
 * first entry in the static MainActivity.menuItems, and shows a LibraryFragment given the stored
 * URL as its URL argument. It reaches the activity through the activity field of the
 * FcmMessageReceiver passed in.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.fragment.LibraryFragment;

import java.util.HashMap;

class NewBookConfirmClickListener implements DialogInterface.OnClickListener {
    final FcmMessageReceiver section;
    final String url;

    NewBookConfirmClickListener(FcmMessageReceiver mainActivity, String anyString) {
        section = mainActivity;
        url = anyString;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // TitleUpdater clears menuItems, so an empty list only dismisses the dialog instead of
        // failing on get(0).
        if (MainActivity.menuItems.size() <= 0) {
            dialog.dismiss();
            return;
        }
        section.activity.showSection(2, (String) ((HashMap) MainActivity.menuItems.get(0)).get("TITLE"));
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        Fragment newFragment = new LibraryFragment();
        newFragment.setArguments(bundle);
        FragmentTransaction ft = section.activity.getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container, newFragment);
        ft.commit();
        dialog.dismiss();
    }
}
