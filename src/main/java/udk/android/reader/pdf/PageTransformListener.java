package udk.android.reader.pdf;

/**
 * PDF Page Transform Listener.
 */
public interface PageTransformListener {
	
	/**
	 * Page가 Transform 되었을 때.
	 */
	void onPageTransformed(PageTransformEvent e);
	
	/**
	 * Page가 Added 되었을 때.
	 */
	void onPageAdded(PageTransformEvent e);

	/**
	 * Page가 Removed 되었을 때.
	 */
	void onPageRemoved(PageTransformEvent e);
	
	/**
	 * Page Contents가 Invalidate 되었을 때.
	 */
	void onPageContentsInvalidated(PageTransformEvent e);
}
