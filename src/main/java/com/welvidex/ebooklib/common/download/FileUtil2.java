/*
 * Copies one file or a whole directory tree and can delete each source after it is copied. It also
 * reads or writes a file's full contents by path.
 */
package com.welvidex.ebooklib.common.download;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * File copies and whole-file reads and writes. With deleteSource the copy is a move.
 */
public class FileUtil2 {

    public static boolean copyFile(File source, File dest, boolean deleteSource) {
        try {
            // An existing destination file is overwritten. An IOException is printed and becomes
            // false instead of being thrown.
            Files.copy(source.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
            if (deleteSource) {
                // The result of the delete is ignored, so true only reports the copy.
                source.delete();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyDirectory(File source, File dest, boolean deleteSource) {
        File[] files = source.listFiles();
        // listFiles returns null when the source is not a directory or cannot be read, so nothing
        // is copied and false is returned.
        if (files == null) {
            return false;
        }
        dest.mkdirs();
        boolean ok = true;
        for (File file : files) {
            File target = new File(dest, file.getName());
            // Subdirectories recurse. The &= keeps the loop going after a failure, so every entry
            // is tried and the result is true only if all entries succeed.
            ok &= file.isDirectory() ? copyDirectory(file, target, deleteSource) : copyFile(file, target, deleteSource);
        }
        if (deleteSource) {
            // File.delete fails on a non-empty directory, so the source directory stays if any
            // entry is still in it.
            source.delete();
        }
        return ok;
    }

    public static byte[] readBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void writeBytes(String path, byte[] data) throws IOException {
        Files.write(new File(path).toPath(), data);
    }
}
