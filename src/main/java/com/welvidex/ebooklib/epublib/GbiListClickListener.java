/*
 * Dialog button handler that turns on the network-use preference, puts a new GbiListFragment into
 * the container and keeps it in the activity's gbiListFragment field, then shows section 5 titled
 * with library_gbilist. The commit is asynchronous, so the fragment is attached after onClick
 * returns.
 */
package com.welvidex.ebooklib.epublib;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentTransaction;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.epublib.fragment.GbiListFragment;
import com.welvidex.ebooklib.epublib.util.AppPreferences;

class GbiListClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    GbiListClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setNetUse(activity, true);
        activity.gbiListFragment = new GbiListFragment();
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.container, activity.gbiListFragment);

        ft.commit();
        activity.showSection(5, activity.getString(R.string.library_gbilist));
    }
}
