package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PDF engine SDK's text search (not served). A worker thread goes through the
 * pages of the document from fromPage (0 or 1: the first page), counts the hits in each page's
 * text (read by PDFBox) and lists the pages that have some. Listeners hear, on that thread, of the
 * start, of each page with hits, of the end (with the total) and of a disposal.
 */
public class TextSearchService {

    private final List<TextSearchListener> listeners = new CopyOnWriteArrayList<TextSearchListener>();
    private final List<Integer> searchedPages = new ArrayList<Integer>();
    private final PDF pdf;
    private volatile Thread searchThread;

    public TextSearchService(PDF pdf) {
        this.pdf = pdf;
    }

    public void addListener(TextSearchListener listener) {
        listeners.add(listener);
    }

    public void removeListener(TextSearchListener listener) {
        listeners.remove(listener);
    }

    public synchronized void startSearch(String keyword, boolean caseSensitive, boolean wholeWord, int fromPage) {
        disposeSearch();
        String regex = wholeWord ? "\\b" + Pattern.quote(keyword) + "\\b" : Pattern.quote(keyword);
        final Pattern pattern = Pattern.compile(regex, caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        final int startPage = Math.max(1, fromPage);
        searchThread = new Thread("TextSearch") {
            @Override
            public void run() {
                TextSearchEvent e = new TextSearchEvent();
                for (TextSearchListener listener : listeners) {
                    listener.onTextSearchStarted(e);
                }
                for (int p = startPage; p <= pdf.getPageCount() && searchThread == this; p++) {
                    int hits = 0;
                    Matcher matcher = pattern.matcher(pdf.getPageText(p));
                    while (matcher.find()) {
                        hits++;
                    }
                    if (hits > 0 && searchThread == this) {
                        synchronized (searchedPages) {
                            searchedPages.add(p);
                        }
                        e.page = p;
                        e.searchedCountTotal += hits;
                        for (TextSearchListener listener : listeners) {
                            listener.onTextSearchedInPage(e);
                        }
                    }
                }
                if (searchThread == this) {
                    searchThread = null;
                    for (TextSearchListener listener : listeners) {
                        listener.onTextSearchFinished(e);
                    }
                }
            }
        };
        searchThread.start();
    }

    /** Stops a running search and drops the results. */
    public synchronized void disposeSearch() {
        searchThread = null;
        synchronized (searchedPages) {
            searchedPages.clear();
        }
        TextSearchEvent e = new TextSearchEvent();
        for (TextSearchListener listener : listeners) {
            listener.onTextSearchDisposed(e);
        }
    }

    public boolean isSearchingNow() {
        return searchThread != null;
    }

    public int getSearchedPageCount() {
        synchronized (searchedPages) {
            return searchedPages.size();
        }
    }

    public Integer getSearchedPageForPosition(int position) {
        synchronized (searchedPages) {
            return searchedPages.get(position);
        }
    }
}
