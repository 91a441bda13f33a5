/*
 * Carries out the second step of the library version check: it stores the fetched library info
 * through AppPreferences.updateMatchingLibrary and then saves the version handed over by
 * LibraryVersionCallback2.
 */
package com.welvidex.ebooklib.epublib;

import android.util.Log;

import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryForm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LibraryVersionSaveCallback implements Callback<LibraryForm> {
	final LibraryVersionCallback2 parent;
	final String version;
	
	LibraryVersionSaveCallback(LibraryVersionCallback2 parent, String version) {
		this.parent = parent;
		this.version = version;
	}

	@Override
	public void onResponse(Call<LibraryForm> call, Response<LibraryForm> response) {
		LibraryForm body = response.body();
		Info libInfo = null != body ? body.getInfo() : null;
		if (null != libInfo) {
			AppPreferences.updateMatchingLibrary(parent.listener, libInfo);
			// The version is saved only when info was present, so an empty reply keeps the old
			// version and the next check fetches again.
			AppPreferences.setLibraryVersion(parent.activity, version);
		}
	}

	@Override
	public void onFailure(Call<LibraryForm> call, Throwable throwable) {
		// Any exception thrown while logging through the activity's Crashlytics instance is
		// printed instead of leaving the callback.
		try {
			Log.e("Lib version", throwable.toString());
			parent.activity.crashlytics.log("lib_version : " + throwable.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
