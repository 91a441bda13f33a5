/*
 * Builds zips with EUC-KR entry names using Ant's ZipOutputStream and unpacks them with
 * ZipUtil.extractWithProgress into temporary folders. Each progress message the handler receives
 * is recorded once the main looper is idled. One test checks the unpacked contents and the
 * progress counts; the other checks that an entry with ../ is refused, is not written outside the
 * folder, and is named in the last message.
 */
package com.welvidex.ebooklib.abooka.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Unpacking a book zip as the download pipeline does: EUC-KR names, progress, the zip-slip guard. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original message after handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };

    /** A zip written the way the books' servers write it: names in EUC-KR. */
    static File zip(File file, String... namesAndTexts) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
        out.setEncoding("EUC-KR");
        // Arguments alternate between name and text, so the count must be even. A null text writes
        // an empty entry, which is used here for a directory name ending in /.
        for (int i = 0; i < namesAndTexts.length; i += 2) {
            out.putNextEntry(new ZipEntry(namesAndTexts[i]));
            if (namesAndTexts[i + 1] != null) out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        out.close();
        return file;
    }

    @Test
    public void extractsTheBookAndReportsEachEntry() throws Exception {
        File book = zip(tmp.newFile("book.zip"), "OEBPS/", null, "OEBPS/1장.xhtml", "<p>하나</p>", "mimetype", "application/epub+zip");
        File dir = tmp.newFolder("book");

        // Extraction is synchronous; only the progress messages wait for the looper.
        assertTrue(ZipUtil.extractWithProgress(book, dir, handler, null));

        assertEquals("<p>하나</p>", new String(Files.readAllBytes(new File(dir, "OEBPS/1장.xhtml").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(dir, "mimetype").isFile());
        shadowOf(Looper.getMainLooper()).idle();
        // Three entries yield four messages. CURRENT_FILE_SIZE counts 0 to 3 against a
        // TOTAL_FILE_SIZE of 3, so one message is sent before the first entry.
        assertEquals(4, messages.size());
        for (int i = 0; i < 4; i++) {
            Map<?, ?> progress = (Map<?, ?>) messages.get(i).obj;
            assertEquals(3, progress.get("TOTAL_FILE_SIZE"));
            assertEquals(i, progress.get("CURRENT_FILE_SIZE"));
        }
    }

    @Test
    public void refusesAnEntryThatEscapesTheFolder() throws Exception {
        // A normal entry comes first, so the refusal happens partway through. The call then
        // returns false instead of throwing.
        File book = zip(tmp.newFile("evil.zip"), "ok.txt", "ok", "../escaped.txt", "gotcha");
        File dir = tmp.newFolder("book");

        assertFalse(ZipUtil.extractWithProgress(book, dir, handler, null));

        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the final message is checked; it must carry the code asserted below and the
        // offending entry name.
        Message last = messages.get(messages.size() - 1);
        assertEquals(119, last.what);
        assertTrue(last.obj.toString().contains("../escaped.txt"));
    }
}
