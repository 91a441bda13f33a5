/*
 * Compares the library version reported by the server with the one saved in AppPreferences. When
 * they differ ignoring case, it fetches the library data from the URL in the reply, and
 * LibraryVersionSaveCallback stores that data and then the new version. For example, local "1.2"
 * and remote "1.2" start no fetch.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionCallback2 implements Callback<LibraryVersionForm> {
	final MainActivity activity;
	final InnDatabaseHelper listener;
	
	LibraryVersionCallback2(MainActivity activity, InnDatabaseHelper listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	@Override
	public void onResponse(Call<LibraryVersionForm> call, Response<LibraryVersionForm> response) {
		// An HTTP error or an empty body only logs the status code; no fetch starts and the saved
		// version stays as it is.
		if (!response.isSuccessful() || response.body() == null) {
			Log.e("Fail", "msg : " + response.code());
			return;
		}
		String localVersion = AppPreferences.getLibraryVersion(activity);
		String remoteVersion = response.body().getVersion();
		if (!localVersion.equalsIgnoreCase(remoteVersion)) {
			// The remote version goes to the save callback, so it is recorded only once the
			// fetched library data has been stored.
			String version = response.body().getVersion();
			activity.apiService.fetchLibrary(response.body().getUrl()).enqueue(new LibraryVersionSaveCallback(this, version));
		}
	}

	@Override
	public void onFailure(Call<LibraryVersionForm> call, Throwable throwable) {
		Log.e("Fail", "msg : " + throwable.getMessage());
	}
}
