/*
 * Positive button for the download prompt: it turns the stored app scheme into a download URL and
 * hands it to the activity's splash step.
 */
package com.welvidex.ebooklib.abooka;

import android.content.DialogInterface;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.epublib.util.UrlBuilder;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final BookLoanCallback parent;

    final String downAppScheme;
    final String orderSeq;
    final String memSeq;

    DownloadConfirmListener(BookLoanCallback parent, String downAppScheme, String orderSeq, String memSeq) {
        this.parent = parent;
        this.downAppScheme = downAppScheme;
        this.orderSeq = orderSeq;
        this.memSeq = memSeq;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String downUrl;
        // Removes the download prefix, decodes the rest with ByteEncoder, builds a String in the
        // default charset and trims surrounding whitespace.
        String downParam = downAppScheme.substring(parent.activity.getString(R.string.downbook).length());
        downParam = (new String(ByteEncoder.decode(downParam))).trim();
        downUrl = UrlBuilder.getEncodedParamsUrl(parent.activity.getString(R.string.downbook), downParam, orderSeq, memSeq);
        // The built URL is lowercased before the comparison; if it does not begin with the
        // download prefix, showSplash is skipped and the click does nothing more.
        if (downUrl.toLowerCase().startsWith(parent.activity.getString(R.string.downbook))) {
            parent.activity.showSplash(downUrl);
        }
    }
}
