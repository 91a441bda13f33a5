package udk.android.reader.view.pdf;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the PDF engine SDK's interaction lock (not served): while anyone has prohibited
 * it, PDFView ignores touches.
 */
public class InteractionService {

    private final Set<Object> prohibitors = new HashSet<Object>();

    public synchronized void prohibit(Object by) {
        prohibitors.add(by);
    }

    public synchronized void permit(Object by) {
        prohibitors.remove(by);
    }

    public synchronized boolean isProhibited() {
        return !prohibitors.isEmpty();
    }
}
