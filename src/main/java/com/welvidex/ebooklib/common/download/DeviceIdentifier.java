/*
 * Returns one device identifier and keeps it in the default SharedPreferences under a single key,
 * encrypted by encryptAesMd5 with a fixed key string. getUdid asks loadStoredUdid first, which
 * decrypts a stored value if one exists. Otherwise it takes the Wi-Fi MAC below Android M, or the
 * wlan0 hardware address on M and later, then saves and returns it. An empty string signals that
 * nothing was found or that something failed, and only then does generateUdid create and save a
 * random id.
 */
package com.welvidex.ebooklib.common.download;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class DeviceIdentifier {
    public static String getUdid(final Context context) {
        String myAndroidDeviceId = loadStoredUdid(context); // preference first

        // 최초 기기 정보 확인 (UDID)
        if (myAndroidDeviceId.length() == 0) {
            myAndroidDeviceId = generateUdid(context);
        }

        Log.i("getUDID", "UDID : " + myAndroidDeviceId);
        return myAndroidDeviceId;
    }

    private static String generateUdid(final Context context) {
        String myAndroidDeviceId;
        String PREF_UNIQUE_ID = "INNLIBID";

        // A UUID's 36 characters minus its 4 hyphens leave 32 hex characters.
        myAndroidDeviceId = UUID.randomUUID().toString().replaceAll("-", "");
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(PREF_UNIQUE_ID, CryptoUtil.encryptAesMd5("UDID", myAndroidDeviceId));
            // commit() writes synchronously, and its boolean result is ignored here and in the
            // branches below.
            editor.commit();
        } catch (Exception e) {
            // A failed save is only printed and the new id is still returned, so a later call
            // finds nothing stored and generates a different id.
            e.printStackTrace();
        }
        return myAndroidDeviceId;
    }

    private static String loadStoredUdid(final Context context) {
        String PREF_UNIQUE_ID = "INNLIBID";
        try {
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            String oldUDID = sharedPrefs.getString(PREF_UNIQUE_ID, "");

            // A stored value that fails to decrypt throws, the outer catch returns empty, and
            // getUdid then generates a new random id and saves it over the old value.
            if (!oldUDID.equals("")) {
                Log.i("oldUDID", "UDID : " + CryptoUtil.decryptAesMd5("UDID", oldUDID));
                return CryptoUtil.decryptAesMd5("UDID", oldUDID);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return "";
                }
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo == null) {
                    return "";
                }
                String macAddress = wifiInfo.getMacAddress();
                // A null address or one under 8 characters counts as no address, which leaves
                // getUdid to generate a random id.
                if (macAddress == null || macAddress.length() < 8) {
                    return "";
                }

                // Stripping the colons turns a 17-character colon-separated address into 12 hex
                // characters.
                macAddress = macAddress.replace(":", "");

                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(PREF_UNIQUE_ID, CryptoUtil.encryptAesMd5("UDID", macAddress));
                editor.commit();
                return macAddress;
            } else {
                try {
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    for (NetworkInterface intf : interfaces) {
                        // Only the interface named wlan0, matched in any case, is read; if no such
                        // interface exists, the loop ends and empty is returned.
                        if (!intf.getName().equalsIgnoreCase("wlan0")) continue;

                        byte[] mac = intf.getHardwareAddress();
                        if (mac == null) {
                            return "";
                        }

                        StringBuilder buf = new StringBuilder();
                        for (byte aMac : mac) {
                            // toHexString does not zero-pad, so a byte of 0x0A adds the single
                            // character a, and six bytes give 6 to 12 characters.
                            buf.append(Integer.toHexString(aMac & 0xFF));
                        }

                        if (buf.length() > 0) {
                            // Worked: six bytes that are each at least 0x10 give 12 characters,
                            // and removing the last leaves 11, so the branch below prefixes 0 and
                            // returns 12 characters.
                            buf.deleteCharAt(buf.length() - 1);
                        }

                        if (buf.toString().length() != 12) {
                            String uuid = "0" + buf.toString();
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putString(PREF_UNIQUE_ID, CryptoUtil.encryptAesMd5("UDID", uuid));
                            editor.commit();
                            Log.e("UUID", "" + uuid);
                            return uuid;
                        } else {
                            String uuid = buf.toString();
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                            editor.putString(PREF_UNIQUE_ID, CryptoUtil.encryptAesMd5("UDID", uuid));
                            editor.commit();
                            Log.i("oldUDID", "UDID : " + uuid);
                            return uuid;
                        }
                    }
                    return "";
                } catch (Exception ex) {
                    return "";
                }
            }
        } catch (Exception e) {
            return "";
        }
    }
}
