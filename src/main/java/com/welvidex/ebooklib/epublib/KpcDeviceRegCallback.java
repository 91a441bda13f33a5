/*
 * Retrofit callback for the device registration request made before a download. On success (a body
 * with error code "0") it builds a fresh IprUrlParam from the request params and deviceInfo,
 * prepares the download directory and target file, saves the serialized param as the book's
 * license and starts the download, which DownloadReceiver completes later. A missing body, a
 * non-zero code or a transport failure sends a what-13 message with the registration failure text
 * and exits the activity.
 */
package com.welvidex.ebooklib.epublib;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.retrofit.XmlForm.KpcDeviceRegForm;
import com.welvidex.ebooklib.util.IprUrlParam;

import java.io.File;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class KpcDeviceRegCallback implements Callback<KpcDeviceRegForm> {
    final DownloadingActivity activity;
    final DownloadInfo deviceInfo;
    final HashMap params;

    KpcDeviceRegCallback(DownloadingActivity activity, DownloadInfo deviceInfo, HashMap params) {
        this.activity = activity;
        this.deviceInfo = deviceInfo;
        this.params = params;
    }
    @Override
    public void onResponse(Call<KpcDeviceRegForm> call, Response<KpcDeviceRegForm> response) {
        if ((response.body() != null) && (response.body().getError_code().equals("0"))) {
            String fcmToken = "";
            if (deviceInfo.getFcmToken() != null) {
                // end_date receives the FCM token with dashes, colons and spaces removed, e.g.
                // "ab-cd:ef 12" becomes "abcdef12"; a null token leaves it empty.
                fcmToken = deviceInfo.getFcmToken().replaceAll("-", "").replaceAll(":", "").replaceAll(" ", "");
            }
            String end_time = fcmToken;

            activity.urlParam = new IprUrlParam();
            // Values from params are cast to String, so each key used must map to a String or be
            // absent, which gives null.
            activity.urlParam.SPID = ((String)params.get("SPID"));
            activity.urlParam.SPCID = ((String)params.get("SPCID"));
            activity.urlParam.SPLID = ((String)params.get("SPLID"));
            activity.urlParam.PLuserID = ((String)params.get("PLuserID"));
            activity.urlParam.Content_path = deviceInfo.getDownloadUrl();
            activity.urlParam.drm = deviceInfo.getDrmServer();
            activity.urlParam.SPPID = ((String)params.get("SPPID"));
            activity.urlParam.KPCCID = ((String)params.get("KPCCID"));
            activity.urlParam.LIBID = ((String)params.get("LIBID"));
            activity.urlParam.end_date = end_time;
            // A finishing activity stops the flow here, with urlParam set but no directory
            // prepared and no download started.
            if (((Activity)activity.mContext).isFinishing()) {
                return;
            }
            String downloadDir = StoragePaths.getDownloadRoot(activity.mContext);
            File paramF = new File(downloadDir);
            if (paramF.exists()) {
                paramF.delete();
            }
            // mkdirs makes sure the download root exists before the target path is built inside
            // it.
            paramF.mkdirs();

            // The extension is everything from the last dot of the download URL, with .ipdf mapped
            // to .pdf; e.g. storeId 123 and a URL ending in book.ipdf give 123.pdf.
            int parameterEndPos = deviceInfo.getDownloadUrl().lastIndexOf(".");
            String parameter = "";
            parameter = deviceInfo.getDownloadUrl().substring(parameterEndPos);
            if (parameter.equalsIgnoreCase(".ipdf")) {
                parameter = ".pdf";
            }
            String filePath = activity.storeId + parameter;

            File targetFile = new File(downloadDir + File.separator + filePath);
            // A file left at the target path from an earlier attempt is removed before the
            // download starts.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            activity.directContentUrl = targetFile.getPath();
            activity.urlParam.markany_local_path = activity.directContentUrl;
            // markany_local_path is set before serialization so the saved license already names
            // the target file; DownloadReceiver replaces it with the DownloadManager path once the
            // download completes.
            DownloadingActivity.bookInfo.setLicense(SerializableUtil.serialize(activity.urlParam));

            activity.startDownload(Uri.parse(activity.urlParam.Content_path),
                    Uri.fromFile(targetFile), deviceInfo.getUserId());
        } else {
            Message msg = new Message();
            msg.what = 13;
            msg.obj = "DRM사 디바이스 등록에 실패하였습니다.(1)";
            activity.resultHandler.sendMessage(msg);
            // With an error body, its code and message are logged; a null body is logged
            // separately; both paths exit the activity before logError is called.
            if (response.body() != null) {
                Log.e("DownActivity", "Kpc DeviceReg Fail" +
                                response.body().getError_code() + " : " +
                                response.body().getError_msg());
                activity.exitActivity();
                activity.logError(DownloadingActivity.bookInfo, "Kpc DeviceReg onFailure " + response.body()
                        .getError_code() + " : " +
                        response.body().getError_msg());
            } else {
                Log.e("DownActivity", "Kpc DeviceReg Fail response body null");
                activity.exitActivity();
                activity.logError(DownloadingActivity.bookInfo,
                        "Kpc DeviceReg onFailure response body null");
            }
        }
    }
    @Override
    public void onFailure(Call<KpcDeviceRegForm> call, Throwable t) {
        // Transport failures use the "(2)" message, which tells them apart from the "(1)" response
        // failures.
        activity.logError(DownloadingActivity.bookInfo, "Kpc DeviceReg onFailure " + t.getMessage());
        Message msg = new Message();
        msg.what = 13;
        msg.obj = "DRM사 디바이스 등록에 실패하였습니다.(2)";
        activity.resultHandler.sendMessage(msg);
        Log.e("DownActivity", "Kpc DeviceReg Fail");
        activity.exitActivity();
    }

}
