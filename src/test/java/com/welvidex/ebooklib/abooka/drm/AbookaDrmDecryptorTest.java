/*
 * Checks that a book with DRM type "MOA" is refused with AbookaDrmTermExpireException at both
 * entry points. The first is the decryptor run on an unpacked import directory; the second is
 * ComicPageLoader opened for a stored image-book row. Both archives come from moaZip, and tearDown
 * closes DbManager afterwards.
 */
package com.welvidex.ebooklib.abooka.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.welvidex.ebooklib.abooka.db.ContentDao;
import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.UniqueKeys;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.abooka.fileimport.ZipUtil;
import com.welvidex.ebooklib.abooka.imageviewer.AbookaImageFileData;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * MOA books behind the licence check: the MoaDrm stand-in grants no licence, so the import's
 * decryption and the photo viewer's page loader both stop with the app's expiry refusal.
 */
@RunWith(RobolectricTestRunner.class)
public class AbookaDrmDecryptorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        DbManager.close();
    }

    /**
     * Writes the META-INF/encryption.xml entry such books carry plus one page entry, each holding
     * the same short text. The caller chooses the page name to suit an EPUB or an image book.
     */
    private static File moaZip(File file, String page) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        for (String name : new String[]{"META-INF/encryption.xml", page}) {
            out.putNextEntry(new ZipEntry(name));
            out.write("<encrypted/>".getBytes());
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void moaBookIsRefusedWithTheExpiryMessage() throws Exception {
        // import: unpacked, then the decryptor initialises the DRM with the book's licence
        File dir = new File(StoragePaths.getBookDir(context, 7));
        // The temp-dir path itself becomes the zip file. It is then unpacked into the book
        // directory with no handler and no stop flag.
        File download = moaZip(new File(StoragePaths.getTempDir(context, 7)), "OEBPS/a.xhtml");
        ZipUtil.extractWithProgress(download, dir, null, null);
        try {
            // The constructor is expected to throw during its set-up, before any decryption result
            // exists.
            new AbookaDrmDecryptor("MOA", dir.getPath(), "device", "licence", "EPUB");
            fail("decrypted without a licence");
        } catch (AbookaDrmTermExpireException e) {
            assertEquals("유효기간이 지난 상품입니다.", e.getMessage());
        }

        // open: the photo viewer's loader for a stored MOA image book
        InnDatabaseHelper helper = DbManager.getHelper(context);
        int id = UniqueKeys.nextUniqueKey(helper);
        new File(StoragePaths.getBookDir(context, id)).mkdirs();
        moaZip(new File(StoragePaths.getBookDir(context, id), id + ".ZIP"), "01.jpg");
        // The row stores DRM type "MOA", the licence string "licence", and a serialized new
        // AbookaImageFileData, alongside the zip written just above.
        ContentMasterDao.addContentFull(helper, id, "u", "ZIP", "", "MOA", "Title", "", "", "", "", "licence",
                SerializableUtil.serialize(new AbookaImageFileData()), "", "9", "", "", "", "", "", "", "", "");
        try {
            new ComicPageLoader(context, id);
            fail("opened without a licence");
        } catch (AbookaDrmTermExpireException e) {
            // The refusal leaves the stored row and its licence in place.
            assertEquals("licence", ContentDao.findByContentId(helper, id).drmLicense);
        }
    }
}
