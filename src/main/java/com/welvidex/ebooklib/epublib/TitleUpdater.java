/*
 * Runnable that shows section 4, titled for a single library when the library_login_mode string
 * equals single (ignoring case) and for the site otherwise, then clears the static
 * MainActivity.menuItems.
 */
package com.welvidex.ebooklib.epublib;

import com.dasansogo.hautolib.R;

class TitleUpdater implements Runnable {
    final MainActivity activity;

    TitleUpdater(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void run() {
        if (activity.getString(R.string.library_login_mode).equalsIgnoreCase("single")) {
            activity.showSection(4, activity.getString(R.string.title_login_library));
        } else {
            activity.showSection(4, activity.getString(R.string.title_login_site));
        }
        MainActivity.menuItems.clear();
    }
}
