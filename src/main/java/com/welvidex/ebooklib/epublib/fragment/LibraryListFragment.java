/*
 * Screen that lists libraries and keeps the local library table in step with the server. A
 * background task fetches the server's list version, using a call chosen by the publish_mode
 * string resource. Only when that version differs from the stored one does it download the full
 * list, delete local libraries the server no longer names together with their content, update
 * matching rows and register new ones. On completion, items (the list the adapter shares) is
 * reloaded from the database. The task starts when the view is created and is restarted by
 * onComplete; onAttach must run first because the activity callback is set there.
 */
package com.welvidex.ebooklib.epublib.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.epublib.adapter.LibraryListAdapter;
import com.welvidex.ebooklib.epublib.b.ActivityCallback;
import com.welvidex.ebooklib.epublib.listener.Callback;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryListForm;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryList_SellerForm;
import com.welvidex.ebooklib.util.IprUrlParam;

import ipr.api.ApiService;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LibraryListFragment extends Fragment implements Callback {
	private Retrofit retrofitClient;
	private ApiService libraryApi;

	private ListView listView;

	private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String,String>>();	
	private LibraryListAdapter adapter = null;

	ActivityCallback activityCallback=null;
	
	/**
	 * Removes one local library and all content stored under it. For each content row, a KM-type
	 * DRM license is checked through MarkAnyUtil, then files and content DB rows are deleted. A
	 * failure on one row is printed and the loop moves on to the next.
	 */
	private void deleteContents(InnDatabaseHelper helper, HashMap<String, String> item) {
		try {
			ArrayList<HashMap<String, String>> contentRows= ContentDao.listRawByLibrary(helper, item.get("LM_ID"));
			if(contentRows != null) {
				for(int i=0; i<contentRows.size(); i++){

					// 라이센스 반납
					try {
						if(contentRows.get(i).get("CM_DRM_TYPE").equalsIgnoreCase("KM")){
							IprUrlParam param = (IprUrlParam)SerializableUtil.deserialize(contentRows.get(i).get("CM_DRM_LICENSE"));
							MarkAnyUtil.checkLicense(getContext(), param);
						}
						// 폴더정리
						BookDownloader.deleteContentFiles(getContext(), Integer.parseInt(contentRows.get(i).get("CM_CONTENT_ID")));

						// DB정리
						ContentMasterDao.deleteContentGroup(helper, Integer.parseInt(contentRows.get(i).get("CM_CONTENT_ID")),
								Integer.parseInt(contentRows.get(i).get("CM_STORAGE_ID")));
					} catch(Exception e){
						e.printStackTrace();
					}
				}
			}	
			// The library row is deleted last, even if some content rows failed to clean up.
			LibraryMasterDao.deleteLibrary(helper, (SQLiteDatabase) null, item.get("LM_ID"));
		} catch(Exception e) {
			e.printStackTrace();
		}				
	}

	/**
	 * Deletes each locally stored library whose LM_ID matches no server Info id, compared ignoring
	 * case. Example: local ids A and B with server ids a and C keep A and remove B with its
	 * content.
	 */
	public void removeStaleItems(InnDatabaseHelper helper, List<Info> infoList){
		try {
			ArrayList<HashMap<String, String>>list = LibraryMasterDao.selectAll(helper, null);				
			if(list != null && list.size() > 0) {
				boolean found = false;
				for(int i=0; i<list.size(); i++) {
					found = false;
					for(int j=0; j<infoList.size(); j++) {
						if(infoList.get(j).getId().equalsIgnoreCase(list.get(i).get("LM_ID"))){
							found = true;
						} 						
					}

					if(found==false) {
						deleteContents(helper, list.get(i));
					}
				}
			}			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks for the local row whose LM_ID equals the server id (case-sensitive, unlike
	 * removeStaleItems) and updates it from the server info. It returns false when no row matches,
	 * so the caller registers the library as new.
	 */
	private boolean applyServerInfo(InnDatabaseHelper helper, Context ctx, ArrayList<HashMap<String, String>> list, Info info){
		for(int i=0; i<list.size(); i++) {
			String libId = list.get(i).get("LM_ID");
			if(info.getId().equals(libId) ) {
				// selected library is no longer displayed: log out of it
				if( AppPreferences.getId(ctx).equalsIgnoreCase(info.getId() ) 
						&& info.getApp_disp_yn().equalsIgnoreCase("N") ){				
					AppPreferences.setId(ctx, "");
					AppPreferences.setLoginYn(ctx, "N");		
					activityCallback.updateLoggedOutState();
				}
				AppPreferences.updateMatchingLibrary(helper, info); 				
				return true;
			} 
		}
		return false;
	}

	/**
	 * Loads the library list behind a progress dialog. doInBackground does only network and
	 * database work; onPostExecute rebuilds items on the UI thread and notifies the adapter there.
	 */
	public class LoadLibraryTask extends AsyncTask<Void, Void, Void> 
	{
		private Context context;
		private ProgressDialog progressDialog;

		public LoadLibraryTask(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {

			try{
				// publish_mode picks the first request: b2b lists the seller's libraries, b2c asks
				// for the agency version. Both responses are read as LibraryList_SellerForm for a
				// version and a URL.
				String publishMode = getContext().getString(R.string.publish_mode);

				retrofitClient = new Retrofit.Builder()
						.baseUrl("http://ebook-api.example/")
						.addConverterFactory(retrofit2.converter.simplexml.SimpleXmlConverterFactory.create()).build();
					libraryApi = retrofitClient.create(ApiService.class);

				Call<?> callParam = null;
					if(publishMode.equalsIgnoreCase("b2b")){


						callParam = libraryApi.listSellerLibrariesBySp(getString(R.string.seller), "Y");

					} else if (publishMode.equalsIgnoreCase("b2c")){
						callParam = libraryApi.getAgencyVersion();
					}
					// execute runs the request synchronously, which is acceptable here because
					// this runs on the background thread.
					Response r = callParam.execute();

					if(r.body() != null){
						String srvVersion = ((LibraryList_SellerForm)r.body()).getVersion();
						String urlPath =   ((LibraryList_SellerForm)r.body()).getURL();
						// The full list is fetched from the returned URL only when the server
						// version differs from the stored one; an equal version leaves the
						// database untouched.
						if(!srvVersion.equalsIgnoreCase(AppPreferences.getLibraryListVersion(getContext()))){
							r = libraryApi.fetchLibraryListAlt(urlPath).execute();
							if(r.body() != null) {
								List<Info> infoList = ((LibraryListForm)r.body()).getInfoList();
								try {
									InnDatabaseHelper helper = DbManager.getHelper(getContext()); 
									// Order matters: rows not logged in are cleared first, then
									// libraries missing from the server list are removed with
									// their content. Only after that is the remaining set read
									// back for matching.
									LibraryMasterDao.deleteNotLoggedIn(helper,  null);
									removeStaleItems(helper, infoList);
									ArrayList<HashMap<String, String>> list = LibraryMasterDao.selectAll(helper, null);									
									for(int i=0; i<infoList.size(); i++) {
										Info info = infoList.get(i);
										// An empty etc_info is replaced by XML before the info is
										// stored.
										if(info.getEtc_info().equals("")){
											info.setEtc_info("XML");
										}
										// An empty local list and a missing matching row both mean
										// the library is new, so it is registered.
										if(list==null || list.size() <= 0 || !applyServerInfo(helper, context, list, info)) {
											AppPreferences.registerLibrary(helper, info, "");
										} 
									}
									// The version is saved only after every info is processed. An
									// exception skips this line, so the next load fetches the full
									// list again.
									AppPreferences.setLibraryListVersion(getContext(), srvVersion);
								} catch(Exception e) {
									e.printStackTrace();
								}			
							}
						}
					}
			} catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("목록을 불러오고 있습니다");
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				progressDialog.dismiss();	
				InnDatabaseHelper helper = DbManager.getHelper(getActivity()); 
				// Shown items are the libraries marked as displayed. In b2c mode with a stored
				// login id, the list is cut down to that one library.
				items.clear();

				items.addAll(LibraryMasterDao.selectDisplayed(helper, null));

				if (getContext().getString(R.string.publish_mode).equalsIgnoreCase("b2c") && !(AppPreferences.getId(getContext()).isEmpty())) {
					items.clear();
					items.add(LibraryMasterDao.findLibrary(helper, null, AppPreferences.getId(getContext())));
				}
				// items is the list the adapter was built with, so changing it in place and
				// notifying refreshes the ListView.
				adapter.notifyDataSetChanged();
			} catch(Exception e){
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onRelease()  {
		activityCallback.onLoginSuccess();
	}

	/**
	 * Updates the activity's logged-out state, then restarts loading. A running task's dialog is
	 * dismissed and the task cancelled before a new one is executed.
	 */
	@Override
	public void onComplete() {
		activityCallback.updateLoggedOutState();

		if(loadTask != null){
			loadTask.progressDialog.dismiss();
			loadTask.cancel(true);
			loadTask = null;
		}

		loadTask = new LoadLibraryTask(getContext());
		loadTask.execute();
    }

	/**
	 * Currently running load, kept so that onComplete and onDestroy can cancel it.
	 */
	private LoadLibraryTask loadTask = null;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops a pending load once super.onDestroy() has run.
		if (loadTask != null) {
			loadTask.progressDialog.dismiss();
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_library_selected, container, false);
		view.setFocusableInTouchMode(true);
		view.requestFocus();
		listView = (ListView)view.findViewById(R.id.listView);

		view.setOnKeyListener(new LibraryListBackKeyListener(this));

		adapter = new LibraryListAdapter(getContext(), items, this);	
		listView.setAdapter(adapter);	
		 
		// The first load starts once the view and adapter exist, so onPostExecute has an adapter
		// to notify.
		loadTask = new LoadLibraryTask(getContext());
		loadTask.execute();

		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ActivityCallback; otherwise this cast throws
		// ClassCastException.
		activityCallback = (ActivityCallback) activity;
    }
}
