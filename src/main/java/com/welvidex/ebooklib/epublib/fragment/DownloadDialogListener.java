/*
 * Dialog button handler for a rental row. With a network connection it starts a fresh ExtendTask
 * on the fragment for the given row map; without one it shows a toast and stops.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.content.DialogInterface;
import android.widget.Toast;

import com.welvidex.ebooklib.common.download.NetworkStatusUtil;

import java.util.HashMap;

class DownloadDialogListener implements DialogInterface.OnClickListener
{
    final RentalBookFragment fragment ;
    final HashMap map ;

    DownloadDialogListener(RentalBookFragment fragment,HashMap map){
        this.fragment = fragment ;
        this.map = map;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 0: no network connection
        if(NetworkStatusUtil.getNetworkType(fragment.getContext())==0){
            Toast.makeText(fragment.getContext(), "현재 네트워크에 연결되어 있지 않습니다.", Toast.LENGTH_LONG).show();
            return;
        }
        // Only one ExtendTask is kept per fragment. A previous task is cancelled and dropped
        // before the new one takes its place and is executed.
        if(fragment.extendTask!=null){
            fragment.extendTask.cancelTask();
            fragment.extendTask = null;
        }
        fragment.extendTask = fragment.new ExtendTask(fragment.getActivity(),map);
        fragment.extendTask.execute();
    }
}
