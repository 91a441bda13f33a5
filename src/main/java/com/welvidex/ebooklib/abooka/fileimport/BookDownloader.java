/*
 * Deletes a book's local files: its folder under .book, plus the .aka file and the .tmp thumbnail
 * under .thumb. Each path is deleted recursively, and only if it exists. The paths come from
 * StoragePaths, whose getters also create missing root folders along the way. The ContentRecord
 * overload first handles a KM-type license; the int overload only deletes files.
 */
package com.welvidex.ebooklib.abooka.fileimport;

import android.content.Context;

import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.common.download.FileUtil;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.epublib.util.MarkAnyUtil;
import com.welvidex.ebooklib.util.IprUrlParam;

import java.io.File;

public class BookDownloader {
    /**
     * When drmType equals KM, ignoring case, the stored license is deserialized to an IprUrlParam
     * and passed to MarkAnyUtil.checkLicense before any file is deleted.
     */
    public static void deleteContentFiles(Context contextl, ContentRecord item) {
        if (item.drmType.equalsIgnoreCase("KM")) {
            IprUrlParam param = (IprUrlParam) SerializableUtil.deserialize(item.drmLicense);
            MarkAnyUtil.checkLicense(contextl, param);
        }
        // StoragePaths returns null when the external storage state is null, and new File then
        // throws NullPointerException.
        String sBookRoot = StoragePaths.getBookDir(contextl, item.contentId);
        File file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);

        sBookRoot = StoragePaths.getAkaFile(contextl, item.contentId);
        file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);

        sBookRoot = StoragePaths.getThumbTmpFileById(contextl, item.contentId);
        file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);
    }

    /**
     * Deletes the same three paths as the ContentRecord overload, with no license step.
     */
    public static void deleteContentFiles(Context contextl, int contentid) {

        String sBookRoot = StoragePaths.getBookDir(contextl, contentid);
        File file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);

        sBookRoot = StoragePaths.getAkaFile(contextl, contentid);
        file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);

        sBookRoot = StoragePaths.getThumbTmpFileById(contextl, contentid);
        file = new File(sBookRoot);
        if (file.exists())
            FileUtil.deleteRecursively(sBookRoot);
    }
}
