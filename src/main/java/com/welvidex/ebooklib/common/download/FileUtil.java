/*
 * Static helpers split paths into names and extensions, test whether a path exists, and delete
 * files or whole directory trees.
 */
package com.welvidex.ebooklib.common.download;

import java.io.File;
import java.util.regex.Pattern;

public class FileUtil {
    private final static Pattern allowedNamePattern = Pattern.compile("[\\w%+,./=_-]+");

    public static String getFileExtension(String filename) {
        // split drops trailing empty tokens: a.tar.gz gives gz, both readme and name. give an
        // empty string, and .bashrc gives bashrc.
        String[] tokenIds = filename.split("\\.");
        if (tokenIds.length == 1) {
            return "";
        } else {
            return tokenIds[tokenIds.length - 1];
        }
    }

    public static String getFileName(String path) {
        // Returns the text after the last slash; because trailing empty tokens are dropped,
        // dir/sub/ gives sub.
        String[] tokens = path.split("\\/");
        return tokens[tokens.length - 1];
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void deleteRecursively(String path) {
        try {
            File file = new File(path);
            if (!file.exists())
                return;
            if (file.isFile()) {
                file.delete();
            } else {
                // Children are removed before the directory itself, since File.delete does not
                // remove a directory that still has entries.
                for (File childFile : file.listFiles()) {
                    if (childFile.isDirectory()) {
                        // 하위 디렉토리 재귀호출
                        deleteRecursively(childFile.getAbsolutePath());
                    } else {
                        childFile.delete();
                    }
                }
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After printing, the exception is rethrown to the caller; only unchecked exceptions
            // can arise in this body.
            throw e;
        }
    }
}
