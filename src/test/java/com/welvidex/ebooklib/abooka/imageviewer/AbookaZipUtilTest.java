/*
 * Builds small ZIP archives of plain generated images in a temporary folder and opens each one
 * through a ComicPageLoader. It then checks the page data AbookaZipUtil derives, which it reads
 * back by deserializing the load result's json. With a package file, the spine sets the page
 * order, and the manifest supplies titles, descriptions and the cover image used as the thumbnail.
 * Without one, image entries are taken in name order and other entries are dropped. In both cases
 * a page wider than it is tall counts as two comic pages.
 */
package com.welvidex.ebooklib.abooka.imageviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvidex.ebooklib.abooka.drm.ComicPageLoader;
import com.welvidex.ebooklib.abooka.fileimport.DrmConstants;
import com.welvidex.ebooklib.epublib.util.SerializableUtil;
import com.welvidex.ebooklib.util.IprThreadStopDataUtil;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/** Image archives scanned into page data at import, as the download pipeline calls the scan. */
@RunWith(RobolectricTestRunner.class)
public class AbookaZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only the size matters to these tests: a width above the height makes the page wide, as the
     * 40 by 30 images show, while the pixels stay all black.
     */
    static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** Entries in the order given; a String is written as UTF-8 text. */
    static File archive(File file, Object... namesAndData) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.setEncoding("EUC-KR");
        // Arguments come in name, data pairs, so an odd count fails on the missing data with an
        // index error, and data other than a String or byte[] fails the cast.
        for (int i = 0; i < namesAndData.length; i += 2) {
            out.putNextEntry(new ZipEntry((String) namesAndData[i]));
            Object data = namesAndData[i + 1];
            out.write(data instanceof String ? ((String) data).getBytes(StandardCharsets.UTF_8) : (byte[]) data);
            out.closeEntry();
        }
        out.close();
        return file;
    }

    private static AbookaImageFileData data(AbookaZipUtil.AbookaLoadResult result) {
        return (AbookaImageFileData) SerializableUtil.deserialize(result.json);
    }

    @Test
    public void photoBookFollowsItsPackageFile() throws Exception {
        // The package mixes forms: hrefs with a leading ./ or a backslash, a spine idref P2
        // against the item id p2, and a cover meta naming Cover for the item cover; the assertions
        // below expect each of these to resolve.
        String opf = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<package xmlns=\"http://www.idpf.org/2007/opf\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<metadata><dc:title>Sea</dc:title><meta name=\"contenttype\" content=\"P\"/>"
                + "<meta name=\"contentdirection\" content=\"L\"/><meta name=\"cover\" content=\"Cover\"/></metadata>"
                + "<manifest><item id=\"p1\" href=\"./img/a.png\" media-type=\"image/png\"><title>First</title></item>"
                + "<item id=\"p2\" href=\"img\\b.png\" media-type=\"image/png\"><title>Second</title><desc>wide</desc></item>"
                + "<item id=\"cover\" href=\"img/cover.png\" media-type=\"image/png\"/></manifest>"
                + "<spine><itemref idref=\"P2\"/><itemref idref=\"p1\"/></spine></package>";
        // The package entry is stored in upper case and comes last, and the cover is the only
        // image 120 pixels wide, so the thumbnail width identifies it.
        File book = archive(tmp.newFile("photo.zip"), "img/a.png", png(30, 40), "img/b.png", png(40, 30),
                "img/cover.png", png(120, 170), "PACKAGE.OPF", opf);
        ComicPageLoader loader = new ComicPageLoader("NONE", book.getPath(), "", "", "ZIP");
        // The lookup answers with the entry's name as stored, in upper case.
        assertEquals("PACKAGE.OPF", loader.findEntryName(DrmConstants.OPF_ENTRY_NAME));

        AbookaZipUtil.AbookaLoadResult result = AbookaZipUtil.loadOpfArchive(context, loader, handler,
                new IprThreadStopDataUtil(), "package.opf", new OpfParser.OpfBook());

        AbookaImageFileData data = data(result);
        // The test expects content type P to give the photo-book mode and direction L to set
        // reverse reading.
        assertTrue(data.isPhotoBook);
        assertEquals("PHOTO", data.mode);
        assertTrue(data.isReverse);
        // spine order, the wide page counting twice
        assertEquals("img/b.png", data.mapComicPageInfo.get(0).path);
        assertEquals(2, data.mapComicPageInfo.get(0).count);
        assertEquals("img/a.png", data.mapComicPageInfo.get(1).path);
        // The photo count is the two spine pages, with the cover left out; the comic count is 2
        // for the wide b.png plus 1 for a.png, giving 3.
        assertEquals(2, data.totalPhotoCount);
        assertEquals(3, data.totalComicCount);
        assertEquals("Second", data.mapPhotoBookInfo.get(0).opf_title);
        assertEquals("wide", data.mapPhotoBookInfo.get(0).opf_desc);
        // This is the file name without its folder and extension, so img/a.png gives a.
        assertEquals("a", data.mapPhotoBookInfo.get(1).filename_name);
        assertFalse(data.mapPhotoBookInfo.get(1).exif_is_exist);
        assertEquals(120, result.thumbnail.getWidth());
    }

    @Test
    public void archiveWithoutPackageFileIsReadByFileNames() throws Exception {
        // The entries are out of order, mixed in case and include a text file, and b.jpg holds PNG
        // bytes.
        File book = archive(tmp.newFile("comic.zip"), "c.png", png(30, 40), "notes.txt", "no page",
                "A.png", png(40, 30), "b.jpg", png(30, 40));
        ComicPageLoader loader = new ComicPageLoader("NONE", book.getPath(), "", "", "ZIP");
        // With no package entry, the lookup answers an empty string, not null.
        assertEquals("", loader.findEntryName(DrmConstants.OPF_ENTRY_NAME));

        AbookaZipUtil.AbookaLoadResult result = AbookaZipUtil.loadComicArchive(context, loader, handler,
                new IprThreadStopDataUtil());

        AbookaImageFileData data = data(result);
        assertFalse(data.isPhotoBook);
        assertEquals("COMIC", data.mode);
        // notes.txt is not a page, so three of the four entries remain.
        assertEquals(3, data.mapComicPageInfo.size());
        // Pages follow name order without regard to case (A, b, c), not archive order, which began
        // with c.png.
        assertEquals("A.png", data.mapComicPageInfo.get(0).path);
        assertEquals(2, data.mapComicPageInfo.get(0).count);
        assertEquals("b.jpg", data.mapComicPageInfo.get(1).path);
        assertEquals("c.png", data.mapComicPageInfo.get(2).path);
        // There are three photos; the comic count is 2 for the wide A.png plus 1 each for b.jpg
        // and c.png, giving 4.
        assertEquals(3, data.totalPhotoCount);
        assertEquals(4, data.totalComicCount);
        assertNotNull(result.thumbnail);
    }
}
