/*
 * Wraps the DRM library's file access. loadDrmFile checks that the file exists, requires the
 * DrmManager database to be open, binds the device key and user id, opens the file, optionally
 * rewrites its header and obtains a license. decryptToFile then streams the decrypted content of
 * that DRMFile into a plain file. checkLicense runs the same opening steps but ends by deleting
 * the file's license. Failures are written to the app log and the Crashlytics log and become a
 * false or null result, except DrmLicenseUserMessageException, which reaches the caller.
 */
package com.welvidex.ebooklib.epublib.util;

import android.content.Context;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.util.IprUrlParam;
import com.markany.drm.xsync.DRMFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MarkAnyUtil {
    private static String logTag = "MarkAnyUtil";

    /**
     * The only exception that loadDrmFile and decryptToFile let through; every other exception is
     * turned into a null or false result. The constructor sets isDrmTermExpire so the caller can
     * tell a term-expiry case apart.
     */
    public static class DrmLicenseUserMessageException extends Exception {
        private static final long serialVersionUID = 3740054048811032277L;
		public Boolean isDrmTermExpire = false;
		public DrmLicenseUserMessageException( String message, Boolean istermExpire ) {
			super( message );
			isDrmTermExpire = istermExpire;
		}
    }

	/**
	 * Returns true only when the database is open, the path opens as a DRM file and deleteLicense
	 * succeeds. An exception while setting the device key or user id is only printed and does not
	 * stop the method.
	 */
	public static boolean checkLicense(Context context, IprUrlParam prUrlParam) {
        DrmManager markAny = DrmManager.getInstance(context);
        if (true != markAny.isDbOpened()) {
            return false;
        }

		try {
			markAny.setDeviceKey(DeviceIdentifier.getUdid(context));
			markAny.setUserId((prUrlParam.PLuserID));
		} catch (Exception e) {
			e.printStackTrace();
		}

		DRMFile drmFile = markAny.openFile(prUrlParam.markany_local_path);

		if (null == drmFile || !drmFile.IsDRMFile()) {
			return false;
		}

		if( !markAny.deleteLicense(drmFile) ) {
			return false;
		}

		return true;
    }

    public static boolean decryptToFile(Context context, IprUrlParam urlParam, boolean reGenHeader, File file) throws DrmLicenseUserMessageException, IOException {
        AppPreferences.writeLog(context, "start checkLicenseAndDecoding");

        // A null here covers a missing file, a closed database, a non-DRM file, a header or
        // license failure, or any other exception. In each of these cases the method returns false
        // before the output file is created.
        DRMFile drmFile = loadDrmFile(context, urlParam, reGenHeader);
        if (drmFile == null) {
            return false;
        }

        final int nBufferLen = 4096;
        byte[] arrBuffer = new byte[nBufferLen];
        FileOutputStream fo = null;

        try {
            long nRead = 0;
            fo = new FileOutputStream(file);
            // Reads 4096-byte chunks until Read returns 0 or less, and writes only nRead bytes of
            // each chunk. For example, a 10000-byte payload is written as 4096, 4096 and 1808
            // bytes.
            while ((nRead = drmFile.Read(arrBuffer)) > 0) {
                fo.write(arrBuffer, 0, (int) nRead);
            }
            fo.flush();
        } catch(FileNotFoundException e) {
            recordError(e.getMessage());
            return false;
        } catch (Exception e) {
            recordError(e.getMessage());
            return false;
        } finally {
            // close runs on every exit path. An IOException from close propagates out of the
            // method and replaces the true or false result.
            if (fo != null) {
                fo.close();
            }
        }

        return true;
    }

    private static DRMFile loadDrmFile(Context context, IprUrlParam urlParam, boolean reGenHeader) throws DrmLicenseUserMessageException {
        AppPreferences.writeLog(context, "start MarkAnyUtil checkLicense");

        String filename = urlParam.markany_local_path;
        DrmManager markAny = null;
        DRMFile drmFile = null;

        try {
            // 파일 존재 여부 체크
            if (!FileUtil.fileExists(filename)) {
                String errMsg = "file not found.";
                Log.e(logTag, errMsg);
                AppPreferences.writeLog(context, errMsg);
                recordError("isFileExist file not found");

                return null;
            }

            // open file
            markAny = DrmManager.getInstance(context);

            // Check license
            if( !markAny.isDbOpened() ) {
				String errMsg = "DRMManager DB is not opened";
				Log.e(logTag, errMsg);
                AppPreferences.writeLog(context, "DRManager DB is not opened");
				recordError("DRMManager DB is Not opened");

				return null;
            }

            // The device key and user id are set before openFile, so the file is opened under that
            // identity.
            markAny.setDeviceKey(DeviceIdentifier.getUdid(context));
			markAny.setUserId((urlParam.PLuserID));
            drmFile = markAny.openFile(filename);

            if (drmFile == null || !drmFile.IsDRMFile()) {
                // not drm file
                String errMsg = "DRMManager, not drm file";
                Log.d(logTag, errMsg);
                AppPreferences.writeLog(context, errMsg);
                recordError(errMsg);
                return null;
            }

			if (reGenHeader) {
                // A non-zero result from ReHeader means failure. The new header joins LIBID and
                // SPID with "@", so "L1" and "S2" give "L1@S2", and passes SPCID as the second
                // argument.
                if (0 != drmFile.ReHeader(urlParam.LIBID + "@" + urlParam.SPID, urlParam.SPCID)) {
                    String errMsg = "DRMManager drmFile.ReHeader Fail";
					Log.d(logTag, errMsg);
					recordError("DRMMAnager drmfile.ReHeader Fail");
                    AppPreferences.writeLog(context, errMsg);
					return null;
				}
            }

            if (!markAny.getLicense(drmFile, urlParam)) {
				String errMsg = "DRMManager GetLicense Fail";
				Log.d(logTag, errMsg);
				recordError(errMsg);
                AppPreferences.writeLog(context, errMsg);
				return null;
			}
		} catch ( DrmLicenseUserMessageException drme ) {
            AppPreferences.writeLogWithStack(context, drme.getMessage(), drme.getStackTrace());
			recordError( drme.getMessage() );
            throw drme;
		} catch ( Exception other ) {
            recordError( other.getMessage() );
            AppPreferences.writeLogWithStack(context, other.getMessage(), other.getStackTrace());
            return null;
		} finally {
			// stopServer runs on every exit once the manager was obtained, including success,
			// before drmFile is returned. Its exceptions are ignored, so they can't replace the
			// result or a rethrown exception.
			try {
				if(  markAny != null ) {
					markAny.stopServer();
				}
			} catch ( Exception other ) { } //ignore...
		}

        return drmFile;
    }




	/**
	 * Adds the text to the Crashlytics log that accompanies later reports; it does not record an
	 * exception by itself.
	 */
	private static void recordError(String errMsg) {
		FirebaseCrashlytics.getInstance().log( errMsg );
	}
}
