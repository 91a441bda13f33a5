package com.welvidex.ebooklib.abooka.drm;

import android.content.Context;

import com.inn.moadrmlib.MoaDrmJni;
import com.inn.moadrmlib.MoaDrmWrapper;
import com.welvidex.ebooklib.common.base.BaseObject;
import com.welvidex.ebooklib.common.download.FileUtil2;
import com.welvidex.ebooklib.common.log.ExceptionLogger;

import java.io.File;

/**
 * drm 복호화를 처리한다.
 */
public class AbookaDrmDecryptor extends BaseObject {

    public String drmType = "";//NONE, KM, MOA
    public String basePath = "";
    public String kmKey = "";

    /**
     * type must be NONE, KM or MOA; anything else throws. basePath always ends with a separator so
     * readContent can strip it from full file paths.
     */
    public AbookaDrmDecryptor(String type, String base, String deviceId, String key, String userId) throws Exception {
        if (type.equals("NONE")) {
            drmType = type;
            basePath = base;
            if (!basePath.endsWith(File.separator)) { basePath += File.separator; }

        } else if (type.equals("KM")) {
            drmType = type;
            basePath = base;
            if (!basePath.endsWith(File.separator)) { basePath += File.separator; }
            kmKey = key;
            
        } else if (type.equals("MOA")) {
            drmType = type;
            basePath = base;
            if (!basePath.endsWith(File.separator)) { basePath += File.separator; }

            // MOA needs META-INF/encryption.xml under basePath to initialise the DRM library.
            String encryptionString = "";
            encryptionString = new String(FileUtil2.readBytes(basePath + "META-INF" + File.separator + "encryption.xml"));

            MoaDrmJni.moadrmInitializeForUseRtn objInit = new MoaDrmJni.moadrmInitializeForUseRtn();
            long retCode = MoaDrmWrapper.moadrmInitializeForUse(encryptionString, deviceId, key, userId, objInit);

            // Any nonzero code fails construction. Expiry codes raise
            // AbookaDrmTermExpireException, so callers can tell an expired item apart from other
            // failures.
            if (retCode != 0L) {
                if (AbookaDrmErrorMessageUtil.isExpired(retCode)) {
                    throw new AbookaDrmTermExpireException(AbookaDrmErrorMessageUtil.getErrorMessage(retCode, "moadrm init fail expire"));
                } else {
                    throw new Exception("moadrm init fail");
                }
            }
            
            boolean isSaveLicense = objInit.IsSaveLicense_New;

        } else {
            throw new Exception("drm type fail");
        }
    }

    /**
     * NONE returns the file as stored. KM and any other type reach the final throw.
     */
    public byte[] readContent(Context context, String filePath) throws Exception {
        try {
            if (drmType.equals("NONE")) { return FileUtil2.readBytes(filePath); }
            if (drmType.equals("MOA")) {
                // The encryption check takes a path relative to basePath, but decryption takes the
                // full path. Example: base /a/b/ and /a/b/OEBPS/x.html gives OEBPS/x.html.
                String tmpFilePath = filePath.replace(basePath, "");
                boolean result = MoaDrmWrapper.moadrmIsEncrypt(tmpFilePath);
                if (result) {
                    MoaDrmJni.moadrmFileDecryptRtn fileDecryptRtn = new MoaDrmJni.moadrmFileDecryptRtn();
                    long decryptStateCode = MoaDrmWrapper.moadrmFileDecrypt(filePath, fileDecryptRtn);
                    if (decryptStateCode == 0L) {
                        return fileDecryptRtn.arrDecryptData;
                    } else {
                        throw new Exception("file decrypt fail");
                    }
                } else {
                    return FileUtil2.readBytes(filePath);
                }
            }
            
            throw new Exception("drmType error");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            throw e;
        }
    }
}
