/*
 * Handles the DRM reply that starts a book download in DownloadingActivity. With error code "0"
 * and a MEBL value, it clears and recreates the content directory, checks the device identifier,
 * runs MoaDrm processing and reads its result, gets a second licence for MOA servers, fills the
 * static DownloadingActivity.bookInfo and starts the file download. Every failure posts a message
 * with what 13 and the error text to activity.resultHandler and closes the activity. All failures
 * except the empty-identifier case also go through activity.logError.
 */
package com.welvidex.ebooklib.epublib;

import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.inn.moadrmlib.MoaDrmJni;
import com.inn.moadrmlib.MoaDrmWrapper;
import com.welvidex.ebooklib.abooka.drm.AbookaDrmErrorMessageUtil;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.retrofit.XmlForm.MoaDrmMeblForm;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class MeblResponseCallback implements Callback<MoaDrmMeblForm> {
	final DownloadingActivity activity;
	final DownloadInfo bookInfo;
	
	MeblResponseCallback(DownloadingActivity activity, DownloadInfo bookInfo) {
		this.activity = activity;
		this.bookInfo = bookInfo;
	}
	
	@Override
	public void onResponse(Call<MoaDrmMeblForm> call, Response<MoaDrmMeblForm> response) {
		// Collects the reasons for the final else branch, joined with no separator; for example, a
		// null code and a null MEBL give "errorCode nullmebl null".
		String part = "";
		// With no result from response.body() there is nothing to read, so the activity is told and
		// closed before any local data is touched.
		if (response.body() == null) {
			Toast.makeText(activity.mContext, "response!!!!", Toast.LENGTH_SHORT).show();
			Log.e("DownActivity", "response body NULL");
			Log.e("DownActivity", "URL" + response.toString());
			Log.e("DownActivity", "URL" + call.request().url().toString());
			// Every failure path in this class sends what 13 with its text in obj.
			Message msg = new Message();
			msg.what = 13;
			msg.obj = "DRM인증에 실패하였습니다(1)";
			activity.resultHandler.sendMessage(msg);
			activity.logError(DownloadingActivity.bookInfo, "moadrm response body null");
			activity.exitActivity();

			return;
		}
		
		String errorCode = response.body().getErrorCode();
		// All three conditions must hold; a null code, a code other than "0" or a null MEBL sends
		// the reply to the else branch.
		if (errorCode != null && errorCode.equals("0") && response.body().getMebl() != null) {
			final String mebl = response.body().getMebl().trim();
			
			// 기존의 데이터 삭제
			if (activity.contentFile.exists()) {
				try {
					// A failed delete is only printed, and directory creation and the DRM steps
					// still go ahead.
					FileUtil.deleteRecursively(activity.contentPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// 디렉토리 생성	
			activity.contentFile.mkdirs();
			
			final String udid = DeviceIdentifier.getUdid(activity.mContext);
			// Checked before any DRM call because the identifier is stored on bookInfo and also
			// passed to the MOA licence step.
			if (udid.equals("")) {
				Log.e("DownActivity", "UDID NULL");
				Message msg = new Message();
				msg.what = 13;
				msg.obj = "디바이스 구별자가 확인되지 않습니다";
				activity.resultHandler.sendMessage(msg);
				activity.exitActivity();
				
				return;
			}
			DownloadingActivity.bookInfo.setDeviceId(udid);
			
			// moadrmProcess must succeed before getMoadrmProcessResult fills rtn with the UUID,
			// file type and download URL used below; the two steps pass distinct texts ending in
			// (1) and (2).
			long nMoadrmRet = MoaDrmWrapper.moadrmProcess(mebl);
			if (nMoadrmRet != 0) {
				final String errorMsg = AbookaDrmErrorMessageUtil.getErrorMessage(nMoadrmRet, "MEBL의 인증서에 오류가 있습니다.(1)");
				Log.e("DownActivity", "DRM error " + errorMsg);
				Message msg = new Message();
				msg.what = 13;
				msg.obj = errorMsg;
				activity.resultHandler.sendMessage(msg);
				activity.logError(DownloadingActivity.bookInfo, "MEBL인증서 오류" + errorMsg);
				activity.exitActivity();
				
				return;
			}
			
			MoaDrmWrapper.getMoadrmProcessResultRtn rtn = new MoaDrmWrapper.getMoadrmProcessResultRtn();
			nMoadrmRet = MoaDrmWrapper.getMoadrmProcessResult(rtn);
			if (nMoadrmRet != 0) {
				final String errorMsg = AbookaDrmErrorMessageUtil.getErrorMessage(nMoadrmRet, "MEBL의 인증서에 오류가 있습니다.(2)");
				Log.e("DownActivity", "DRM error " + errorMsg);
				Message msg = new Message();
				msg.what = 13;
				msg.obj = errorMsg;
				activity.resultHandler.sendMessage(msg);
				activity.logError(DownloadingActivity.bookInfo, "MEBL인증서 오류1" + errorMsg);
				activity.exitActivity();

				return;
			}
			
			// Built from the DRM UUID and file type and placed in the download root; for example,
			// "a1b2" and "epub" give a1b2.epub.
			String fileName = rtn.UUID + "." + rtn.F_TYPE;
			// Only a MOA server, compared ignoring case, needs the second licence; for other
			// servers the stored licence is left unchanged.
			if (DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("MOA")) {
				MoaDrmJni.moadrmLicenseRtn lrtn = new MoaDrmJni.moadrmLicenseRtn();
				// 2차 인증
				nMoadrmRet = MoaDrmWrapper.moadrmLicense(udid, lrtn);
				if (nMoadrmRet != 0) {
					Log.e("DownActivity", "Moadrm 2st License faile");
					Log.e("DownActivity", AbookaDrmErrorMessageUtil.getErrorMessage(nMoadrmRet, ""));
					final String errorMsg = AbookaDrmErrorMessageUtil.getErrorMessage(nMoadrmRet, "2차 인증에 실패하였습니다");
					Message msg = new Message();
					msg.what = 13;
					msg.obj = errorMsg;
					activity.resultHandler.sendMessage(msg);
					activity.logError(DownloadingActivity.bookInfo, "2차 인증 실패" + errorMsg);
					activity.exitActivity();

					return;
				}
				String license = new String(lrtn.arrLicense);
				
				DownloadingActivity.bookInfo.setLicense(license);
			}
			File targetFile = new File(StoragePaths.getDownloadRoot(activity.mContext) + File.separator + fileName);
			activity.directContentUrl = targetFile.getPath();

			DownloadingActivity.bookInfo.setUuid(rtn.UUID);
			DownloadingActivity.bookInfo.setFileType(rtn.F_TYPE);
			// Clearing licenseKey, sessionId and drmFilePath on the shared static bookInfo keeps
			// values from an earlier download from carrying over.
			DownloadingActivity.bookInfo.setBookName(activity.mContentUrl);
			DownloadingActivity.bookInfo.setLicenseKey("");
			DownloadingActivity.bookInfo.setSessionId("");
			DownloadingActivity.bookInfo.setDrmFilePath("");
			DownloadingActivity.bookInfo.setDownloadUrl(rtn.DOWN_URL);
			
			activity.tmpPathList.add(targetFile.getPath());
			// The user id comes from this callback's own bookInfo, while every other value above
			// was written to the static instance.
			activity.startDownload(Uri.parse(rtn.DOWN_URL), Uri.fromFile(targetFile), bookInfo.getUserId());
		} else {
			if (errorCode == null) {
				part = part + "errorCode null";
			}
			if (errorCode != null && !errorCode.equals("0")) {
				part = part + "errorCOde notequals " + errorCode;
			}
			if (response.body().getMebl() == null) {
				part = part + "mebl null";
			}
			final String errorMsg = "DRM인증에 실패하였습니다(2)" + part;
			Message msg = new Message();
			msg.what = 13;
			msg.obj = errorMsg;
			activity.resultHandler.sendMessage(msg);
			activity.logError(DownloadingActivity.bookInfo, "moadrm response body null 2");
			activity.exitActivity();
		}
	}

	/**
	 * A network or conversion failure ends the same way as a rejected reply, with its own text
	 * ending in (3).
	 */
	@Override
	public void onFailure(Call<MoaDrmMeblForm> call, Throwable throwable) {
		Log.e("DownActivity", "MEBL onFailure");
		Message msg = new Message();
		msg.what = 13;
		msg.obj = "DRM인증에 실패하였습니다(3)";
		activity.resultHandler.sendMessage(msg);
		activity.logError(DownloadingActivity.bookInfo, "MEBL onFailure " + throwable.getMessage());
		activity.exitActivity();
	}
}
