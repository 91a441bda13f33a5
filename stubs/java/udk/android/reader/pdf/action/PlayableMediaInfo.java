package udk.android.reader.pdf.action;

/**
 * Stand-in for the PDF engine SDK's playable media entry (not served): a media annotation of the
 * document, by page and object number.
 */
public class PlayableMediaInfo {

    private final int page;
    private final int refNo;
    private final String title;
    private final boolean video;

    public PlayableMediaInfo(int page, int refNo, String title, boolean video) {
        this.page = page;
        this.refNo = refNo;
        this.title = title;
        this.video = video;
    }

    public int getPage() {
        return page;
    }

    public int getRefNo() {
        return refNo;
    }

    public String getTitle() {
        return title;
    }

    public boolean isVideo() {
        return video;
    }
}
