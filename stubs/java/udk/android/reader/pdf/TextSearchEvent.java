package udk.android.reader.pdf;

/**
 * Stand-in for the PDF engine SDK's text search event (not served): the page just searched and
 * the number of hits so far.
 */
public class TextSearchEvent {
    public int page;
    public int searchedCountTotal;
}
