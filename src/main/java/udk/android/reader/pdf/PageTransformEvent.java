package udk.android.reader.pdf;

import java.util.List;

import udk.android.util.TinyRange;

/**
 * Page Transform Event.
 */
public class PageTransformEvent {
	
	/** Page */
	public int page;
	
	/** Page Range */
	public List<TinyRange> pageRanges;
}
