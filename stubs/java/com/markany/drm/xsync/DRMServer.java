package com.markany.drm.xsync;

import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the MarkAny XSync DRM SDK's client (a commercial native SDK, not served by any
 * registry). The SDK is a licence server's client, and no licence server can be had here: this one
 * keeps its licence store file, opens files, and refuses every licence request, so nothing
 * protected is ever read. The time server is noted, never called: the device clock stands.
 */
public class DRMServer {
    static final String TAG = "XSync";

    private final File store;
    private String timeServer;
    String userId = "";
    String deviceKey = "";

    public DRMServer(String storagePath, String dbPath) {
        store = new File(dbPath);
        try {
            store.getParentFile().mkdirs();
            store.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "licence store " + dbPath, e);
        }
    }

    public void SetTimeServer(String url) {
        timeServer = url;
    }

    public void UpdateTime() {
        Log.i(TAG, "time server " + timeServer + " not reached; device clock used");
    }

    public void SetTimeOut(int connectMillis, int readMillis) {
    }

    public boolean isDBOpened() {
        return store.isFile();
    }

    public void SetUserID(String id) {
        userId = id;
    }

    public void SetDeviceKey(String key) {
        deviceKey = key;
    }

    /** Every file opened through the SDK is taken as protected: its licence decides. */
    public DRMFile OpenFile(String path) {
        return new File(path).isFile() ? new DRMFile(this, path) : null;
    }

    /** The licence-return request: the store holds no licence, so there is none to return. */
    public int DeleteLicense(LicenseData license) {
        return refuse("licence return", license.path);
    }

    public boolean Stop() {
        return true;
    }

    public void delete() {
    }

    int refuse(String request, String path) {
        Log.w(TAG, request + " for " + path + " (user " + userId + ", device " + deviceKey
                + ") refused: no licence server");
        return ErrorCode.E_DRM_NO_LICENSE.swigValue();
    }
}
