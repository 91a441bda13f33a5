package com.markany.drm.xsync;

/**
 * Stand-in for the MarkAny XSync SDK's licence record (see DRMServer): no licence is ever held, so
 * it is unreadable and of type LICENSE_NO.
 */
public class LicenseData {
    String path = "";

    public enum LicenseType {
        LICENSE_NO, LICENSE_EXPIRED, LICENSE_INVALID_VERSION, LICENSE_INVALID_DOMAIN,
        LICENSE_INVALID_UID, LICENSE_INVALID_DEVICE_KEY, LICENSE_INVALID_TERM, LICENSE_ROLLBACK,
        LICENSE_TERM_NOT_YET_STARTED, LICENSE_INVALID, LICENSE_UNLIMITED, LICENSE_TERM,
        LICENSE_IS_NOT_DRM_FILE
    }

    public boolean getReadable() {
        return false;
    }

    public LicenseType getLicenseType() {
        return LicenseType.LICENSE_NO;
    }

    public String getEndDate() {
        return "";
    }

    public void delete() {
    }
}
