package udk.android.reader.pdf.action;

import java.util.List;

import udk.android.reader.pdf.selection.QuadrangleSelection;

/**
 * Stand-in for the PDF engine SDK's media subtitle (not served): a page and its text quads.
 */
public class MediaSubtitleInfo {

    private final int page;
    private final List<QuadrangleSelection> quards;

    public MediaSubtitleInfo(int page, List<QuadrangleSelection> quards) {
        this.page = page;
        this.quards = quards;
    }

    public int getPage() {
        return page;
    }

    public List<QuadrangleSelection> getQuards() {
        return quards;
    }
}
