/*
 * On confirm, checks for a network and then hands the map's download_url to the fragment's
 * downloader. Failures show a toast instead of being thrown to the dialog.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.common.download.NetworkStatusUtil;

import java.util.HashMap;

class RentalDownloadConfirmListener implements DialogInterface.OnClickListener
{
    final RentalBookFragment fragment ;
    /**
     * A raw map supplied by the fragment; only its download_url entry is read, cast to String.
     */
    final HashMap map ;

    RentalDownloadConfirmListener(RentalBookFragment fragment,HashMap map){
        this.fragment = fragment;
        this.map = map ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            // 0: no network connection
            if(NetworkStatusUtil.getNetworkType(fragment.getContext())==0){
                Toast.makeText(fragment.getContext(), "현재 네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_LONG).show();
                return;
            }
            // Starts the download only when connected. Any exception is reported with the same
            // failure toast.
            fragment.downloader.startDownload((String) map.get("download_url"));
        } catch (Exception e) {
            e.printStackTrace();
            // A non-String download_url (ClassCastException) or an exception from startDownload
            // lands here and shows the failure toast.
            Toast.makeText(fragment.getContext(), "등록에 실패하였습니다.", Toast.LENGTH_LONG).show();
        }
    }
}
