/*
 * Builds the app's storage paths as strings and creates missing folders along the way. Each path
 * getter returns null when Environment reports a null external storage state. Most roots sit under
 * getStorageRoot, which is <external>/Android/data/<package>/files below API 29 and the internal
 * files folder from API 29 on. The temp roots always use the internal files folder. Per-content
 * paths add the numeric content id to a root but do not create that last folder or file.
 */
package com.welvidex.ebooklib.abooka.fileimport;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Returns <filesDir>/temp/ with a trailing separator and creates temp if it is missing. Only a
     * null state stops here; any other state, mounted or not, goes on.
     */
    public static String getTempSubDir(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;
        else
            sRoot = getInternalFilesDir(context);

        if (sRoot != null) {
            sRoot += File.separator + "temp" + File.separator;

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }

    /**
     * Creates Android and then Android/data one level at a time, because mkdir makes only the last
     * folder of a path. The results of mkdir are ignored.
     */
    public static String getAndroidDataRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = Environment.getExternalStorageDirectory() + File.separator + "Android"
                + File.separator + "data";

        String sAndroidFolder = Environment.getExternalStorageDirectory() + File.separator + "Android";
        File fileAndroid = new File(sAndroidFolder);
        if (!fileAndroid.exists()) {
            fileAndroid.mkdir();
        }

        File file = new File(sRoot);
        if (!file.exists()) {
            file.mkdir();
        }

        return sRoot;
    }

    private static String getInternalFilesDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Returns <external>/ebook_content, outside the app folders, and creates it if it is missing.
     */
    public static String getExternalContentDir() {

        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = Environment.getExternalStorageDirectory() + File.separator + "ebook_content";

        File file = new File(sRoot);
        if (!file.exists()) {
            file.mkdir();
        }

        return sRoot;
    }

    /**
     * Returns <temp root>/<id> with no trailing separator and does not create it. For example, id
     * 42 gives <filesDir>/.temp/42.
     */
    public static String getTempDir(Context context, int contentId) {
        String sRoot = getTempRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + Integer.toString(contentId);
        }

        return sRoot;
    }

    /**
     * Both branches return a path with no trailing separator, and the sub-root getters rely on
     * this when they add File.separator and a folder name.
     */
    public static String getStorageRoot(Context context) {

        // Before Android 10 the app directory under Android/data is used, afterwards the internal files directory
        if (Build.VERSION.SDK_INT < 29) {
            String sRoot = null;

            String status = Environment.getExternalStorageState();
            if (status == null)
                return sRoot;
            else
                sRoot = getAndroidDataRoot(context);

            if (sRoot != null) {
                // The files folder is created here together with a missing
                // Android/data/<package> parent.
                sRoot += File.separator + context.getPackageName() + File.separator + "files";

                File file = new File(sRoot);
                if (!file.exists()) {
                    file.mkdirs();
                }
            }

            return sRoot;
        } else {
            return context.getFilesDir().getAbsolutePath();
        }
    }

    /**
     * Unlike getTempSubDir, this returns the .temp folder with no trailing separator.
     */
    public static String getTempRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;
        else
            sRoot = getInternalFilesDir(context);

        if (sRoot != null) {
            sRoot += File.separator + ".temp";

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }

    /**
     * Returns <storage root>/.book. mkdir creates only .book and relies on getStorageRoot having
     * created the parent.
     */
    public static String getBookRoot(Context context) {

        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = getStorageRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + ".book";

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }

    /**
     * Follows the same pattern as getBookRoot for the .ma_content folder.
     */
    public static String getMaContentRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = getStorageRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + ".ma_content";

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }

    /**
     * Follows the same pattern for the .ma_temp folder.
     */
    public static String getMaTempRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = getStorageRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + ".ma_temp";
            File file = new File(sRoot);

            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }

    /**
     * Example: id 42 on API 29 or later gives <filesDir>/.book/42/ with a trailing separator. The
     * 42 folder itself is not created here.
     */
    public static String getBookDir(Context context, int contentId) {
        String sRoot = getBookRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + Integer.toString(contentId) + File.separator;
        }

        return sRoot;
    }

    /**
     * Returns <storage root>/.ma_temp/<id>/ with a trailing separator and does not create the id
     * folder.
     */
    public static String getMaTempDir(Context context, int contentId) {
        String sRoot = getMaTempRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + Integer.toString(contentId) + File.separator;
        }

        return sRoot;
    }

    /**
     * Uses mkdirs, so unlike the other sub-roots it creates every missing folder in the chain.
     */
    public static String getThumbRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = getStorageRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + ".thumb";

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdirs();
            }
        }

        return sRoot;
    }


    /**
     * Adds .tmp to the given name in the thumb root. For example, cover gives <thumb
     * root>/cover.tmp.
     */
    public static String getThumbTmpFileByName(Context context, String name) {
        String sRoot = getThumbRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + name + ".tmp";
        }

        return sRoot;
    }

    /**
     * The temp thumbnail and the .aka file share the .thumb folder and differ only by extension.
     * For example, id 42 gives 42.tmp here and 42.aka from getAkaFile.
     */
    public static String getThumbTmpFileById(Context context, int contenId) {
        String sRoot = getThumbRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + Integer.toString(contenId) + ".tmp";
        }

        return sRoot;
    }

    public static String getAkaFile(Context context, int contenId) {
        String sRoot = getThumbRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + Integer.toString(contenId) + ".aka";
        }

        return sRoot;
    }

    /**
     * Returns <storage root>/.download and creates it with mkdir if it is missing.
     */
    public static String getDownloadRoot(Context context) {
        String sRoot = null;

        String status = Environment.getExternalStorageState();
        if (status == null)
            return sRoot;

        sRoot = getStorageRoot(context);

        if (sRoot != null) {
            sRoot += File.separator + ".download";

            File file = new File(sRoot);
            if (!file.exists()) {
                file.mkdir();
            }
        }

        return sRoot;
    }
}
