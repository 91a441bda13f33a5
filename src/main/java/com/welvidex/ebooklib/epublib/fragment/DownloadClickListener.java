/*
 * Click handler for a rental-book download button, driven by the HashMap tag on the clicked view.
 * An entry already marked as downloaded is looked up by its order sequence and opened. Any other
 * entry asks for download confirmation unless its download_url is etc_viewer.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.view.View;

import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;

import java.util.HashMap;

class DownloadClickListener implements View.OnClickListener
{
    final RentalBookFragment fragment ;

    DownloadClickListener(RentalBookFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try{
            HashMap<String, String> map = (HashMap<String, String>)v.getTag() ;
            // download_use is compared as the string "true". Any exception from the tag, lookup or
            // launch is printed by the catch below.
            if(map.get("download_use").equals("true")){
                ContentRecord contentRecord = ContentDao.findByOrderSeq(DbManager.getHelper(fragment.getContext()),map.get("id").toString());
                AbookaActivityLauncher.openBook(fragment.getActivity(), contentRecord);
            } else if(!map.get("download_url").equals("etc_viewer")){
                fragment.showDownloadConfirm(map);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
