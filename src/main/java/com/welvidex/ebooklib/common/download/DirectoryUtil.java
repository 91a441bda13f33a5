/*
 * Deletes a directory tree by recursing into each subdirectory before removing the directory that
 * holds it.
 */
package com.welvidex.ebooklib.common.download;

import android.util.Log;

import java.io.File;

public class DirectoryUtil {
    private static String logTag = "InnDirectoryUtil";

    public static void deleteDirectory(String path) {
        try {
            File file = new File(path);
            File[] childFileList = file.listFiles();

            // listFiles gives null for a plain file or a missing path and an empty array for an
            // empty directory; in all three cases nothing is deleted, not even the directory
            // itself.
            if (childFileList != null && childFileList.length > 0) {
                for (File childFile : childFileList) {
                    if (childFile.isDirectory()) {
                        // 하위 디렉토리 재귀호출
                        deleteDirectory(childFile.getAbsolutePath());
                    } else {
                        childFile.delete();
                    }
                }

                file.delete();
            }
        } catch (Exception e) {
            Log.e("inno", logTag + ", deleteDir, " + e.getMessage());
            // The try body can only throw unchecked exceptions, so this rethrow needs no throws
            // clause and reaches the caller after the log line.
            throw e;
        }
    }
}
