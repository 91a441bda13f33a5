/*
 * Wraps one shared DRM library server session for the app. The private constructor opens the
 * license database and sets up time sync, and getInstance hands out the single instance. Callers
 * open content with openFile, then pass the returned DRMFile to getLicense, installLicense or
 * deleteLicense. getLicense runs acquireLicense twice; acquireLicense reads the stored license,
 * reacts to its type and, when needed, calls installLicense, retrying once with a longer timeout
 * after a download timeout. Failures go to the app log, to logcat and to Crashlytics, and every
 * app-log call uses the static context captured at construction.
 */
package com.welvidex.ebooklib.epublib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.util.IprUrlParam;
import com.markany.drm.xsync.DRMFile;
import com.markany.drm.xsync.DRMServer;
import com.markany.drm.xsync.ErrorCode;
import com.markany.drm.xsync.LicenseData;
import com.markany.drm.xsync.LicenseResult;
import com.markany.drm.xsync.Time;

public class DrmManager {
    private static DrmManager instance = null;
    /**
     * Set only by the constructor, so it keeps the context from the first getInstance call; the
     * context passed to any later call is ignored.
     */
    private static Context context;
    String tag = "XSyncDRMManager";
    String defaultDeviceKey = "dev0123456789";
    String vendorName = "markany";

    /**
     * Public and mutable. finalize sets it to null, after which stopServer returns false; the
     * other methods use it without a null check.
     */
    public DRMServer server = null;
    public Time time = null;

    /**
     * Adds a breadcrumb line to the current Crashlytics session log rather than recording a
     * non-fatal exception.
     */
    private static void logToCrashlytics(String message) {

        FirebaseCrashlytics.getInstance().log(message);
    }
    private DrmManager(Context context) {

        // The external storage root path is handed to the server as its device identifier.
        String deviceId = Environment.getExternalStorageDirectory().getAbsolutePath();
         
        String dbFolder = StoragePaths.getStorageRoot(context);

        // The license database lives in a db subfolder of the app's storage root.
        String dbPath = dbFolder + "/db/MAStorage.db";

        server = new DRMServer(deviceId, dbPath);

        // default online time server
        server.SetTimeServer("http://www.csafer.net/XSync/RTCTimer/RTCTimer.asp");
        // Called once here at construction; nothing else in this class refreshes the server's
        // time.
        server.UpdateTime();

        // 7000/3000 is the normal timeout pair. acquireLicense raises the first value to 12000 for
        // a single retry and then restores this exact pair, so a change here must be mirrored
        // there.
        server.SetTimeOut(7000, 3000);

        DrmManager.context = context;

    }

    /**
     * Synchronized so that concurrent first calls build only one instance, which opens the
     * database once.
     */
    public static synchronized DrmManager getInstance(Context context) {

        if (instance == null) {
            instance = new DrmManager(context);
        }

        return instance;
    }

    public boolean isDbOpened() {
        return server.isDBOpened();
    }
    public void setUserId(String userId) {
        server.SetUserID(userId);
    }

    @Override
    protected void finalize() {

        stopServer();

        server.delete();
        server = null;
        DrmManager.instance = null;
    }

    public void setDeviceKey(String deviceKey) {
        server.SetDeviceKey(deviceKey);
    }

    /**
     * Asks the server for a license for the file, sending the SPLID as an sp_pid form parameter.
     * Returns the library's raw int code, so test success by comparing it with
     * ErrorCode.E_DRM_OK.swigValue(). The server's response details go only to the logs.
     */
    public int installLicense(DRMFile file, IprUrlParam param) {

        AppPreferences.writeLog(context, "-- Install License --");

        LicenseResult result = new LicenseResult();

        String encodedParams = "sp_pid=" + param.SPLID;
        AppPreferences.writeLog(context, "\n!!!! Install Licnese 1 !!!!\n");

        // Fills result with the server's code, result and description, which the failure branch
        // reads.
        int ret = file.InstallLicense(result, encodedParams);

        AppPreferences.writeLog(context, "\n!!!! Install Licnese 2 !!!!\n");

        if (ErrorCode.E_DRM_OK.swigValue() != ret) {

            logToCrashlytics("1Return Error code : " + result.getErrCode());
            logToCrashlytics("1Server Error Result : " + result.getResult());
            logToCrashlytics("1Server Error Description : " + result.getDescription());

            Log.e("DRMManager", "1Return Error code : " + result.getErrCode());
            Log.e("DRMManager", "1Return Error Result : " + result.getResult());
            Log.e("DRMManager", "1Return Error Description : " + result.getDescription());

            AppPreferences.writeLog(context, "1Return Error code : " + String.valueOf(ret) + " " +ErrorCode.swigToEnum(ret));
            AppPreferences.writeLog(context, "1Server Error code : " + result.getErrCode());
            AppPreferences.writeLog(context, "1Server Error Result : " + result.getResult());
            AppPreferences.writeLog(context, "1Server Error Description : " + result.getDescription());
        }

        // Frees the native result object on both the success and the failure path before
        // returning.
        result.delete();

        return ret;
    }

