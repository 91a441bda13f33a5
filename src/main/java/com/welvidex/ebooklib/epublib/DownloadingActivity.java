/*
 * Downloads, unpacks and registers an e-book while a dimmed progress dialog is shown. onCreate
 * turns the launching contentUrl into a parameter map and a DownloadInfo. It then starts an
 * asynchronous API call, and callback classes carry the flow onward. startDownload queues the file
 * with DownloadManager; UnzipTask extracts it and, for MOA EPUB files, converts it; fetchCover
 * optionally saves a cover; and storeDownloadRecord writes the database row before
 * onDownloadComplete runs. The static bookInfo and nParam, storeId, contentPath and threadStopUtil
 * are shared across these steps, and cancel, failure and completion each post message 11 to
 * resultHandler to delete working folders.
 */
package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dasansogo.hautolib.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.abooka.AbookaActivityLauncher;
import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.UniqueKeys;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmDecryptor;
import com.welvidex.ebooklib.abooka.drm.AbookaFileConverter;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.fileimport.ZipUtil;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.NetworkStatusUtil;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.LibraryVersionForm;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import com.welvidex.ebooklib.util.IprUrlParam;
import ipr.api.ApiService;
import retrofit2.Call;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.Retrofit;

import java.io.File;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DownloadingActivity extends Activity
{
	private ProgressBar pb;
	private TextView title_tv;
	private TextView per_tv;
	DownloadManager dm;
	Context mContext;
	private Retrofit retrofit;
	ApiService apiService;
	FirebaseCrashlytics crashlytics;

	/**
	 * Stays -1 until onCreate allocates a key, and is then used both as the book directory id and
	 * as the database row id in storeDownloadRecord.
	 */
	int storeId = -1;

	String contentPath;
	File contentFile;

	/**
	 * Holds the book directory and the download root, so that a cancel or an exit through message
	 * 11 deletes both.
	 */
	ArrayList<String> tmpPathList = new ArrayList<>();
	/**
	 * Nothing in this class adds to this list, so when onDownloadComplete posts it, message 11
	 * here deletes only the temp root.
	 */
	ArrayList<String> stringList = new ArrayList<>();

	String mContentUrl;
	String directContentUrl = "";

	/**
	 * Static so that the callback classes and UnzipTask can reach the record built in onCreate;
	 * logError in UnzipTask reads this field explicitly rather than the task's own copy.
	 */
	static DownloadInfo bookInfo;

	IprUrlParam urlParam = null;

	/**
	 * Holds the decoded query string, with "&uuid=" appended, that is sent to fetchMoaDrmMebl; for
	 * the dasan build it is replaced by the download URL.
	 */
	private String s_param = "";

	/**
	 * Filled from the decoded query: keys with exactly one "=" get a URL-decoded value, and all
	 * other keys get "".
	 */
	static HashMap<String, String> nParam;

	private final String TAG = "DownActivity";

	/**
	 * Cancelling stops any unzip or convert loop through threadStopUtil, deletes the working
	 * folders, and removes the queued download when a positive id is stored. An id of 0 or -1
	 * means there is nothing to remove.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();

		IprThreadStopDataUtil iprThreadStopDataUtil = threadStopUtil;

		if(iprThreadStopDataUtil != null)
		{
			iprThreadStopDataUtil.stop();
		}

		Message msg = new Message();
		msg.what = 11;
		msg.obj = tmpPathList;
		resultHandler.sendMessage(msg);

		if(AppPreferences.getCurrentDownloadId(getApplicationContext()) > 0)
		{
			((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).remove(AppPreferences.getCurrentDownloadId(getApplicationContext()));
			AppPreferences.setCurrentDownloadId(getApplicationContext(), 0);
			crashlytics.log("setDownloadID set 0 DownloadCancel");
			Toast.makeText(mContext, "다운로드가 취소되었습니다.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Requires the "contentUrl" extra. A URL without the downbook prefix goes straight to
	 * requestBookAuth with an empty parameter map. Otherwise the encoded query is decoded and
	 * parsed, and a library lookup is enqueued.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		crashlytics = FirebaseCrashlytics.getInstance();
		crashlytics.setCrashlyticsCollectionEnabled(true);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		mContentUrl = getIntent().getStringExtra("contentUrl");

		setContentView(R.layout.activity_downloading);

		setFinishOnTouchOutside(false);

		mContext = this;

		pb = (ProgressBar) findViewById(R.id.download_progressbar);
		title_tv = (TextView) findViewById(R.id.download_title_text);
		per_tv = (TextView) findViewById(R.id.download_per_text);

		// Clears any stop request left over, so a new extraction is not aborted at once.
		threadStopUtil.reset();

		// Proceeds unless the network type is 2 or 3 while the mobile-data preference is off; in
		// that case only a dialog is shown.
		if((NetworkStatusUtil.getNetworkType(this) != 2 && NetworkStatusUtil.getNetworkType(this) != 3) || AppPreferences.isNetUse(mContext))
		{
			try
			{
				// Allocates the store id before any path is built, because both the book directory
				// and the cover path are derived from it.
				storeId = UniqueKeys.nextUniqueKey(DbManager.getHelper(mContext));
				contentPath = StoragePaths.getBookDir(mContext, storeId);
				contentFile = new File(contentPath);
				tmpPathList.add(contentPath);
				String downFile = StoragePaths.getDownloadRoot(mContext);
				File dirFole = new File(downFile);
				tmpPathList.add(downFile);

				bookInfo = new DownloadInfo();
				String contentUrlLower = mContentUrl.toLowerCase();
				nParam = new HashMap<>();
				Retrofit.Builder builder = new Retrofit.Builder();
				// A single Retrofit instance with the SimpleXML converter serves every API call in
				// this activity, so responses are parsed as XML forms.
				builder.baseUrl("http://api.ebookstore.example/");
				builder.addConverterFactory(SimpleXmlConverterFactory.create());
				retrofit = builder.build();
				apiService = retrofit.create(ApiService.class);

				if(!contentUrlLower.startsWith(getString(R.string.downbook)))
				{
					directContentUrl = mContentUrl;
					requestBookAuth(bookInfo, nParam);

					return;
				}
				else
				{
					// Strips the prefix and one leading "?", for example "<prefix>?abc" gives
					// "abc", which is then decoded, trimmed and given the device udid.
					s_param = mContentUrl.substring(getString(R.string.downbook).length());

					if(s_param.startsWith("?"))
					{
						s_param = s_param.substring(1);
					}

					String decodedS = new String(ByteEncoder.decode(s_param));
					decodedS = decodedS.trim();
					decodedS = decodedS + "&uuid=" + DeviceIdentifier.getUdid(mContext);
					s_param = decodedS;
				}

				try
				{
					boolean isDasan = Boolean.parseBoolean(getString(R.string.dasan));
					String[] param;
					String orgS_param;

					// The dasan build's decoded text is already a bare query. Other builds take
					// the text after the first "?", so "x?a=1&b=2" yields ["a=1","b=2"].
					if(isDasan)
					{
						param = s_param.split("&");
					}
					else
					{
						orgS_param = s_param;
						param = orgS_param.split("\\?")[1].split("&");
					}

					for(int i = 0; i < param.length; i++)
					{
						// "c=x%20y" gives c → "x y", while "b" or "b=" (split drops the trailing
						// empty part) gives b → "", and "a=b=c" gives a → "" because it splits
						// into three parts.
						String[] parm_str = param[i].split("=");

						String key = parm_str[0];

						if(parm_str.length == 2)
						{
							String value = URLDecoder.decode(param[i].split("=")[1], "UTF-8");
							nParam.put(key, value);
						}
						else
						{
							nParam.put(key, "");
						}
					}
				}
				catch(Exception e)
				{
					crashlytics.recordException(e);
					e.printStackTrace();
				}


				try
				{
					logLibraryInfo(nParam);
					bookInfo = buildBookInfo(nParam);
					String libraryLoginMode = getString(R.string.library_login_mode);
					String publishMode = getString(R.string.publish_mode);
					InnDatabaseHelper helper = DbManager.getHelper(mContext);

					Call<LibraryVersionForm> callBack = null;

					// The library_login_mode and publish_mode resources pick one of four lookups,
					// and LibraryVersionCallback receives the result together with the database
					// helper.
					if (libraryLoginMode.equalsIgnoreCase("single")) {
						if(publishMode.equalsIgnoreCase("b2b"))
						{
							String libSeq = getString(R.string.library_seq);
							callBack = apiService.getLibraryInfoById(libSeq, "Y");
						}
						else if(publishMode.equalsIgnoreCase("b2c"))
						{
							String libID = AppPreferences.getId(mContext);
							callBack = apiService.getAgencyInfo(libID, "Y");
						}
					} else if (libraryLoginMode.equalsIgnoreCase("select"))
					{
						if(publishMode.equalsIgnoreCase("b2b"))
						{
							String memSeq = getString(R.string.seller);
							callBack = apiService.listSellerLibraries(memSeq, "Y");
						}
						else if(publishMode.equalsIgnoreCase("b2c"))
						{
							callBack = apiService.getLibraryVersion();
						}
					}

					callBack.enqueue(new LibraryVersionCallback(this, libraryLoginMode, helper));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			new AlertDialog.Builder(mContext)
					.setTitle("안내")
					.setMessage("WIFI 접속중이 아니나 3G, LTE데이터 사용이 제한되어있습니다. \n설정메뉴에서 변경후 다시 시도해주세요.")
					.setPositiveButton("확인", new DownloadDismissListener(this))
					.create().show();

			return;
		}
	}

	/* 다운로드 완료 */
	private void onDownloadComplete()
	{
		// Completion first clears temporary folders, then either returns RESULT_OK to open the
		// book automatically or asks the user through a dialog whose listeners decide what
		// follows.
		Log.e("Download", "Complete");


		Message msg = new Message();
		msg.what = 11;
		msg.obj = stringList;
		resultHandler.sendMessage(msg);

		if(AppPreferences.isAutoopenUse(mContext))
		{
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
		else
		{
			if(!isFinishing())
			{
				new AlertDialog.Builder(mContext)
						.setMessage(getResources().getString(R.string.alert_stored_reading_confirm))
						.setCancelable(false)
						.setPositiveButton(getResources().getString(R.string.confirm), new ConfirmClickListener(DownloadingActivity.this))
						.setNegativeButton("취소", new StoredReadingCancelListener(DownloadingActivity.this))
						.show();
			}
		}
	}

	/**
	 * Shared failure exit that deletes both working folders and finishes with RESULT_CANCELED, so
	 * a partly stored book leaves no files behind.
	 */
	final void exitActivity()
	{
		Log.e(TAG, "EXIT Call________________________________________");

		Message msg = new Message();
		msg.what = 11;
		msg.obj = tmpPathList;
		resultHandler.sendMessage(msg);
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * Runs extraction off the UI thread and passes to fetchCover only when every step succeeds;
	 * any false result or exception ends the activity.
	 */
	class UnzipTask extends AsyncTask<File, Void, Boolean>
	{
		private Context context;
		private DownloadInfo bookInfo;

		@Override
		protected Boolean doInBackground(File... params)
		{
			Boolean result = false;

			// Expects exactly two files, the archive first and the destination folder second.
			File zipFile = params[0];
			File distFolder = params[1];

			try
			{
				// Progress goes to unzipHandler, and threadStopUtil lets onBackPressed interrupt
				// the loop.
				Boolean unzipResult = ZipUtil.extractWithProgress(zipFile, distFolder, unzipHandler, threadStopUtil);

				// A null drm server throws here inside the try and turns into a false result. Only
				// MOA archives with file type EPUB go through conversion, and a failed or stopped
				// conversion returns false before the unzip result is used.
				if(unzipResult && bookInfo.getDrmServer().equalsIgnoreCase("MOA"))
				{
					AbookaDrmDecryptor drmDecryptor = new AbookaDrmDecryptor(bookInfo.getDrmServer(), contentPath, bookInfo.getDeviceId(), bookInfo.getLicense(), bookInfo.getFileType());

					if(bookInfo.getFileType().equalsIgnoreCase("EPUB"))
					{
						if(!AbookaFileConverter.convert(mContext, drmDecryptor, fileCountHandler, threadStopUtil))
						{
							return result;
						}

					}
				}

				result = unzipResult;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				logError(DownloadingActivity.bookInfo, "UnzipFaile : "+ e.getMessage());

			}

			return result;
		}

		UnzipTask(Context context, DownloadInfo bookInfo)
		{
			this.context = context;
			this.bookInfo = bookInfo;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			// A failure posts message 13, which toasts and resets the stored download id, and then
			// deletes the folders.
			if(!result)
			{
				Message msg = new Message();
				msg.what = 13;
				msg.obj = "압축해제에 실패하였습니다.";
				resultHandler.sendMessage(msg);
				Log.e(TAG, "압축해제 실패");
				exitActivity();
			}
			else
			{
				fetchCover(context, bookInfo);
			}
		}
	}

	private void logLibraryInfo(HashMap<String, String> param)
	{
		try
		{
			// Tags crash reports with the library and member numbers; a missing key simply prints
			// as "null".
			crashlytics.setUserId("lib_seq : " + param.get("lib_seq") + " mem_seq : " + param.get("mem_seq"));
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Returns true only when DownloadManager has a row for the id and its status is
	 * STATUS_SUCCESSFUL. An unknown id, a null cursor or any other status gives false, and the
	 * cursor is closed on every path.
	 */
	boolean isDownloadComplete(Context context, long aDownLoadId)
	{
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(aDownLoadId);
		Cursor cursor = downloadManager.query(query);

		if(cursor != null && cursor.moveToFirst())
		{
			if(DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)))
			{
				cursor.close();

				return true;
			}
			else
			{
				cursor.close();

				return false;
			}
		}
		else
		{
			if(cursor != null)
			{
				cursor.close();
			}

			return false;
		}
	}


	/**
	 * Copies the request parameters into a new DownloadInfo. logError later reports the userId,
	 * deviceModel, errorCode and fcmToken slots as title, publisher, writer and en_dt.
	 */
	private DownloadInfo buildBookInfo(HashMap<String, String> param)
	{
		DownloadInfo bookInfo = new DownloadInfo();


		bookInfo.setUserId(param.get("book_nm"));
		bookInfo.setDeviceModel(param.get("pub_nm"));
		bookInfo.setErrorCode(param.get("cont_nm"));
		bookInfo.setCoverUrl(param.get("cover_url"));
		bookInfo.setOrderSeq(param.get("order_seq"));
		bookInfo.setOrderDt(param.get("order_dt"));

		if(param.get("st_dt") != null)
		{
			bookInfo.setStDt(param.get("st_dt").trim());
		}

		if(param.get("en_dt") != null)
		{
			bookInfo.setFcmToken(param.get("en_dt").trim());
		}


		bookInfo.setSellType(param.get("sell_type"));
		bookInfo.setMemSeq(param.get("mem_seq"));
		bookInfo.setLibSeq(param.get("lib_seq"));
		bookInfo.setDrmServer(param.get("drm"));

		try
		{
			// A missing drm value and the aliases MOADRM and I_OPMSMOA all become "MOA". Any other
			// value such as KM or NONE is kept as given, which decides the branches in
			// requestBookAuth, UnzipTask and storeDownloadRecord.
			if(param.get("drm") == null)
			{
				bookInfo.setDrmServer("MOA");
			}
			else if(param.get("drm").equalsIgnoreCase("MOADRM") || param.get("drm").equalsIgnoreCase("I_OPMSMOA"))
			{
				bookInfo.setDrmServer("MOA");
			}

			bookInfo.setFileType(param.get("file_type"));
			bookInfo.setDownloadUrl(param.get("content_path"));

			// The value was already URL-decoded once during parsing, so it is decoded a second
			// time here; "%2520" becomes "%20" and then " ".
			if((param.get("content_path") != null) && !param.get("content_path").equals(""))
			{
				String encPath = param.get("content_path");
				String decodPath = URLDecoder.decode(encPath, "UTF-8");

				bookInfo.setDownloadUrl(decodPath);
			}

		}
		catch(Exception e)
		{
			crashlytics.recordException(e);
			e.printStackTrace();
		}


		bookInfo.setLanguage(param.get("language"));
		bookInfo.setEanCode(param.get("eancode"));
		bookInfo.setOrderDetailSeq(param.get("order_detail_seq"));

		// Known lib_seq aliases are replaced by values from string resources, and any other value
		// is left untouched.
		if("dasan_NPS".equalsIgnoreCase(bookInfo.getLibSeq()))
		{
			bookInfo.setLibSeq(getString(R.string.dasan_NPS));
		}
		else if("dasan_kiain".equalsIgnoreCase(bookInfo.getLibSeq()))
		{
			bookInfo.setLibSeq(getString(R.string.dasan_kiain));
		}
		else if("dasan_HYAUTO".equalsIgnoreCase(bookInfo.getLibSeq()))
		{
			bookInfo.setLibSeq(getString(R.string.dasan_HYAUTO));
		}

		return bookInfo;
	}

	/**
	 * KM content registers the device with fixed arguments plus the SPLID parameter and the udid.
	 * Every other drm value fetches the MOA response for s_param, and each answer goes to its own
	 * callback class.
	 */
	void requestBookAuth(final DownloadInfo bookInfo, HashMap<String, String> param)
	{
		if(bookInfo.getDrmServer().equalsIgnoreCase("KM"))
		{
			String memSeq = bookInfo.getMemSeq();
			String spdSeq = param.get("SPLID");

			apiService.requestKpcDevice("2", spdSeq, "I", "N", "A", DeviceIdentifier.getUdid(mContext), memSeq)
					.enqueue(new KpcDeviceRegCallback(this, bookInfo, param));

		}
		else
		{
			boolean isDasan = Boolean.parseBoolean(getString(R.string.dasan));

			if(isDasan)
			{
				// Reads the static bookInfo, which onCreate assigns, rather than the argument.
				s_param = DownloadingActivity.bookInfo.getDownloadUrl();
			}

			apiService.fetchMoaDrmMebl(s_param).enqueue(new MeblResponseCallback(this, bookInfo));

		}
	}



	/**
	 * KM and MOA rows also store session, book name and license through addContentFull, while NONE
	 * uses addContent. Any other drm value, a negative result or an exception leaves result below
	 * zero and exits without completing.
	 */
	void storeDownloadRecord(DownloadInfo bookInfo, Context context)
	{
		long result = -1;

		if(bookInfo.getDrmServer().equalsIgnoreCase("KM") ||
				bookInfo.getDrmServer().equalsIgnoreCase("MOA"))
		{
			try
			{
				InnDatabaseHelper helper = DbManager.getHelper(context);
				result = ContentMasterDao.addContentFull(helper, storeId, bookInfo.getUuid(), bookInfo.getFileType(),
						bookInfo.getLicenseKey(), bookInfo.getDrmServer(), bookInfo.getUserId(), bookInfo.getDeviceModel(), bookInfo.getErrorCode(),
						bookInfo.getSessionId(), bookInfo.getBookName(), bookInfo.getLicense(), bookInfo.getDrmFilePath(), bookInfo.getLibSeq(), bookInfo.getOrderSeq(),
						bookInfo.getOrderDetailSeq(), bookInfo.getOrderDt(), bookInfo.getEanCode(), bookInfo.getStDt(), bookInfo.getFcmToken(), bookInfo.getSellType(),
						bookInfo.getLibraryTitle(), bookInfo.getLanguage());
			}
			catch(Exception e)
			{
				result = -1;
				e.printStackTrace();
			}
		}
		else if(bookInfo.getDrmServer().equalsIgnoreCase("NONE"))
		{
			try
			{
				InnDatabaseHelper helper = DbManager.getHelper(context);
				result = ContentMasterDao.addContent(helper, storeId, bookInfo.getUuid(), bookInfo.getFileType(),
						bookInfo.getLicenseKey(), bookInfo.getDrmServer(), bookInfo.getUserId(), bookInfo.getDeviceModel(), bookInfo.getErrorCode(),
						bookInfo.getDrmFilePath(), bookInfo.getLibSeq(), bookInfo.getOrderSeq(), bookInfo.getOrderDetailSeq(), bookInfo.getOrderDt(),
						bookInfo.getEanCode(), bookInfo.getStDt(), bookInfo.getFcmToken(), bookInfo.getSellType(), bookInfo.getLibraryTitle(),
						bookInfo.getLanguage());
			}
			catch(Exception err)
			{
				result = -1;
				err.printStackTrace();
			}
		}

		if(result < 0) {
			exitActivity();
			return;
		}
		onDownloadComplete();
	}



	/**
	 * On API levels below Q the file goes to saveUri as given. From Q on it goes into the app's
	 * external files directory, so "/x/books/a.epub" lands in the "books" type directory as
	 * "a.epub".
	 */
	final void startDownload(Uri downUrl, Uri saveUri, String title)
	{

		try
		{
			File destFile = new File(saveUri.getPath());
			DownloadManager.Request req = new DownloadManager.Request(downUrl)
					.setTitle(title)
					.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
					.setAllowedOverMetered(AppPreferences.isNetUse(mContext))
					.setVisibleInDownloadsUi(true)
					.setDescription(title);

			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				req.setDestinationUri(saveUri);
			}
			else {
				req.setDestinationInExternalFilesDir(mContext, destFile.getParentFile().getName(), destFile.getName());
			}

			dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

			crashlytics.log("DownloadStart");
			crashlytics.log("downURI : " + downUrl.toString());

			long dId;

			dId = dm.enqueue(req);

			// The id is saved so that onBackPressed can remove the download and other code can
			// match it; message 13 resets it to -1.
			AppPreferences.setCurrentDownloadId(getApplicationContext(), dId);

			crashlytics.log("start DownloadID : " + dId + " saveID : " + AppPreferences.getCurrentDownloadId(getApplicationContext()));

			Log.e("start Download ID : ", dId + " saveID : " + AppPreferences.getCurrentDownloadId(getApplicationContext()));

			title_tv.setText(R.string.download_downloading_msg);

			if(AppPreferences.isWriteLogFile(mContext))
			{
				AppPreferences.writeLog(mContext, "DownloadStart");
				AppPreferences.writeLog(mContext, "downURI : " + downUrl.toString());
			}

			// DownloadWatcher runs on its own thread, which is why results reach the UI through
			// handlers.
			Thread downThread = new Thread(new DownloadWatcher(this));
			downThread.start();

		}
		catch(Exception e)
		{
			e.printStackTrace();

			Message msg = new Message();
			msg.what = 13;
			msg.obj = "다운로드에 실패하였습니다.";
			resultHandler.sendMessage(msg);

			logError(bookInfo, "Down : "+ e.getMessage());

			exitActivity();
		}
	}



	/**
	 * Listens for ACTION_DOWNLOAD_COMPLETE only while the activity is resumed; the register in
	 * onResume and the unregister in onPause must stay paired, or unregisterReceiver throws for a
	 * receiver that is not registered.
	 */
	private BroadcastReceiver mReceiver = new DownloadReceiver(this);


	private IntentFilter createDownloadFilter()
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

		return filter;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		unregisterReceiver(mReceiver);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		IntentFilter downloadFilter = createDownloadFilter();
		registerReceiver(mReceiver, downloadFilter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Without a cover URL, or with one that does not start with "http", the book is stored
	 * directly. Otherwise DownloadCallback saves the image to the store id's cover path and
	 * carries the flow onward. Exceptions are only reported, so the activity stays open.
	 */
	void fetchCover(Context context, DownloadInfo bookInfo)
	{
		try
		{
			if(bookInfo.getCoverUrl() == null || bookInfo.getCoverUrl().isEmpty())
			{
				crashlytics.log("coverUrl Empty");
				crashlytics.log("title : " + bookInfo.getUserId());

				storeDownloadRecord(bookInfo, context);
			}
			else
			{
				if(bookInfo.getCoverUrl().startsWith("http") || bookInfo.getCoverUrl().startsWith("https"))
				{
					String coverImgPath = StoragePaths.getAkaFile(context, storeId);

					apiService.fetchRawByUrl(bookInfo.getCoverUrl()).enqueue(new DownloadCallback(this,coverImgPath, context, bookInfo));
				}
				else
				{
					logError(bookInfo, "coverUrl Broken");
					storeDownloadRecord(bookInfo, context);
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();

			logError(bookInfo, e.getMessage());
		}
	}

	/**
	 * Attaches every DownloadInfo field as a custom key before recording a RuntimeException with
	 * the message; a null bookInfo records only param=NULL.
	 */
	void logError( DownloadInfo bookInfo, String errMgs)
	{
		if( bookInfo != null ){
			crashlytics.setCustomKey("deviceID", bookInfo.getDeviceId());
			crashlytics.setCustomKey("cm_uuid", bookInfo.getUuid());
			crashlytics.setCustomKey("cm_type", bookInfo.getFileType());
			crashlytics.setCustomKey("cm_oriFileFullpath", bookInfo.getLicenseKey());
			crashlytics.setCustomKey("cm_drmType", bookInfo.getDrmServer());
			crashlytics.setCustomKey("cm_storeName", bookInfo.getSessionId());
			crashlytics.setCustomKey("cm_storeUrl", bookInfo.getBookName());
			crashlytics.setCustomKey("cm_drmLicense", bookInfo.getLicense());
			crashlytics.setCustomKey("cm_ebookData", bookInfo.getDrmFilePath());
			crashlytics.setCustomKey("cm_title", bookInfo.getUserId());
			crashlytics.setCustomKey("cm_publisher", bookInfo.getDeviceModel());
			crashlytics.setCustomKey("cm_writer", bookInfo.getErrorCode());
			crashlytics.setCustomKey("cm_cover_url", bookInfo.getCoverUrl());
			crashlytics.setCustomKey("cm_order_seq", bookInfo.getOrderSeq());
			crashlytics.setCustomKey("cm_order_dt", bookInfo.getOrderDt());
			crashlytics.setCustomKey("cm_st_dt", bookInfo.getStDt());
			crashlytics.setCustomKey("cm_en_dt", bookInfo.getFcmToken());
			crashlytics.setCustomKey("cm_sell_type", bookInfo.getSellType());
			crashlytics.setCustomKey("cm_mem_seq", bookInfo.getMemSeq());
			crashlytics.setCustomKey("cm_lib_seq", bookInfo.getLibSeq());
			crashlytics.setCustomKey("cm_library_title", bookInfo.getLibraryTitle());
			crashlytics.setCustomKey("cm_ean_code", bookInfo.getEanCode());
			crashlytics.setCustomKey("cm_order_detail_seq", bookInfo.getOrderDetailSeq());

			// "hh" is a 12-hour clock with no AM/PM marker, so 13:05:00 is recorded as 01:05:00.
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			Date today = new Date() ;

			crashlytics.setCustomKey("sys_date", sf.format(today));
		}
		else
		{
			crashlytics.setCustomKey("param", "NULL");
		}
		crashlytics.recordException( new RuntimeException(errMgs));

	}


	/**
	 * A shared stop flag read by the extraction and conversion loops; it is reset in onCreate and
	 * set in onBackPressed.
	 */
	IprThreadStopDataUtil threadStopUtil = new IprThreadStopDataUtil();

	UnzipHandler unzipHandler = new UnzipHandler();
	private FileCountHandler fileCountHandler = new FileCountHandler();

	/**
	 * what 0 carries a byte-count map for extraction progress, and what 119 carries an exception
	 * text that is only reported. The long values are cast to int for the progress bar.
	 */
	class UnzipHandler extends Handler
	{
		private UnzipHandler() {}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0: {
					HashMap<String, Object> progInfo = (HashMap<String, Object>) msg.obj;

					long max = Long.parseLong(progInfo.get("TOTAL_FILE_SIZE").toString());
					long progress = Long.parseLong(progInfo.get("CURRENT_FILE_SIZE").toString());

					title_tv.setText(getString(R.string.download_unzip_msg));
					String zipPer = "(" + progress + "/" + max + ")";
					per_tv.setText(zipPer);
					pb.setMax((int) max);
					pb.setProgress((int) progress);

					break;
				}

				case 119: {
					String exceptionMsg= (String) msg.obj;
					logError(bookInfo, "unzip Faile exception : "+exceptionMsg);
					break;
				}
			}
		}
	}


	/**
	 * Every message is treated as a file-count map from the conversion step, shown as
	 * "(current/total)".
	 */
	private class FileCountHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			HashMap<String, Object> countInfo = (HashMap<String, Object>) msg.obj;

			long total = Long.parseLong(countInfo.get("TOTAL_FILE_COUNT").toString());
			long current = Long.parseLong(countInfo.get("CURRENT_FILE_COUNT").toString());

			title_tv.setText("파일을 확인 중입니다.");
			String perText = "(" + current + "/" + total + ")";
			per_tv.setText(perText);
			pb.setMax((int) total);
			pb.setProgress((int) current);
		}
	}

	/**
	 * Created when the activity is constructed, on the main thread, so messages posted from the
	 * watcher or task threads are handled on the UI thread.
	 */
	ResultHandler resultHandler = new ResultHandler();

	class ResultHandler extends Handler
	{
		private ResultHandler() {}

		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				// Deletes each listed path, continuing past a failed one, and then always deletes
				// the temp root, so an empty list still clears temporary files.
				case 11:

					ArrayList<String> pathList = (ArrayList<String>) msg.obj;

					if(pathList.size()> 0 )
					{
						for(int i=0; i < pathList.size(); i++){
							try
							{
								FileUtil.deleteRecursively(pathList.get(i));

							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
					}
					try
					{
						FileUtil.deleteRecursively(StoragePaths.getTempRoot(mContext));
					}
					catch(Exception e)
					{
						crashlytics.recordException(e);
					}
					break;

				// Looks up the stored content by order_seq. Without a parent activity it returns
				// order_seq with RESULT_FIRST_USER; with one, the parent opens the book.
				case 12:
					try
					{
						String order_seq = (String) msg.obj;

						ContentRecord content = ContentDao.findByOrderSeq(DbManager.getHelper(mContext), order_seq);

						if(getParent() == null)
						{
							Intent resultIntent = new Intent();
							resultIntent.putExtra("order_seq", order_seq);
							setResult(RESULT_FIRST_USER, resultIntent);
							finish();
						}
						else
						{
							AbookaActivityLauncher.openBook(getParent(), content);
						}
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					break;

				case 13:
					// -1 is not above 0, so a later onBackPressed will not try to remove the
					// download.
					AppPreferences.setCurrentDownloadId(getApplicationContext(), -1);
					crashlytics.log("setDownloadID set -1 Action_Error");
					String msgst = (String) msg.obj;

					crashlytics.log(msgst);
					if(AppPreferences.isWriteLogFile(mContext))
					{
						AppPreferences.writeLog(mContext, "ACTION_ERROR_MSG : " + msgst);
					}

					Toast.makeText(mContext, msgst, Toast.LENGTH_LONG).show();

					crashlytics.recordException(new RuntimeException("ACTION_ERROR_MSG"));

			}
		}
	}

	ProgressHandler progressHandler = new ProgressHandler();

	/**
	 * Turns byte counts into a percentage. The multiply is done in long so large files do not
	 * overflow; for example 30,000,000 of 60,000,000 gives 3,000,000,000 / 60,000,000 = 50. A
	 * total of 0 throws, and the catch leaves the bar unchanged.
	 */
	class ProgressHandler extends Handler {
		private ProgressHandler() {}

		@Override
		public void handleMessage(Message msg) {
			try {
				HashMap<String,Object> progInfo = (HashMap<String,Object>) msg.obj;

				int total = (int) progInfo.get("TOTAL_FILE_SIZE");
				int current = (int) progInfo.get("CURRENT_FILE_SIZE");
				int progress = (int) (current * (long) 100 / total);

				Log.e("progress", progress + "");

				pb.setProgress(progress);
				pb.setMax(100);

				String ptxt = "" + progress + "%";
				per_tv.setText(ptxt);
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}

		}
	}

}
