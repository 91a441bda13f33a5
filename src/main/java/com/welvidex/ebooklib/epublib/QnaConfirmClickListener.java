/*
 * Dialog button handler for a Q&A push that opens section 2 and shows a LibraryFragment given the
 * stored URL as its URL argument. It reaches the activity through the activity field of the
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

class QnaConfirmClickListener implements DialogInterface.OnClickListener {
    final FcmMessageReceiver section;
    final String url;

    QnaConfirmClickListener(FcmMessageReceiver mainActivity, String anyString) {
        section = mainActivity;
        url = anyString;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The title is read from key TITLE of the first entry in the static
        // MainActivity.menuItems, as a HashMap.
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
