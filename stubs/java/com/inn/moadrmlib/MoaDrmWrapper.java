package com.inn.moadrmlib;

import android.util.Log;

/**
 * Stand-in for the MoaDrm SDK (a commercial native DRM library, not served by any registry). It is
 * a licence check, and it grants no licence: no book's licence term is accepted for use, the MEBL
 * certificate and licence requests fail authentication, and nothing is decrypted. 0 would mean
 * success; the codes answered are ones the app's AbookaDrmErrorMessageUtil knows.
 */
public class MoaDrmWrapper {
    private static final String TAG = "MoaDrm";
    /** the licence term does not allow use (an expiry code for the app) */
    private static final long TERM_REFUSED = -1055784942L;
    /** authentication failed */
    private static final long AUTH_REFUSED = -4291821559L;

    public static class getMoadrmProcessResultRtn {
        public String UUID;
        public String F_TYPE;
        public String DOWN_URL;
    }

    public static long moadrmInitializeForUse(String encryptionXml, String deviceId, String license,
                                              String fileType, MoaDrmJni.moadrmInitializeForUseRtn rtn) {
        Log.w(TAG, "no licence for use: " + fileType + " on device " + deviceId);
        return TERM_REFUSED;
    }

    /** Without a licence every entry counts as encrypted, so none is passed on as it is. */
    public static boolean moadrmIsEncrypt(String path) {
        return true;
    }

    public static long moadrmFileDecrypt(String path, MoaDrmJni.moadrmFileDecryptRtn rtn) {
        return TERM_REFUSED;
    }

    public static long moadrmDecryptMem(byte[] data, MoaDrmJni.moadrmDecryptMemRtn rtn) {
        return TERM_REFUSED;
    }

    public static long moadrmProcess(String mebl) {
        Log.w(TAG, "MEBL certificate not authenticated");
        return AUTH_REFUSED;
    }

    public static long getMoadrmProcessResult(getMoadrmProcessResultRtn rtn) {
        return AUTH_REFUSED;
    }

    public static long moadrmLicense(String udid, MoaDrmJni.moadrmLicenseRtn rtn) {
        Log.w(TAG, "no licence issued to device " + udid);
        return AUTH_REFUSED;
    }
}
