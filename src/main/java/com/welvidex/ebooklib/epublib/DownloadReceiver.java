/*
 * Handles DownloadManager broadcasts for DownloadingActivity: on a completed download it reads the
 * row, then picks a path by file extension and by the book's DRM server to decrypt, unzip, copy or
 * parse the file, with ZIP-family archives parsed, thumbnailed and recorded right here. State is
 * shared through the activity's fields (directContentUrl, contentPath, contentFile, urlParam,
 * tmpPathList) and the static DownloadingActivity.bookInfo, which must be set before the broadcast
 * arrives. Most failure paths send a what-13 message with the error text to resultHandler and then
 * call exitActivity. Notification clicks only query the status, and any other action is logged as
 * an error.
 */
package com.welvidex.ebooklib.epublib;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.welvidex.ebooklib.abooka.drm.AbookaDrmDecryptor;
import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.abooka.fileimport.DrmConstants;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaZipUtil;
import com.welvidex.ebooklib.abooka.imageviewer.OpfParser;
import com.welvidex.ebooklib.common.download.BitmapUtil;
import com.welvidex.ebooklib.epublib.DownloadingActivity.UnzipTask;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.epublib.util.AppPreferences;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class DownloadReceiver extends BroadcastReceiver {
    final DownloadingActivity activity;

    DownloadReceiver(DownloadingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("downReceiver", "receive");
        activity.crashlytics.log("onReceive event");
        // Only ACTION_DOWNLOAD_COMPLETE runs the import; the ID comes from the broadcast extras,
        // and the stored current download ID is only logged beside it for tracing.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadedId = intent.getExtras().getLong(DownloadManager.EXTRA_DOWNLOAD_ID);

            Log.e("downReceiver", "Download Success down_id = " + AppPreferences.getCurrentDownloadId(activity.getApplicationContext()) +  " receiver_id = " + downloadedId);
            activity.crashlytics.log("Download Success down_id = " + AppPreferences.getCurrentDownloadId(activity.getApplicationContext()) +  " receiver_id = " + downloadedId);
            // cSize is filled from the file length in the KM EPUB and ZIP branches; only the ZIP
            // branch reads it, to build a default UUID.
            long cSize = 0;
                DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadedId);
                Cursor c = manager.query(query);
                // A missing cursor or no row for this ID ends the handler after closing the cursor
                // and logging, with no message to the user and no exit.
                if (c == null || !c.moveToFirst()) {
                    if (c != null) {
                        c.close();
                    }
                    activity.crashlytics.log("cursor null");
                    return;
                }
                    if (c.moveToFirst()) {
                        // Status is read from the first row; anything other than STATUS_SUCCESSFUL
                        // goes to the retry message and exit further down.
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (DownloadManager.STATUS_SUCCESSFUL == status) {
                            activity.crashlytics.log("status_successfull");
                            // 22바이트 이하의 다운로드는 오류 로그를 남긴다
                            if (c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)).equals("22") || Integer.parseInt(c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))) < 22) {
                                // The total size is compared as text first and then parsed, e.g.
                                // "22" and "10" are logged while "23000" is not; it is only
                                // logged, and processing goes on.
                                activity.logError(DownloadingActivity.bookInfo, "size 22 download cSize : " + c.getString(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                            }
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            activity.directContentUrl = new File(Uri.parse(uriString).getPath()).getAbsolutePath();
                            File targetFile = new File(activity.directContentUrl);
                            // The extension picks the branch, compared without case: EPUB; IPDF or
                            // PDF; ZIP, IMAN or MZIP. Any other extension matches no branch and
                            // nothing further happens.
                            String file_id = FileUtil.getFileExtension(
                                    activity.directContentUrl);
                            // The cursor is closed here, before the long branches, because nothing
                            // below reads it.
                            c.close();

                            if(file_id.equalsIgnoreCase("EPUB")) {
                                // KM books: the downloaded file is decrypted to a new EPUB under
                                // the book directory, and that decrypted copy is what gets
                                // unzipped.
                                if (DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("KM")) {
                                    FileUtil.getFileName(activity.directContentUrl);
                                    // The book directory comes from StoragePaths by storeId and is
                                    // recorded in tmpPathList, as the decrypted file is later.
                                    activity.contentPath = StoragePaths.getBookDir(context, activity.storeId);

                                    activity.tmpPathList.add(activity.contentPath);
                                    cSize = targetFile.length();
                                    // A missing downloaded file stops the import with the
                                    // verification-failed message and exit.
                                    if (!targetFile.exists()) {
                                        Log.e("exist", "exist false");
                                        activity.crashlytics.log("MarkAny !targetFile.exists");
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "파일 검증에 실패하였습니다.";
                                        activity.resultHandler.sendMessage(msg);
                                        activity.exitActivity();
                                        return;
                                    }

                                    // The local path is put into urlParam before serializing, so
                                    // the license saved on bookInfo carries where the file sits;
                                    // decryptToFile is then given the same urlParam.
                                    activity.urlParam.markany_local_path = activity.directContentUrl;
                                    DownloadingActivity.bookInfo.setLicense(SerializableUtil.serialize(activity.urlParam));

                                    activity.contentFile = new File(activity.contentPath);
                                    if (!activity.contentFile.exists()) {
                                        activity.contentFile.mkdirs();
                                    }
                                    // The path is plain concatenation with no separator added, so
                                    // contentPath must end with one; e.g. ".../books/123/" and
                                    // storeId 123 give ".../books/123/123.epub".
                                    String decryptFilePath = activity.contentPath + activity.storeId + ".epub";
                                    File decryptFile = new File(decryptFilePath);
                                    try {
                                        // A false return and a thrown exception both end in the
                                        // DRM decryption failure message and exit; the "(1)"
                                        // suffix marks the exception case.
                                        if (!MarkAnyUtil.decryptToFile(context, activity.urlParam, true, decryptFile)) {
                                            Message msg = new Message();
                                            msg.what = 13;
                                            msg.obj = "DRM정보 오류로 복호화에 실패하였습니다.\n 고객센터에 알려주시기 바랍니다.";
                                            activity.resultHandler.sendMessage(msg);
                                            activity.exitActivity();
                                            return;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "DRM정보 오류로 복호화에 실패하였습니다.(1)\n 고객센터에 알려주시기 바랍니다.";
                                        activity.resultHandler.sendMessage(msg);
                                        activity.exitActivity();
                                        return;
                                    }
                                    activity.tmpPathList.add(decryptFile.getPath());

                                    // UnzipTask is an inner class of the activity, so it is
                                    // created through activity.new; it takes the source archive
                                    // and the destination directory as its two File parameters.
                                    UnzipTask task = activity.new UnzipTask(context,
                                            DownloadingActivity.bookInfo);
                                    // Only exceptions raised while starting the task are caught
                                    // here; failures during the unzip itself happen inside the
                                    // task.
                                    try {
                                        task.execute(new File[]{decryptFile,
                                                activity.contentFile});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        activity.logError(DownloadingActivity.bookInfo, "UnzipFaile" + e.getMessage());
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "압축해제에 실패하였습니다.";
                                        activity.resultHandler.sendMessage(msg);
                                        activity.exitActivity();
                                        return;
                                    }
                                } else if (DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("MOA")) {
                                    if (!targetFile.exists()) {
                                        activity.crashlytics.log("MoaDRM !targetFile.exists");
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "다운로드된 파일이 검증에 실패하였습니다.";
                                        activity.resultHandler.sendMessage(msg);
                                        activity.exitActivity();
                                        return;
                                    }

                                    activity.tmpPathList.add(activity.directContentUrl);
                                    UnzipTask task = activity.new UnzipTask(context,
                                            DownloadingActivity.bookInfo);
                                    try {
                                        task.execute(new File[]{targetFile,
                                                activity.contentFile});
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        activity.logError(DownloadingActivity.bookInfo, "UnzipFaile" + e.getMessage());
                                        Message msg = new Message();
                                        msg.what = 13;
                                        msg.obj = "압축해제에 실패하였습니다.";
                                        activity.resultHandler.sendMessage(msg);
                                        activity.exitActivity();
                                        return;
                                    }
                                } else {
                                    // Other DRM servers copy the download to contentPath plus
                                    // storeId and the lower-cased extension, e.g. storeId 123
                                    // gives 123.epub.
                                    String filePath = activity.contentPath
                                            + activity.storeId + "." + file_id.toLowerCase();
                                    File dest = new File(filePath);
                                    FileUtil2.copyFile(targetFile, dest, true);
                                }
                                // The cover is fetched here only for servers other than MOA and
                                // KM; those two branches fetch no cover in this method.
                                if(!DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("MOA") && !DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("KM")) {
                                    activity.fetchCover(activity.mContext, DownloadingActivity.bookInfo);
                                }
                            }else if(file_id.equalsIgnoreCase("IPDF")||file_id.equalsIgnoreCase("PDF")) {
                                try {
                                    // For PDFs, MOA goes through UnzipTask; an exception when
                                    // starting it is only logged, with no message and no exit.
                                    if (DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("MOA")) {
                                        UnzipTask task = activity.new UnzipTask(context,
                                                DownloadingActivity.bookInfo);
                                        try {
                                            task.execute(new File[]{targetFile,
                                                    activity.contentFile});
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            activity.logError(DownloadingActivity.bookInfo, "UnzipFaile" + e.getMessage());
                                        }
                                    } else if (DownloadingActivity.bookInfo.getDrmServer().equalsIgnoreCase("KM")) {
                                        // KM PDFs are neither copied nor decrypted here: only the
                                        // local path is written into the serialized license before
                                        // the cover is fetched.
                                        activity.urlParam.markany_local_path = activity.directContentUrl;
                                        DownloadingActivity.bookInfo.setLicense(SerializableUtil.serialize(activity.urlParam));

                                        activity.fetchCover(activity.mContext, DownloadingActivity.bookInfo);
                                    } else {
                                        String filePath = activity.contentPath
                                                + activity.storeId + "." + file_id.toLowerCase();
                                        File dest = new File(filePath);
                                        // Here the copy result is checked, and a failed copy ends
                                        // with the "(3)" failure message and exit.
                                        if (!FileUtil2.copyFile(targetFile, dest, true)) {
                                            Message msg = new Message();
                                            msg.what = 13;
                                            msg.obj = "DRM정보 오류로 복호화에 실패하였습니다.(3)\n 고객센터에 알려주시기 바랍니다.";
                                            activity.resultHandler.sendMessage(msg);
                                            activity.exitActivity();
                                            return;
                                        }

                                        @SuppressWarnings("unused") AbookaDrmDecryptor decryptor =
                                                new AbookaDrmDecryptor(DownloadingActivity.bookInfo.getDrmServer(), activity.contentPath,
                                                        DownloadingActivity.bookInfo.getDeviceId(), DownloadingActivity.bookInfo.getLicense(), DownloadingActivity.bookInfo.getFileType());

                                        activity.fetchCover(activity.mContext, DownloadingActivity.bookInfo);
                                    }
                                }catch(Exception e){
                                    // Any exception in the PDF branch ends in the PDF decryption
                                    // failure message and exit.
                                    e.printStackTrace();
                                    activity.logError(DownloadingActivity.bookInfo, "PDF Decode faile" + e.getMessage());
                                    Message msg = new Message();
                                    msg.what = 13;
                                    msg.obj = "PDF복호화에 실패하였습니다.(1)\n 고객센터에 알려주시기 바랍니다.";
                                    activity.resultHandler.sendMessage(msg);
                                    activity.exitActivity();
                                }
                            } else if (file_id.equalsIgnoreCase("ZIP") || file_id.equalsIgnoreCase("IMAN")|| file_id.equalsIgnoreCase("MZIP")) {
                                try {
                                    String file_name = FileUtil.getFileName(activity.directContentUrl);

                                    // Unlike the other branches, a separator is inserted and the
                                    // extension keeps its original case, e.g. storeId 123 and MZIP
                                    // give contentPath/123.MZIP.
                                    String filePath = activity.contentPath
                                            + File.separator + activity.storeId
                                            + "." + file_id;
                                    cSize = targetFile.length();
                                    // An empty UUID gets a default of file name, underscore and
                                    // byte size, e.g. abc and 2048 give abc_2048; a UUID already
                                    // set is kept.
                                    if (DownloadingActivity.bookInfo.getUuid().equals("")) {
                                        DownloadingActivity.bookInfo.setUuid(file_name + "_" + cSize);
                                    }
                                    // userId, deviceModel and errorCode start as the file name and
                                    // blanks; in the OPF path below they are overwritten with
                                    // title, publisher and creator when those are non-empty.
                                    DownloadingActivity.bookInfo.setUserId(file_name);
                                    DownloadingActivity.bookInfo.setDeviceModel("");
                                    DownloadingActivity.bookInfo.setErrorCode("");

                                    File dest = new File(filePath);

                                    FileUtil2.copyFile(targetFile, dest, true);

                                    ComicPageLoader comicPageLoader = new ComicPageLoader(DownloadingActivity.bookInfo.getDrmServer(), filePath,
                                            DownloadingActivity.bookInfo.getDeviceId(), DownloadingActivity.bookInfo.getLicense(), DownloadingActivity.bookInfo.getFileType());
                                    // The archive is opened through ComicPageLoader with the
                                    // book's DRM data, and the OPF entry is looked up by name; an
                                    // empty result means no OPF entry.
                                    String opfFileName = comicPageLoader.findEntryName(DrmConstants.OPF_ENTRY_NAME);

                                    Boolean isNotCarou = Boolean.valueOf(false);
                                    // isNotCarou is true exactly when an OPF entry name was found,
                                    // which selects the OPF loader over the plain comic loader.
                                    isNotCarou = opfFileName.equals("") ? Boolean.valueOf(false) : Boolean.valueOf(true);
                                    OpfParser.OpfBook opfBook = new OpfParser.OpfBook();
                                    AbookaZipUtil.AbookaLoadResult result;
                                    if (isNotCarou) {
                                        // The OPF loader fills opfBook while loading, and its
                                        // metadata is read right after.
                                        result = AbookaZipUtil.loadOpfArchive(context, comicPageLoader, activity.unzipHandler, activity.threadStopUtil, "package.opf", opfBook);
                                        if (!opfBook.metadata.title.equals(""))
                                            DownloadingActivity.bookInfo.setUserId(opfBook.metadata.title);
                                        if (!opfBook.metadata.publisher.equals(""))
                                            DownloadingActivity.bookInfo.setDeviceModel(opfBook.metadata.publisher);
                                        if (!opfBook.metadata.creator.equals(""))
                                            DownloadingActivity.bookInfo.setErrorCode(opfBook.metadata.creator);
                                    } else {
                                        result = AbookaZipUtil.loadComicArchive(context, comicPageLoader, activity.unzipHandler, activity.threadStopUtil);
                                    }

                                    // The loader's JSON result is stored in the drmFilePath field
                                    // of bookInfo.
                                    DownloadingActivity.bookInfo.setDrmFilePath(result.json);

                                    Bitmap thumbnail = null;
                                    Bitmap scaledThumbnail = null;
                                    FileOutputStream fos = null;

                                    try {
                                        thumbnail = result.thumbnail;
                                        if (thumbnail != null && !thumbnail.isRecycled()) {
                                            // A usable thumbnail is scaled to 120 by 170 and
                                            // compressed as JPEG at quality 70 into the temporary
                                            // thumbnail file for storeId; errors here are only
                                            // printed and do not stop the import.
                                            scaledThumbnail = BitmapUtil.scaleBitmap(thumbnail, 120, 170);

                                            File thumbnailFile = new File(StoragePaths.getThumbTmpFileById(context, activity.storeId));
                                            thumbnailFile.createNewFile();
                                            fos = new FileOutputStream(thumbnailFile);
                                            scaledThumbnail.compress(Bitmap.CompressFormat.JPEG, 70, fos);
                                        }
                                    } catch(Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The finally closes the stream and recycles both bitmaps
                                        // whether or not writing succeeded, freeing their memory
                                        // before the record is stored.
                                        try {
                                            if (fos != null) {
                                                fos.close();
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }

                                        if (thumbnail != null && !thumbnail.isRecycled()) {
                                            thumbnail.recycle();
                                        }

                                        if (scaledThumbnail != null && !scaledThumbnail.isRecycled()) {
                                            scaledThumbnail.recycle();
                                        }
                                    }

                                    // Several bookInfo fields are cleared to empty strings before
                                    // storeDownloadRecord saves the book with this context.
                                    DownloadingActivity.bookInfo.setBookId("");

                                    DownloadingActivity.bookInfo.setErrorMessage("");
                                    DownloadingActivity.bookInfo.setPublisher("");
                                    DownloadingActivity.bookInfo.setDownloadPath("");
                                    DownloadingActivity.bookInfo.setSessionToken("");
                                    DownloadingActivity.bookInfo.setFcmToken("");
                                    DownloadingActivity.bookInfo.setDrmVersion("");
                                    activity.storeDownloadRecord(DownloadingActivity.bookInfo, context);
                                } catch (Exception e) {
                                    // Exceptions in this branch are printed, then end in the
                                    // unzip failure message and exit.
                                    e.printStackTrace();
                                    Message msg = new Message();
                                    msg.what = 13;
                                    msg.obj = "압축해제에 실패하였습니다.";
                                    activity.resultHandler.sendMessage(msg);
                                    activity.exitActivity();
                                }
                            }
                        } else {
                            // A status other than successful closes the cursor, logs the stored
                            // and received IDs, and ends with the retry message and exit.
                            c.close();
                            Log.e("downReceiver", "currentID Down not Complete");
                            activity.crashlytics.log("status currentID Down not Complete");
                            activity.crashlytics.log("SettingID = " + AppPreferences.getCurrentDownloadId(activity.getApplicationContext()) + " downID = " + downloadedId);

                            Message msg = new Message();
                            msg.what = 13;
                            msg.obj = "다운로드가 정상적으로 완료되지 않았습니다. 다시 시도해주세요.";

                            activity.resultHandler.sendMessage(msg);
                            activity.exitActivity();
                        }
                    } else {
                    Log.e("downReceiver", "currentID not searching DB");
                    activity.crashlytics.log("status currentID Down not Complete");
                    activity.crashlytics.log("SettingID = " + AppPreferences.getCurrentDownloadId(activity.getApplicationContext()) + " downID = " + downloadedId);
                    Message msg = new Message();
                    msg.what = 13;
                    msg.obj = "다운로드가 정상적으로 완료되지 않았습니다. 다시 시도해주세요.";
                    activity.resultHandler.sendMessage(msg);
                    activity.exitActivity();
                }
        } else if ("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED".equals(intent.getAction())) {
            // DOWNLOAD_NOTIFICATION_CLICKED 이벤트 발생시

            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            // A notification click passes the ID, 0 when the extra is missing, to
            // isDownloadComplete and then only logs a successful status; it starts no import.
            activity.isDownloadComplete(context, downloadId);

            Cursor c = null;
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            c = manager.query(query);
            if (c != null && c.moveToFirst()) {
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (DownloadManager.STATUS_SUCCESSFUL == status) {
                        activity.crashlytics.log("Noti click status_successfull");
                    }
                }
                c.close();
            } else {
                if (c != null)
                    c.close();
                activity.logError(DownloadingActivity.bookInfo, "Noti click cursor null");
            }
        }else{
            // Any other action is only recorded through logError.
            activity.logError(DownloadingActivity.bookInfo, "Download Action not find : " + intent.getAction());
        }

    }


}
