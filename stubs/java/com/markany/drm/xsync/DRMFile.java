package com.markany.drm.xsync;

/**
 * Stand-in for a file opened through the MarkAny XSync DRM SDK (see DRMServer): it never holds a
 * licence, so no licence is installed, no header rewritten and no byte read.
 */
public class DRMFile {
    private final DRMServer server;
    private final String path;

    DRMFile(DRMServer server, String path) {
        this.server = server;
        this.path = path;
    }

    public boolean IsDRMFile() {
        return true;
    }

    public int InstallLicense(LicenseResult result, String params) {
        result.errCode = server.refuse("licence request " + params, path);
        result.result = ErrorCode.E_DRM_NO_LICENSE.name();
        result.description = "no licence server can be reached";
        return result.errCode;
    }

    public void GetLicense(LicenseData license) {
        license.path = path;
    }

    public int ReHeader(String domain, String contentId) {
        return server.refuse("header " + domain + "/" + contentId, path);
    }

    public int Read(byte[] buffer) {
        return -1;
    }
}
