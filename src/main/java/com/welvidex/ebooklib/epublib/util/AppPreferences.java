/*
 * Static helpers with no instance state of their own, most of which read or write a single key in
 * the application's default SharedPreferences, with defaults supplied at read time. The rest copy
 * library records from a server Info object into the database through LibraryMasterDao, check and
 * request storage and phone-state permissions, append to a log file only when the WRITE_LOG_FILE
 * flag is on, turn an encoded download URL into a parameter map, and build an FCMForm from a map
 * or a Bundle. The default preferences file is the one shared state, so a getter and its setter
 * must use the identical key string. The list-based updateMatchingLibrary, for example, reads ID
 * and may reset both ID and LOGIN_YN before writing the database.
 */
package com.welvidex.ebooklib.epublib.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dasansogo.hautolib.R;
import com.welvidex.ebooklib.abooka.db.LibraryMasterDao;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.common.download.ByteEncoder;
import com.welvidex.ebooklib.common.download.DeviceIdentifier;
import com.welvidex.ebooklib.retrofit.XmlForm.FCMForm;
import com.welvidex.ebooklib.retrofit.XmlForm.Info;
import com.welvidex.ebooklib.retrofit.XmlForm.Label;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppPreferences {
    

    /**
     * Reads false until setMoveToVolumeKey has stored a value.
     */
    public static boolean isMoveToVolumeKey(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("MOVETOVOLUMEKEY", false);
    }

    /**
     * commit() writes synchronously and returns a success flag that is ignored here. Nearly every
     * setter below follows the same pattern.
     */
    public static void setMoveToVolumeKey(Context context, boolean pIsOn) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("MOVETOVOLUMEKEY", pIsOn);
        editor.commit();
    }

    /**
     * Returns "N" when nothing has been stored. The list-based updateMatchingLibrary also writes
     * "N" here when it logs out the current library.
     */
    public static String getLoginYn(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("LOGIN_YN", "N");
    }

    public static void setLoginYn(Context context, String LoginYn) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("LOGIN_YN", LoginYn);
        editor.commit();
    }

    public static void setId(Context context, String strId) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("ID", strId);
        editor.commit();
    }

    /**
     * Returns an empty string when unset. The list-based updateMatchingLibrary compares this
     * value, ignoring case, against a library id.
     */
    public static String getId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("ID",
                "");
    }

    public static void setAppMode(Context context, String strAppMode) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("APP_MODE", strAppMode);
        editor.commit();
    }

    public static String getAppMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_MODE",
                "");
    }

    /**
     * Returns true on every call without touching preferences, so the context argument plays no
     * part in the result.
     */
    public static Boolean isAlwaysEnabled(Context context) {
        return true;
    }

    public static void setAppStartInfo(Context context, Boolean isFirst) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("APP_START_INFO", isFirst);
        editor.commit();
    }

    /**
     * Reads false until setAppStartInfo stores a value.
     */
    public static Boolean getAppStartInfo(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("APP_START_INFO", false);
    }

    public static boolean isPushUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PUSH_USE", false);
    }

    public static void setPushUse(Context context, boolean pIsAdUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PUSH_USE", pIsAdUse);
        editor.commit();
    }

    /**
     * Unlike most flags in this class, this one reads true when the key has never been written.
     */
    public static boolean isFcmPushServer(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("FCM_PUSH_SERVER", true);
    }

    public static void setFcmPushServer(Context context, boolean pIsFcmPushServer) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("FCM_PUSH_SERVER", pIsFcmPushServer);
        editor.commit();
    }

    /**
     * Defaults to true when unset, while the similar NOTESYNC_USE flag below defaults to false.
     */
    public static boolean isPagesyncUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("PAGESYNC_USE", true);
    }

    public static void setPagesyncUse(Context context, boolean pIsPagesyncUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("PAGESYNC_USE", pIsPagesyncUse);
        editor.commit();
    }

    public static boolean isNotesyncUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("NOTESYNC_USE", false);
    }

    public static void setNotesyncUse(Context context, boolean pIsNotesyncUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("NOTESYNC_USE", pIsNotesyncUse);
        editor.commit();
    }

    public static boolean isBookstyleUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("BOOKSTYLE_USE", false);
    }

    public static void setBookstyleUse(Context context, boolean pIsBookstyleUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("BOOKSTYLE_USE", pIsBookstyleUse);
        editor.commit();
    }

    /**
     * Defaults to true, so the flag stays on until setShowGuideImage(context, false) is called.
     */
    public static boolean isShowGuideImage(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SHOW_GUIDE_IMAGE_BOOLEAN", true);
    }

    public static void setShowGuideImage(Context context, boolean pIsBookstyleUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SHOW_GUIDE_IMAGE_BOOLEAN", pIsBookstyleUse);
        editor.commit();
    }

    public static boolean isUserstyleUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("USERSTYLE_USE", false);
    }

    public static void setUserstyleUse(Context context, boolean pIsUserstyleUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("USERSTYLE_USE", pIsUserstyleUse);
        editor.commit();
    }

    public static boolean isScreenRotate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("SCREEN_ROTATE", false);
    }

    public static void setScreenRotate(Context context, boolean pIsRotateUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SCREEN_ROTATE", pIsRotateUse);
        editor.commit();
    }

    public static boolean isWriteLogFile(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("WRITE_LOG_FILE", false);
    }

    public static void setWriteLogFile(Context context, boolean pIsAdUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("WRITE_LOG_FILE", pIsAdUse);
        editor.commit();
    }

    public static void setLibraryUrl(Context context, String strLibraryUrl) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("LIBRARY_URL", strLibraryUrl);
        editor.commit();
    }

    /**
     * Defaults to true when unset.
     */
    public static boolean isTtsAutoPlay(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TTS_AUTO_PLAY", true);
    }

    public static void setTtsAutoPlay(Context context,  boolean pIsTtsAutoPlay) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("TTS_AUTO_PLAY", pIsTtsAutoPlay);
        editor.commit();
    }

    /**
     * getFloat throws ClassCastException when the key holds a value of another type, such as an
     * int or a String. The catch overwrites that value with 1.0f, so later reads succeed, and
     * returns 1.0f.
     */
    public static float getScreenBrightness(Context context) {
        try {
            return PreferenceManager.getDefaultSharedPreferences(context).getFloat("SCREEN_BRIGHTNESS",
                    1.0f);
        } catch (ClassCastException e) {
            setScreenBrightness(context, 1.0f);
            return 1.0f;
        }
    }

    public static void setScreenBrightness(Context context, float fltScreenBright) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat("SCREEN_BRIGHTNESS", fltScreenBright);
        editor.commit();
    }

    /**
     * Defaults to false, so the stored brightness is kept but may go unused until this flag is
     * set.
     */
    public static boolean isScreenBrightUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("SCREEN_BRIGHT_USE", false);
    }

    public static void setScreenBrightUse(Context context, boolean pIsAdUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("SCREEN_BRIGHT_USE", pIsAdUse);
        editor.commit();
    }

    public static boolean isNightMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("NIGHT_MODE", false);
    }

    public static void setNightMode(Context context, boolean pIsNightMode) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("NIGHT_MODE", pIsNightMode);
        editor.commit();
    }

    /**
     * This is the only setter here that uses apply(). The in-memory value changes at once, but the
     * disk write happens in the background and gives no success result.
     */
    public static void setLibraryXmlVersion(Context context, String XmlVersion) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("LIBRARY_XML_VERSION", XmlVersion);
        editor.apply();
    }

    public static void setLibraryListVersion(Context context, String ListVersion) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("LIBRARYLIST_VERSION", ListVersion);
        editor.commit();

    }

    /**
     * Returns an empty string when no version has been stored, which callers can compare against a
     * fetched version.
     */
    public static String getLibraryXmlVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "LIBRARY_XML_VERSION", "");
    }

    public static String getLibraryListVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "LIBRARYLIST_VERSION", "");
    }

    public static void setLibraryVersion(Context context, String LibraryVersion) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("LIBRARY_VERSION", LibraryVersion);
        editor.commit();
    }

    public static String getLibraryVersion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "LIBRARY_VERSION", "");
    }

    public static void setGlobalSetting(Context context, String strJson) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("GLOBAL_SETTING", strJson);
        editor.commit();
    }

    /**
     * Unlike the other String getters, this one returns null when unset, so callers must check for
     * null before parsing the JSON.
     */
    public static String getGlobalSetting(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("GLOBAL_SETTING",
                null);
    }

    public static void setAppLoginMode(Context context, String strAutoMode) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("APP_LOGIN_MODE", strAutoMode);
        editor.commit();
    }

    /**
     * Returns an empty string when unset.
     */
    public static String getAppLoginMode(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                "APP_LOGIN_MODE", "");
    }

    public static void setTouchSpace(Context context, boolean pIsOn) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("TOUCH_SPACE", pIsOn);
        editor.commit();
    }

    public static boolean isTouchSpace(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("TOUCH_SPACE", false);
    }

    public static void setTtsVoiceSelect(Context context,  int nIsTtsVoiceSelect) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("TTS_VOICE_SELECT", nIsTtsVoiceSelect);
        editor.commit();
    }

    /**
     * Returns 0 when unset, so a stored 0 and an unset key look the same to callers.
     */
    public static int getTtsVoiceSelect(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("TTS_VOICE_SELECT", 0);
    }

    public static void setTtsTimerUse(Context context,  boolean pIsTtsTimerUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("TTS_TIMER_USE", pIsTtsTimerUse);
        editor.commit();
    }

    public static boolean isTtsTimerUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TTS_TIMER_USE", false);
    }

    public static void setTtsTextFilter(Context context,  boolean pIsTtsTextFilter) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("TTS_TEXT_FILTER", pIsTtsTextFilter);
        editor.commit();
    }

    public static boolean isTtsTextFilter(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("TTS_TEXT_FILTER", false);
    }

    public static void setWebviewViewmodeChecked(Context context, boolean bWebviewViewmodeChecked) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("webview_viewmode_checked", bWebviewViewmodeChecked);
        editor.commit();
    }

    public static boolean isWebviewViewmodeChecked(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("webview_viewmode_checked", false);
    }

    public static void setGuestLogin(Context context, boolean bGuestLogin) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("GUEST_LOGIN", bGuestLogin);
        editor.commit();
    }

    public static boolean isGuestLogin(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GUEST_LOGIN", false);
    }

    public static void setNetUse(Context context, boolean pIsUseNet) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("NET_USE", pIsUseNet);
        editor.commit();
    }

    /**
     * Defaults to true, so network use is on until it is explicitly disabled.
     */
    public static boolean isNetUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("NET_USE", true);
    }

    public static void setCurrentDownloadId(Context context, long lCurrentDownloadId) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("CURRENT_DOWNLOAD_ID", lCurrentDownloadId);
        editor.commit();
    }

    /**
     * Returns 0 when unset. A stored 0 cannot be told apart from no download id.
     */
    public static long getCurrentDownloadId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("CURRENT_DOWNLOAD_ID", 0);
    }

    /**
     * Returns true only when write storage, read storage and read phone state are all granted.
     * Below API 16 only the write permission is actually queried.
     */
    @TargetApi(23)
    public static boolean hasStoragePermissions(Activity pActivity) {
        // Java zero-fills the array, and PERMISSION_GRANTED is 0. Below API 16, entries 1 and 2
        // therefore count as granted without any check.
        int[] permissionChecks = new int[3];

        permissionChecks[0] = ContextCompat.checkSelfPermission(pActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= 16) {
            permissionChecks[1] = ContextCompat.checkSelfPermission(pActivity, Manifest.permission.READ_EXTERNAL_STORAGE);
            permissionChecks[2] = ContextCompat.checkSelfPermission(pActivity, Manifest.permission.READ_PHONE_STATE);
        }

        boolean result = false;
        for (int i = 0; i < permissionChecks.length; i++) {
            // result becomes true at the start of every pass, and the check below may set it to
            // false and stop. Example: write granted but read denied gives true at i=0, then false
            // at i=1, and the loop breaks.
            result = (i == 0) ? true : i < permissionChecks.length;

            if (permissionChecks[i] != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Despite its name, this only asks the user for permissions and stores nothing. On API 16+
     * both branches request the same three permissions. Below 16, the rationale branch asks only
     * for write storage, and the other branch asks for write storage plus phone state. The answer
     * arrives in the activity's permission-result callback tagged with pRequestCode.
     */
    public static void setCurrentBookshelfIdOrStorage(Activity pActivity, int pRequestCode) {
        boolean needRequest = false;
        if(ActivityCompat.shouldShowRequestPermissionRationale(pActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            needRequest = true;
        } else {
            needRequest = false;
        }

        if(needRequest) {
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityCompat.requestPermissions(pActivity,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},pRequestCode);
            } else {
                ActivityCompat.requestPermissions(pActivity,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},pRequestCode);
            }
        }  else {
            if (Build.VERSION.SDK_INT >= 16) {
                ActivityCompat.requestPermissions(pActivity,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},pRequestCode);
            } else {
                ActivityCompat.requestPermissions(pActivity,new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},pRequestCode);
            }
        }
    }

    /**
     * Defaults to 1, not 0, when no bookshelf has been stored.
     */
    public static int getCurrentBookshelfId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("CURRENT_BOOKSHELFID", 1);
    }

    public static void setCurrentBookshelfId(Context context,  int nIsCurrentBookshelfId) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("CURRENT_BOOKSHELFID", nIsCurrentBookshelfId);
        editor.commit();
    }

    public static boolean isAutoopenUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("AUTOOPEN_USE", false);
    }

    public static void setAutoopenUse(Context context, boolean pIsAutoopenUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("AUTOOPEN_USE", pIsAutoopenUse);
        editor.commit();
    }

    public static void setNativeAudiobookPlayerUse(Context context, boolean pIsNativeAudiobookPlayerUse) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("NATIVE_AUDIOBOOK_PLAYER_USE", pIsNativeAudiobookPlayerUse);
        editor.commit();
    }

    public static void setViewerThemeNum(Context context, int themeNum) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt("VIEWER_THEME_NUM", themeNum);
        editor.commit();
    }

    /**
     * Copies the server's library info into the existing database row through
     * LibraryMasterDao.updateLibrary and returns that call's result. It returns -1 when pInfo is
     * null or when any exception occurs. A null site URL or login_ui, or an empty site URL, throws
     * inside the try, so the method returns -1 and no row is updated.
     */
    public static int updateMatchingLibrary(InnDatabaseHelper pHelper, final Info pInfo) {
        int result = -1;

        try{
            if(pInfo != null) {

                String strId = pInfo.getId();
                String strTitle = pInfo.getTitle();
                String strHmacKey = pInfo.getHmac_key();
                String strLogoUrl = pInfo.getLogo_url();
                String strSiteUrl = pInfo.getSite_url();
                // Takes the last character. For an empty site URL, substring(-1, 0) throws
                // StringIndexOutOfBoundsException, which the outer catch turns into -1.
                String strLastChar = strSiteUrl.substring(strSiteUrl.length() - 1, strSiteUrl.length());
                // Makes the site URL end with a slash so callers can append paths. For example,
                // "abc/lib" becomes "abc/lib/", and "abc/lib/" is left unchanged.
                if (!strLastChar.equals("/")) strSiteUrl += "/";
                String strGnb_color_hex_code = pInfo.getGnb_color();
                String strTab_font_color_hex_code = pInfo.getTitle_color();
                String strTab_font_over_color_hex_code = pInfo.getRollover_color();
                String strTab_font_out_color_hex_code = pInfo.getRollout_color();
                String strClosingYn = pInfo.getClosing_yn();
                String strAppDispYn = pInfo.getApp_disp_yn();
                String strEtcInfo = pInfo.getEtc_info();
                String strGbiYn = pInfo.getGbi_yn();
                String strLoginType = pInfo.getLogin_ui().getType();
                List<Label> labels = pInfo.getLogin_ui().getLabel();

                // Turns the login labels into one JSON array string with order, type and text
                // fields per label, in list order. An empty label list stores "[]".
                JSONArray labelJsonArray = new JSONArray();
                for(Label l : labels) {
                    JSONObject labelJsonObj = new JSONObject();
                    String strOrder = l.getOrder();
                    String strType = l.getType();
                    String strText = l.getText();

                    labelJsonObj.put("order", strOrder);
                    labelJsonObj.put("type", strType);
                    labelJsonObj.put("text", strText);
                    labelJsonArray.put(labelJsonObj);
                }

                result = LibraryMasterDao.updateLibrary(pHelper, strId, strTitle, strHmacKey
                        , strLogoUrl, strSiteUrl, strGnb_color_hex_code, strTab_font_color_hex_code
                        , strTab_font_over_color_hex_code, strTab_font_out_color_hex_code
                        , strClosingYn, strAppDispYn, strEtcInfo, strGbiYn, strLoginType, labelJsonArray.toString());

            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts a new library row built from the server info, applying the same trailing-slash rule
     * and label JSON as the update method above. It returns LibraryMasterDao.insertLibrary's
     * result, or -1 when pInfo is null or any step throws.
     */
    public static int registerLibrary(InnDatabaseHelper pHelper, final Info pInfo, String userId) {

        int result = -1;
        try{
            if(pInfo != null) {

                String strId = pInfo.getId();
                String strTitle = pInfo.getTitle();
                String strHmacKey = pInfo.getHmac_key();
                String strLogoUrl = pInfo.getLogo_url();
                String strSiteUrl = pInfo.getSite_url();
                String strLastChar = strSiteUrl.substring(strSiteUrl.length()-1, strSiteUrl.length());
                if(!strLastChar.equals("/")) strSiteUrl += "/";
                String strGnb_color_hex_code = pInfo.getGnb_color();
                String strTab_font_color_hex_code = pInfo.getTitle_color();
                String strTab_font_over_color_hex_code = pInfo.getRollover_color();
                String strTab_font_out_color_hex_code = pInfo.getRollout_color();
                String strClosingYn = pInfo.getClosing_yn();
                String strAppDispYn = pInfo.getApp_disp_yn();
                String strEtcInfo = pInfo.getEtc_info();
                String strGbiYn = pInfo.getGbi_yn();
                String strLoginType = pInfo.getLogin_ui().getType();
                List<Label> labels = pInfo.getLogin_ui().getLabel();

                JSONArray labelJsonArray = new JSONArray();
                for(Label l : labels) {
                    JSONObject labelJsonObj = new JSONObject();
                    String strOrder = l.getOrder();
                    String strType = l.getType();
                    String strText = l.getText();

                    labelJsonObj.put("order", strOrder);
                    labelJsonObj.put("type", strType);
                    labelJsonObj.put("text", strText);
                    labelJsonArray.put(labelJsonObj);
                }

                // Besides the Info fields, the row gets a null first argument, the literal "N",
                // the given userId and an empty string in the positions shown. Their order must
                // match insertLibrary's parameter list.
                result = LibraryMasterDao.insertLibrary(pHelper, null, strId, strTitle, strHmacKey
                        , strLogoUrl, strSiteUrl, strGnb_color_hex_code, strTab_font_color_hex_code
                        , strTab_font_over_color_hex_code, strTab_font_out_color_hex_code
                        , "N", userId, strClosingYn, strAppDispYn,"" , strEtcInfo, strGbiYn, strLoginType, labelJsonArray.toString());
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Looks for the row in pLibrary whose LM_ID equals the server library id, then updates that
     * row and returns true. It returns false and changes nothing when no row matches. A null pInfo
     * throws NullPointerException on the first pass, because nothing here catches it.
     */
    public static boolean updateMatchingLibrary(InnDatabaseHelper pHelper, Context pContext, ArrayList<HashMap<String, String>> pLibrary, final Info pInfo) {
        for (int i = 0; i < pLibrary.size(); i++) {
            final String lm_id = pLibrary.get(i).get("LM_ID");
            if (pInfo.getId().equals(lm_id)) {

                // When the matched library is the one stored under ID and the server marks it with
                // app_disp_yn "N", the stored id and login flag are cleared first. The database
                // update still runs afterward.
                if (AppPreferences.getId(pContext).equalsIgnoreCase(pInfo.getId()) && pInfo.getApp_disp_yn().equalsIgnoreCase("N")) {
                    AppPreferences.setId(pContext, "");
                    AppPreferences.setLoginYn(pContext, "N");
                }

                try {
                    // The int result of the update is dropped, so a -1 failure still leads to a
                    // true return.
                    AppPreferences.updateMatchingLibrary(pHelper, pInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returns at the first match, so later rows with the same LM_ID are never
                // considered.
                return true;
            }
        }
        return false;
    }

    /**
     * Appends a message and an optional stack trace to log.txt, but only while isWriteLogFile is
     * true. With the flag off, it returns before touching the file system.
     */
    public static void writeLogWithStack(Context pContext, String pLog, StackTraceElement[] pStkElement) {

        if (!isWriteLogFile(pContext))
            return;

        // The file sits in the directory StoragePaths.getExternalContentDir() returns, and
        // writeLog uses the same file.
        File file = new File(StoragePaths.getExternalContentDir() + File.separator + "log.txt");

        // A failure to create the file is only printed. The FileWriter below still tries to open
        // the path and can create the file itself.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The second FileWriter argument, true, opens the file in append mode, so earlier entries
        // are kept and the file only grows.
        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
            bw.append(pLog);
            bw.newLine();

            // With a null array, only the message line is written.
            if(pStkElement != null) {
                for (int nIndex = 0; nIndex < pStkElement.length; nIndex++) {
                    bw.append(pStkElement[nIndex].toString());
                    // Each frame gets a literal "\n" and then newLine(). On a platform whose line
                    // separator is "\n", this leaves a blank line after every frame.
                    bw.append("\n");
                    bw.newLine();
                }
            }

            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends one message to the same log.txt under the same WRITE_LOG_FILE gate as
     * writeLogWithStack.
     */
    public static void writeLog(Context pContext, String pLog) {

        if (!isWriteLogFile(pContext))
            return;

        File file = new File(StoragePaths.getExternalContentDir() + File.separator + "log.txt");

        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try (BufferedWriter bw = new BufferedWriter(new FileWriter(file, true))) {
            bw.append(pLog);
            // The message is followed by "\n" and then the platform line separator, matching the
            // spacing writeLogWithStack uses between frames.
            bw.append("\n");
            bw.newLine();
            bw.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Strips a prefix from the URL, decodes the rest with ByteEncoder, appends this device's uuid,
     * and splits the result into key/value pairs. Any exception after decoding is caught, and the
     * map built so far is returned. Decoding failures above the try are not caught.
     */
    public static HashMap<String, String> parseUrlParams(String strUrl, Context pContext) {
        HashMap<String, String> params = new HashMap<>();

        String strQuery;
        // Only the URL is lowercased before the prefix test, and the resource string is used as it
        // is.
        if (strUrl.toLowerCase().startsWith(pContext.getString(R.string.downbook)))
            strQuery = strUrl.substring(pContext.getString(R.string.downbook).length());
        else
            // skip the fixed-length prefix
            strQuery = strUrl.substring(33);

        // Drops one leading "?" so the first key does not start with it.
        if(strQuery.startsWith("?"))
            strQuery = strQuery.substring(1, strQuery.length());

        // Because "&uuid=" plus the device id is appended after decoding, a successful parse
        // always ends with a uuid entry. That entry replaces any uuid the URL itself carried,
        // since later puts overwrite earlier ones.
        String decodedString = new String(ByteEncoder.decode(strQuery)).trim() + "&uuid=" + DeviceIdentifier.getUdid(pContext);

        try {
            String url = "";
            // When the dasan resource parses as true, the whole decoded string is the query.
            // Otherwise only the text between the first and second "?" is used. With no "?" at
            // all, index 1 is out of bounds, the catch runs, and an empty map is returned.
            if(Boolean.parseBoolean(pContext.getString(R.string.dasan)))
                url = decodedString;
            else
                url = decodedString.split("\\?")[1];

            String[] urlParams = url.split("&");


            for (int i=0; i<urlParams.length; i++) {
                // A piece with exactly one "=" gives a key and a URL-decoded UTF-8 value. A piece
                // with no "=" or with several gives the key mapped to an empty string. For
                // example, "a=1%202&b&c=x=y" yields a→"1 2", b→"" and c→"".
                String[] tempArrays = urlParams[i].split("=");
                String key = tempArrays[0];
                if (tempArrays.length == 2)
                    params.put(key, URLDecoder.decode(urlParams[i].split("=")[1], "UTF-8"));
                else
                    params.put(key, "");
            }
        } catch (Exception e) {
            // A failure partway through keeps the pairs already added, so callers may receive a
            // partial map.
            e.printStackTrace();
        }

        return params;
    }

    /**
     * Copies the nine push-message fields from a data map into an FCMForm. Map.get returns null
     * for any missing key, so the matching form field stays null instead of the call failing.
     */
    public static FCMForm createFcmFormFromMap(Map<String,String> fcmMap) {

        FCMForm fcmForm = new FCMForm();
        fcmForm.setFlag(fcmMap.get("flag"));
        fcmForm.setOrderNo(fcmMap.get("order_no"));
        fcmForm.setMemId(fcmMap.get("mem_id"));
        fcmForm.setTitle(fcmMap.get("title"));
        fcmForm.setAuthor(fcmMap.get("author"));
        fcmForm.setPublisher(fcmMap.get("publisher"));
        fcmForm.setIssueDate(fcmMap.get("issue_date"));
        fcmForm.setLibraryNo(fcmMap.get("library_no"));
        fcmForm.setLinkUrl(fcmMap.get("link_url"));

        return fcmForm;
    }

    /**
     * Reads the same nine keys as createFcmFormFromMap but from a notification Bundle, so both
     * methods must change together. Bundle.getString returns null for missing keys.
     */
    public static FCMForm createFcmFormFromBundle(Bundle notiBundle) {

        FCMForm fcmForm = new FCMForm();
        fcmForm.setFlag(notiBundle.getString("flag"));
        fcmForm.setOrderNo(notiBundle.getString("order_no"));
        fcmForm.setMemId(notiBundle.getString("mem_id"));
        fcmForm.setTitle(notiBundle.getString("title"));
        fcmForm.setAuthor(notiBundle.getString("author"));
        fcmForm.setPublisher(notiBundle.getString("publisher"));
        fcmForm.setIssueDate(notiBundle.getString("issue_date"));
        fcmForm.setLibraryNo(notiBundle.getString("library_no"));
        fcmForm.setLinkUrl(notiBundle.getString("link_url"));

        return fcmForm;
    }

    /**
     * Stores the latest messaging token with a synchronous commit so it is on disk before the
     * caller continues.
     */
    public static void setFcmToken(Context context, String refreshedToken) {
        Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("FCM_TOKEN", refreshedToken);
        editor.commit();
    }

    /**
     * Returns an empty string when no token has been stored yet.
     */
    public static String getFcmToken(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("FCM_TOKEN", "");
    }
}
