package com.welvidex.ebooklib.abooka.drm;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.inn.moadrmlib.MoaDrmJni;
import com.inn.moadrmlib.MoaDrmWrapper;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;
import ipr.log.ExceptionLog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Decrypts every file under the book directory in place and reports progress through a Handler.
 * The counters are static and shared by all calls.
 */
public class AbookaFileConverter {
    private static String logTag = AbookaFileConverter.class.getSimpleName();
    private static boolean debugEnabled = false;
    private static int totalFileCount = 0, currentFileCount = 0;


    public static boolean convert(Context context, AbookaDrmDecryptor drm, Handler handler, IprThreadStopDataUtil taskUtil) {
        try {
            //복호화 처리할때만
            if (drm.drmType.equals("INNODRM") || drm.drmType.equals("MOA")) {
                totalFileCount = 0;
                currentFileCount = 0;
                // Files are counted first so every progress message carries the final total.
                if (!countFiles(drm.basePath, drm.basePath, handler, taskUtil)) { return false; }

                HashMap<String, Integer> map = new HashMap<String, Integer>();
                map.put("TOTAL_FILE_COUNT", totalFileCount);
                map.put("CURRENT_FILE_COUNT", currentFileCount);

                // what 0 marks a progress update. This first message has CURRENT_FILE_COUNT 0.
                Message msg = new Message();
                msg.what = 0;
                msg.obj = map;
                handler.sendMessage(msg);

                if (!convertDirectory(drm.drmType, drm.basePath, drm.basePath, handler, taskUtil)) { return false; }

                return true;

            } else if (drm.drmType.equals("NONE")) {
                return true;
                
            } else { return false; }

        } catch (Exception e) {
            ExceptionLog.logException(e);
            throw e;
        }
    }


    private static boolean convertFile(String drmType, String origin, String basePath, Handler handler, IprThreadStopDataUtil taskUtil) throws IOException {
        try {
            taskUtil.checkStop();

            // Incremented for every file, including ones that need no decryption.
            ++currentFileCount;

            ///////////////////////////////////////////////// 카운트
            HashMap<String, Integer> map = new HashMap<String, Integer>();
            map.put("TOTAL_FILE_COUNT", totalFileCount);
            map.put("CURRENT_FILE_COUNT", currentFileCount);

            Message msg = new Message();
            msg.what = 0;
            msg.obj = map;
            handler.sendMessage(msg);

            // The encryption check uses the path relative to basePath; decryption uses the full
            // path.
            String path = origin.replace(basePath, "");
            if (debugEnabled) { Log.d("inno", logTag + ", covert try : " + origin); }
            // With debugEnabled set, files are only logged and never decrypted.
            if (debugEnabled) {
            } else {
                if (drmType.equals("MOA")) {
                    boolean result = MoaDrmWrapper.moadrmIsEncrypt(path);
                    if (result) {
                        MoaDrmJni.moadrmFileDecryptRtn fileDecryptRtn = new MoaDrmJni.moadrmFileDecryptRtn();
                        long decryptStateCode = MoaDrmWrapper.moadrmFileDecrypt(origin, fileDecryptRtn);

                        // Decrypted bytes overwrite origin. A nonzero code returns false and ends
                        // the whole walk.
                        if (decryptStateCode == 0L) {
                            File tmpOriginFile = new File(origin);
                            File tmpDecryptFile = new File(origin + ".tmp");

                            FileUtil2.writeBytes(tmpDecryptFile.getAbsolutePath(), fileDecryptRtn.arrDecryptData);
                            if (!tmpDecryptFile.renameTo(tmpOriginFile)) {
                                tmpDecryptFile.delete();
                                return false;
                            }
                            if (debugEnabled) { Log.d("inno", logTag + ", covert dec : " + origin + ", size : " + fileDecryptRtn.arrDecryptData.length); }
                        } else { return false; }
                    }
                }
            }

            // Unencrypted files and non-MOA types count as success.
            return true;
        } catch (Exception e) {
            ExceptionLog.logException(e);
            throw e;
        }
    }


    private static boolean countFiles(String dirPath, String basePath, Handler handler, IprThreadStopDataUtil taskUtil) {
        try {
            taskUtil.checkStop();

            File dir = new File(dirPath);
            // A plain file passed as the root returns false.
            if (dir.isFile()) { return false; }
            File fileList[] = dir.listFiles();

            for (File file : fileList) {
                if (file.isDirectory()) {
                    if (!countFiles(file.getAbsolutePath(), basePath, handler, taskUtil)) { return false; }
                } else {
                    // Only non-directory entries are counted, matching the files convertFile
                    // visits.
                    ++totalFileCount;
                }
            }
            return true;

        } catch (Exception e) {
            Log.e("inno", String.valueOf(e.getMessage()));
            throw e;
        }
    }


    private static boolean convertDirectory(String drmType, String dirPath, String basePath, Handler handler, IprThreadStopDataUtil taskUtil) {
        try {
            taskUtil.checkStop();

            File dir = new File(dirPath);
            if (dir.isFile()) { return false; }
            File fileList[] = dir.listFiles();

            for (File file : fileList) {
                if (file.isDirectory()) {
                    // Exceptions from a child are logged and end the walk with a false
                    // result.
                    try {
                        if (!convertDirectory(drmType, file.getAbsolutePath(), basePath, handler, taskUtil)) { return false; }

                    } catch (Exception e) {
                        Log.e("inno", String.valueOf(e.getMessage()));
                        return false;
                    }
                } else {
                    try {
                        if (!convertFile(drmType, file.getAbsolutePath(), basePath, handler, taskUtil)) { return false; }

                    } catch (Exception e) {
                        Log.e("inno", String.valueOf(e.getMessage()));
                        return false;
                    }
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("inno", String.valueOf(e.getMessage()));
            throw e;
        }
    }
}
