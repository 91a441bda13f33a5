package com.welvidex.ebooklib.epublib.readium;

import android.content.DialogInterface;

/**
 * A colour theme picked in the view options dialog is applied, and the dialog closes.
 */
class ThemeChoiceListener implements DialogInterface.OnClickListener {
    final EpubWebViewActivity activity;

    ThemeChoiceListener(EpubWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyTheme(which);
        dialog.cancel();
    }
}
