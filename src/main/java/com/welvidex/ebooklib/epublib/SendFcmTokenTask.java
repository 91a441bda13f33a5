/*
 * Sends the device's FCM token and push opt-in flag to each logged-in library's own server in the
 * background. doInBackground takes the library list as its first parameter, builds a separate
 * Retrofit client per library from LM_SITE_URL and queues one updateDeviceToken call each.
 * FcmErrorCallback turns every result into a handler message built with createMessage. Calls are
 * queued and not awaited, so the task ends before any reply arrives and messages come back in the
 * order the servers answer.
 */
package com.welvidex.ebooklib.epublib;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.retrofit.XmlForm.ErrorForm;
import ipr.api.ApiService;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;
import retrofit2.Retrofit;

public class SendFcmTokenTask extends AsyncTask<ArrayList<HashMap<String, String>>, Void, Void> {
	private Context context;
	/** FCM Push 수신여부   */
	private Boolean fcmReceiveEnabled;
	private FirebaseCrashlytics crashlytics;
	/**
	 * Package-private so FcmErrorCallback can post results to it.
	 */
	Handler handler;
	
	public SendFcmTokenTask(Context context, boolean fcmReceiveEnabled, Handler handler) {
		this.fcmReceiveEnabled = fcmReceiveEnabled;
		this.context = context;
		this.handler = handler;
		this.crashlytics = FirebaseCrashlytics.getInstance();
		// Collection is switched on again each time a task is constructed.
		crashlytics.setCrashlyticsCollectionEnabled(true);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Void doInBackground(ArrayList<HashMap<String, String>>... params) {
		ArrayList<HashMap<String, String>> libList = params[0];
		
		// A null list is only logged to Crashlytics, and no request is sent.
		if (libList == null) {
			crashlytics.log("Fcm librarylist null");
			return null;
		}
		
		for (HashMap<String, String> libData : libList) {
			// A library with an empty login id is skipped; later libraries in the list are still sent.
			if (libData.get("LM_LOGIN_ID").length() < 1) {
				crashlytics.log("Fcm LM_LOGIN_ID null : " + libData.get("LM_LOGIN_ID"));
				continue;
			}
			
			HashMap<String, String> params2 = new HashMap<>();
			
			params2.put("mem_id", libData.get("LM_LOGIN_ID"));
			params2.put("device_os_type", "android");
			params2.put("device_uuid", DeviceIdentifier.getUdid(context));
			params2.put("fcm_token", AppPreferences.getFcmToken(context));
		
			// The constructor always sets this from a primitive, so unboxing here cannot meet
			// null.
			if (fcmReceiveEnabled) {
				params2.put("fcm_rec_yn", "Y");
			} else {
				params2.put("fcm_rec_yn", "N");
			}
				
			Retrofit.Builder builder = new Retrofit.Builder();
			// Each request goes to that library's own server; Retrofit rejects a base URL that
			// does not end in "/".
			builder.baseUrl(libData.get("LM_SITE_URL"));
			builder.addConverterFactory(SimpleXmlConverterFactory.create());
			Retrofit retrofit = builder.build();
			
			ApiService service = retrofit.create(ApiService.class);
			Call<ErrorForm> errorCall = service.updateDeviceToken(params2);
			errorCall.enqueue(new FcmErrorCallback(this));
		}
		
		return null;
	}
	
	/**
	 * Returns a new Message carrying only the code, for example 111 when the server's error code
	 * is "0".
	 */
	final Message createMessage(int what) {
		Message msg = new Message();
		msg.what = what;
		
		return msg;
	}
}
