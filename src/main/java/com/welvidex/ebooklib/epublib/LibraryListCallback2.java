/*
 * Processes the member's library list reply for LibraryListCallback3. It first removes the
 * libraries that LibraryMasterDao.deleteNotLoggedIn deletes, then either updates a matching stored
 * library or registers each received entry as new, and finally records the list version for
 * memberId. The database handle and the activity both come from the parent callback.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryListForm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryListCallback2 implements Callback<LibraryListForm> {
	final LibraryListCallback3 parent;
	final String memberId;
	
	LibraryListCallback2(LibraryListCallback3 parent, String memberId) {
		this.parent = parent;
		this.memberId = memberId;
	}

	@Override
	public void onResponse(Call<LibraryListForm> call, Response<LibraryListForm> response) {
		if (null != response.body()) {
			List<Info> libInfoList = response.body().getInfoList();
			try {
				LibraryMasterDao.deleteNotLoggedIn(parent.store, null);
				ArrayList<HashMap<String, String>> libList = LibraryMasterDao.selectAll(parent.store, null);
				for (int i = 0; i < libInfoList.size(); i++) {
					Info libInfoData = libInfoList.get(i);
					
					// An entry received with an empty etc_info is stored with "XML" in that field,
					// both when it is matched and when it is registered.
					if (libInfoData.getEtc_info().equals("")) {
						libInfoData.setEtc_info("XML");
					}
					
					// libList is read once before the loop, so entries registered during this loop
					// are not in it. When there are no stored libraries, the update call is
					// skipped and every entry is registered.
					if (!(null != libList && libList.size() > 0 && AppPreferences.updateMatchingLibrary(parent.store, parent.activity, libList, libInfoData))) {
						AppPreferences.registerLibrary(parent.store, libInfoData, "");
					}
				}
				
				// The version is saved only after every entry has been handled; any exception
				// skips this step, goes to Crashlytics and leaves the entries written so far in
				// place.
				AppPreferences.setLibraryListVersion(parent.activity, memberId);
			} catch (Exception e) {
				parent.activity.crashlytics.recordException(e);
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(Call<LibraryListForm> call, Throwable throwable) {
		Log.e("Fail", "msg : " + throwable.getMessage());
	}
}
