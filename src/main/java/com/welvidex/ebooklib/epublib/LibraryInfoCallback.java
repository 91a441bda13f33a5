/*
 * Handles the reply to a single-library information request for MainActivity. When the reply
 * carries library info and AppPreferences.updateMatchingLibrary returns 1 for it, the library
 * stored for the user's id is read back from the database and the menu is rebuilt with it. Each
 * rebuild replaces activity.menuTask, so that field points at the latest task.
 */
package com.welvidex.ebooklib.epublib;

import android.os.AsyncTask;
import android.util.Log;

import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryInfoCallback implements Callback<LibraryForm> {
	final MainActivity activity;
	final InnDatabaseHelper listener;
	
	LibraryInfoCallback(MainActivity activity, InnDatabaseHelper listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
		LibraryForm body = response.body();
		// An empty reply changes nothing and starts no reload.
		if (body == null) {
			return;
		}
		Info libInfo = body.getInfo();
		if (null != libInfo && AppPreferences.updateMatchingLibrary(listener, libInfo) == 1) {
			HashMap<String, String> libData = LibraryMasterDao.findLibrary(listener, null, AppPreferences.getId(activity));
			activity.menuTask = activity.new MenuLoadTask(activity, false, libData);
			// THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of waiting
			// in the default serial queue.
			activity.menuTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	@Override
	public void onFailure(Call<LibraryForm> call, Throwable throwable) {
		Log.e("initfragment", "onFailure" + throwable.getMessage());
	}
}
