package udk.android.reader.pdf;

/**
 * PDF Event.
 */
public class PDFEvent {
	
	/** Page */
	public int page;
	
	/** Previous Page */
	public int prevPage; 

	/** Number of Pages */
	public int numPages;
	
	/** Page Evented */
	public boolean pageEvented;
	
	/** zoom Evented */
	public boolean zoomEvented;
}
