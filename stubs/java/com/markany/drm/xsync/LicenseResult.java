package com.markany.drm.xsync;

/**
 * Stand-in for the MarkAny XSync SDK's licence-request result (see DRMServer).
 */
public class LicenseResult {
    int errCode;
    String result = "";
    String description = "";

    public int getErrCode() {
        return errCode;
    }

    public String getResult() {
        return result;
    }

    public String getDescription() {
        return description;
    }

    public void delete() {
    }
}
