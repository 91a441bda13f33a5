package udk.android.reader.pdf;

/**
 * Stand-in for the PDF engine SDK's text search events (not served).
 */
public interface TextSearchListener {
    void onTextSearchStarted(TextSearchEvent e);

    void onTextSearchedInPage(TextSearchEvent e);

    void onTextSearchFinished(TextSearchEvent e);

    void onTextSearchDisposed(TextSearchEvent e);
}
