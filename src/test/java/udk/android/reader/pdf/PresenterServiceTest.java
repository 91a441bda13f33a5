/*
 * Opens a four-page PDF from PdfTestBook in a PDFView at page 3 with presenter mode on, then steps
 * forward twice and back once, checking the page after each step.
 */
package udk.android.reader.pdf;

import static org.junit.Assert.assertEquals;

import com.welvidex.ebooklib.epublib.PdfTestBook;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import udk.android.reader.view.pdf.PDFView;

/** Presenter mode stepping through the annotations (one link a page) of a four-page document. */
@RunWith(RobolectricTestRunner.class)
public class PresenterServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void nextGoesOnToTheLastPage() throws Exception {
        File file = folder.newFile("book.pdf");
        PdfTestBook.write(file, 0);
        PDFView pdfView = new PDFView(RuntimeEnvironment.getApplication());
        PresenterService presenter = new PresenterService(pdfView);
        presenter.setPresenterModeOn(true);
        pdfView.openPDF(file.getPath(), 3);

        // Opened at page 3, the first next stays there because page 3's own link is the first
        // step; only the second next reaches page 4, and previous goes back to 3.
        presenter.next();
        assertEquals(3, pdfView.getPage());
        presenter.next();
        assertEquals(4, pdfView.getPage());
        presenter.previous();
        assertEquals(3, pdfView.getPage());
    }
}