    /**
     * Returns the DRM library's handle for the content; all license checks go through this handle.
     */
    public DRMFile openFile(String contentId) {

        return server.OpenFile(contentId);
    }

    /**
     * Reads the file's current license and asks the server to delete it, returning true only on
     * E_DRM_OK.
     */
    public boolean deleteLicense(DRMFile file) {

        LicenseData licenseData = new LicenseData();
        file.GetLicense(licenseData);

        return (ErrorCode.E_DRM_OK.swigValue() == server.DeleteLicense(licenseData));
    }

    /**
     * Returns only the second pass's result; the first pass's result is only logged. An exception
     * from either pass propagates to the caller.
     */
    public boolean getLicense(DRMFile file, IprUrlParam param) throws Exception {

        AppPreferences.writeLog(context, "start DRMManager getLicense");

        // the first pass may install a license, the second pass only checks the stored one
        boolean r1 = acquireLicense(file, false, param);
        AppPreferences.writeLog(context, "getLicense : " + r1);

        boolean r2 = acquireLicense(file, true, param);
        AppPreferences.writeLog(context, "getLicense : " + r2);

        boolean ret = r2;

        return ret;
    }

    /**
     * Returns true when the stored license is readable and of an allowed type, or when a download
     * succeeds on the retry after a timeout. With bNonPersistent true, an unreadable license
     * yields false without reaching the install step at the end. Throws a user-message exception
     * for an expired license in the readable branch, and in the unreadable branch only when the
     * end dates match. Throws a plain Exception for an unrecognised type.
     */
    public boolean acquireLicense(DRMFile file, boolean bNonPersistent, IprUrlParam param) throws Exception {

        boolean ret = false;
        LicenseData licenseData = new LicenseData();
        file.GetLicense(licenseData);

        if (false == licenseData.getReadable()) {
            switch (licenseData.getLicenseType()) {
                case LICENSE_NO:
                    ret = false;
                    AppPreferences.writeLog(context, "LICENSE_NO");
                    break;
                case LICENSE_EXPIRED:
                    AppPreferences.writeLog(context, "LICENSE_EXPIRED");
                    logToCrashlytics("LICENSE_EXPIRED");

                    // When the end date in param equals the stored license's end date, the method
                    // throws instead of downloading; any other end date falls through to
                    // installLicense. The comparison ignores case.
                    if(param.end_date.equalsIgnoreCase(licenseData.getEndDate())) {
                        AppPreferences.writeLog(context, "라이선스 기간이 만료되었습니다. 서버정보 " + param.end_date + " 라이센스 " + licenseData.getEndDate());
                        throw new MarkAnyUtil.DrmLicenseUserMessageException("라이선스 기간이 만료 되었습니다.", true);
                    }

                    ret = false;

                    // Runs even when bNonPersistent is true, because the non-persistent check
                    // comes only after the switch.
                    int err = installLicense(file, param);

                    // ret turns true here only when a timed-out first attempt is retried
                    // successfully. A first-attempt success leaves ret false, so with
                    // bNonPersistent false the code after the switch installs once more.
                    if (ErrorCode.E_DRM_OK.swigValue() != err) {
                        if (ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(err)) {
                            AppPreferences.writeLog(context, "Receiving License timed-out! - trying once again");
                            // The longer first timeout applies to this one retry only and is reset
                            // right after, whatever the retry returns.
                            server.SetTimeOut(12000, 3000);

                            err = installLicense(file, param);

                            if (ErrorCode.E_DRM_OK.swigValue() == err) {
                                ret = true;
                            }

                            server.SetTimeOut(7000, 3000);
                        }
                    }
                    break;
                case LICENSE_INVALID_VERSION:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID_VERSION");
                    AppPreferences.writeLog(context, "LICENSE_INVALID_VERSION");
                    break;
                case LICENSE_INVALID_DOMAIN:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID_DOMAIN");
                    AppPreferences.writeLog(context, "LICENSE_INVALID_DOMAIN");
                    break;
                case LICENSE_INVALID_UID:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID_UID");
                    AppPreferences.writeLog(context, "LICENSE_INVALID_UID");
                    break;
                case LICENSE_INVALID_DEVICE_KEY:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID_DEVICE_KEY");
                    AppPreferences.writeLog(context, "LICENSE_INVALID_DEVICE_KEY");
                    break;
                case LICENSE_INVALID_TERM:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID_TERM");
                    AppPreferences.writeLog(context, "LICENSE_INVALID_TERM");
                    break;
                case LICENSE_ROLLBACK:
                    ret = false;
                    logToCrashlytics("LICENSE_ROLLBACK");
                    AppPreferences.writeLog(context, "LICENSE_ROLLBACK");
                    break;
                case LICENSE_TERM_NOT_YET_STARTED:
                    ret = false;
                    logToCrashlytics("LICENSE_TERM_NOT_YET_STARTED");
                    AppPreferences.writeLog(context, "LICENSE_TERM_NOT_YET_STARTED");
                    break;
                case LICENSE_INVALID:
                    ret = false;
                    logToCrashlytics("LICENSE_INVALID");
                    AppPreferences.writeLog(context, "LICENSE_INVALID");
                    break;
                default:
                    // Frees the native license data before throwing.
                    licenseData.delete();
                    logToCrashlytics("LICENSE_NONE_MATCHED");
                    AppPreferences.writeLog(context, "LICENSE_NONE_MATCHED");
                    throw new Exception("LICENSE_NONE_MATCHED");
            }

            // The second pass of getLicense stops here, so in that pass an unreadable license
            // never reaches the install step below.
            if (true == bNonPersistent) {
                AppPreferences.writeLog(context, "License acquisition failed");
                licenseData.delete();
                return false;
            }
        } else {

            // The allowed readable types set ret true, which the check after the switch returns
            // without installing.
            AppPreferences.writeLog(context, "-- License readable --");
            switch (licenseData.getLicenseType()) {
                case LICENSE_UNLIMITED:
                    ret = true;
                    AppPreferences.writeLog(context, "LICENSE_UNLIMITED");
                    break;
                case LICENSE_TERM:
                    ret = true;
                    AppPreferences.writeLog(context, "LICENSE_TERM");
                    break;
                // A file the library reports as not DRM-protected is treated as readable.
                case LICENSE_IS_NOT_DRM_FILE:
                    ret = true;
                    logToCrashlytics("LICENSE_IS_NOT_DRM_FILE");
                    AppPreferences.writeLog(context, "LICENSE_IS_NOT_DRM_FILE");
                    break;
                case LICENSE_EXPIRED:
                    logToCrashlytics("LICENSE_EXPIRED");
                    AppPreferences.writeLog(context, "LICENSE_EXPIRED");
                    // A readable but expired license is reported to the user directly, with no
                    // attempt to download a new one.
                    throw new MarkAnyUtil.DrmLicenseUserMessageException("라이선스 기간이 만료 되었습니다.", true);
                default:
                    licenseData.delete();
                    throw new Exception("NONE_MATCHED_LICENSE");
            }
        }
        // Either a readable license or a non-persistent pass ends here; only the first pass, with
        // an unreadable license, goes on to install.
        if (ret == true || true == bNonPersistent) {
            licenseData.delete();
            return ret;
        }
        // Example: a first pass on a LICENSE_NO file reaches here. If the download times out and
        // the retry at the longer timeout succeeds, ret is true. Otherwise ret stays false, even
        // when the first attempt succeeded, which leaves getLicense's second pass to read the
        // installed license.
        int err = installLicense(file, param);

        if (ErrorCode.E_DRM_OK.swigValue() != err) {
            if (ErrorCode.E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT == ErrorCode.swigToEnum(err)) {
                logToCrashlytics("Receiving License time-out!");
                AppPreferences.writeLog(context, "Receiving License timed-out! - trying once again");
                server.SetTimeOut(12000, 3000);

                err = installLicense(file, param);

                if (ErrorCode.E_DRM_OK.swigValue() == err) {
                    ret = true;
                }

                server.SetTimeOut(7000, 3000);
            }
        }
        licenseData.delete();

        return ret;
    }

    /**
     * Stops the server if one exists, and returns false once it has been released.
     */
    public boolean stopServer() {
        return null != server ? server.Stop() : false;
    }
}
