package com.markany.drm.xsync;

/**
 * Stand-in for the MarkAny XSync SDK's error codes (see DRMServer), in SWIG's enum form.
 */
public enum ErrorCode {
    E_DRM_OK(0),
    E_DRM_NO_LICENSE(1),
    E_DRM_SESSION_DLMANAGER_DOWNLOAD_TIMEOUT(2);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int swigValue() {
        return value;
    }

    public static ErrorCode swigToEnum(int value) {
        for (ErrorCode code : values()) {
            if (code.value == value) return code;
        }
        throw new IllegalArgumentException("No enum " + ErrorCode.class + " with value " + value);
    }
}
