package com.inn.moadrmlib;

/**
 * Stand-in for the result holders of the MoaDrm SDK's native bridge (a commercial native DRM
 * library, not served by any registry): the fields the app reads after a MoaDrmWrapper call.
 */
public class MoaDrmJni {

    public static class moadrmInitializeForUseRtn {
        public boolean IsSaveLicense_New;
        public byte[] arrLicense_New;
    }

    public static class moadrmFileDecryptRtn {
        public byte[] arrDecryptData;
    }

    public static class moadrmDecryptMemRtn {
        public byte[] arrDecryptData;
    }

    public static class moadrmLicenseRtn {
        public byte[] arrLicense;
    }
}
