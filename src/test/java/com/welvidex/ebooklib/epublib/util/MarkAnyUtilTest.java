/*
 * Tests MarkAnyUtil and BookDownloader against the XSync DRM classes. A small KM book is written
 * into its book directory. Decrypting it to a temp file must fail for both flag values and leave
 * no file. Deleting its record must remove the directory and log a licence return under
 * DRMServer's "XSync" tag.
 */
package com.welvidex.ebooklib.epublib.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvidex.ebooklib.abooka.db.ContentRecord;
import com.welvidex.ebooklib.abooka.fileimport.BookDownloader;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.util.IprUrlParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * KM (MarkAny) books behind the licence check: the SDK's stand-in, a licence server's client,
 * refuses every licence, so a KM book is never decrypted, and deleting one still sends its licence
 * back before the files go.
 */
@RunWith(RobolectricTestRunner.class)
public class MarkAnyUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a real three-byte file where StoragePaths keeps the book, because DRMServer.OpenFile
     * gives null for a path that is not an existing file. It then fills the licence fields a KM
     * book carries.
     */
    private IprUrlParam kmBook(int contentId) throws Exception {
        File dir = new File(StoragePaths.getBookDir(context, contentId));
        // Files.write creates no parent directories, so the book directory has to exist first.
        dir.mkdirs();
        File file = new File(dir, contentId + ".epub");
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        IprUrlParam param = new IprUrlParam();
        param.markany_local_path = file.getPath();
        param.PLuserID = "reader1";
        param.LIBID = "11";
        param.SPID = "SP01";
        param.SPCID = "C1";
        param.SPLID = "L1";
        param.end_date = "20991231";
        return param;
    }

    @Test
    public void kmBookIsNotDecryptedWithoutALicence() throws Exception {
        IprUrlParam param = kmBook(31);
        File out = new File(StoragePaths.getMaTempDir(context, 31), "31.epub");

        // Both values of the boolean argument are tried, and each must report failure.
        assertFalse(MarkAnyUtil.decryptToFile(context, param, false, out));
        assertFalse(MarkAnyUtil.decryptToFile(context, param, true, out));
        // A refused decrypt must leave nothing at the output path.
        assertFalse(out.exists());
    }

    @Test
    public void deletingKmBookReturnsItsLicenceFirst() throws Exception {
        IprUrlParam param = kmBook(32);
        ContentRecord book = new ContentRecord(new HashMap<>());
        book.contentId = 32;
        book.drmType = "km";
        // The record carries the serialized IprUrlParam; its markany_local_path is the path the
        // logged licence return has to name.
        book.drmLicense = SerializableUtil.serialize(param);

        BookDownloader.deleteContentFiles(context, book);

        assertFalse(new File(StoragePaths.getBookDir(context, 32)).exists());
        // ShadowLog keeps android.util.Log calls. DRMServer.refuse writes the request, then " for
        // ", then the path, so this message matches a DeleteLicense call made for the book's file.
        assertTrue(ShadowLog.getLogsForTag("XSync").stream()
                .anyMatch(log -> log.msg.startsWith("licence return for " + param.markany_local_path)));
    }
}
