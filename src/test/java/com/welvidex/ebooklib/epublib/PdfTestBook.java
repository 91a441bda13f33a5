/*
 * Builds a four-page PDF with PDFBox and registers it as a downloaded book, so the PDF viewer
 * tests have something to open. write puts one line of Helvetica text and one link annotation on
 * each A5 page, then adds an outline through item. add takes the next unique key from the database
 * helper, writes the file into that key's book directory as the id plus ".pdf", and inserts the
 * matching CONTENT_MASTER row.
 */
package com.welvidex.ebooklib.epublib;


import android.content.Context;

import com.welvidex.ebooklib.abooka.db.ContentMasterDao;
import com.welvidex.ebooklib.abooka.db.DbManager;
import com.welvidex.ebooklib.abooka.db.UniqueKeys;
import com.welvidex.ebooklib.abooka.fileimport.StoragePaths;
import com.welvidex.ebooklib.common.db.InnDatabaseHelper;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;

/**
 * A small DRM-free book for the PDF viewers' tests: four pages ("apple" on pages 2 and 4), one
 * link annotation a page, and an outline of none, one entry, or two levels (Chapter 1 at page 1
 * with Section 1.1 at page 2, Chapter 2 at page 3), stored where a download puts it and
 * registered as a CONTENT_MASTER row.
 */
public class PdfTestBook {

    /**
     * Public so tests can compare search hits and page text against the same strings; index i is
     * page i + 1.
     */
    public static final String[] PAGE_TEXT = {"Chapter one begins", "An apple a day", "Chapter two", "Apple pie recipe"};

    /**
     * outline 0 or below writes no outline, 1 a single "Only" entry, and any value from 2 up the
     * same two-level tree.
     */
    public static void write(File file, int outline) throws Exception {
        // Creates the book directory first, since saving into a missing directory fails; the
        // mkdirs result is ignored, so an existing directory is fine.
        file.getParentFile().mkdirs();
        try (PDDocument document = new PDDocument()) {
            for (String text : PAGE_TEXT) {
                PDPage page = new PDPage(PDRectangle.A5);
                document.addPage(page);
                // Each page gets its own content stream, closed before the next page so the text
                // is written into that page.
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(PDType1Font.HELVETICA, 14);
                    // Text starts 50 points from the left and 500 from the bottom; an A5 page is
                    // about 420 by 595 points, so the line sits near the top.
                    content.newLineAtOffset(50, 500);
                    content.showText(text);
                    content.endText();
                }
                PDAnnotationLink link = new PDAnnotationLink();
                // The link spans x 50 to 200 and y 480 to 520, around the text baseline at 500,
                // and is given no action or destination.
                link.setRectangle(new PDRectangle(50, 480, 150, 40));
                page.getAnnotations().add(link);
            }
            if (outline > 0) {
                PDDocumentOutline root = new PDDocumentOutline();
                document.getDocumentCatalog().setDocumentOutline(root);
                // Page indexes are zero-based: with outline 1 the lone entry points at index 1,
                // the second page; otherwise Chapter 1 points at index 0.
                PDOutlineItem chapter1 = item(root, outline == 1 ? "Only" : "Chapter 1", document.getPage(outline == 1 ? 1 : 0));
                if (outline > 1) {
                    item(chapter1, "Section 1.1", document.getPage(1));
                    item(root, "Chapter 2", document.getPage(2));
                }
            }
            // Saved inside the try, so the document is written before close releases it.
            document.save(file);
        }
    }

    /**
     * Appends a child with a fit-page destination to parent and returns it, so a chapter can
     * receive sections.
     */
    private static PDOutlineItem item(PDOutlineNode parent, String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        PDPageFitDestination destination = new PDPageFitDestination();
        destination.setPage(page);
        item.setDestination(destination);
        parent.addLast(item);
        return item;
    }

    /** A downloaded PDF book of the given DRM type; returns its content id. */
    public static int add(Context context, String drmType, int outline) throws Exception {
        InnDatabaseHelper helper = DbManager.getHelper(context);
        // The id comes from the app's key sequence, so each call yields a new id and a new file
        // name.
        int contentId = UniqueKeys.nextUniqueKey(helper);
        write(new File(StoragePaths.getBookDir(context, contentId), contentId + ".pdf"), outline);
        // Only the id-derived fields and drmType vary: the uuid, the order number and "978"
        // followed by the id; the rest are fixed test values.
        ContentMasterDao.addContent(helper, contentId, "uuid-" + contentId, "PDF", "", drmType, "Test Book",
                "Publisher", "Writer", "", "L1", "order-" + contentId, "", "", "978" + contentId, "", "", "", "City Library", "ko");
        return contentId;
    }

}
