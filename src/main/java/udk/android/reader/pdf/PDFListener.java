package udk.android.reader.pdf;

/**
 * PDF Listener.
 */
public interface PDFListener {
	
	/**
	 * PDF를 Opened 되었을 때.
	 */
	void onOpen(PDFEvent e);

	/**
	 * PDF를 Closed 되었을 때.
	 */
	void onClose(PDFEvent e);
	
	/**
	 * PDF 상태를 Changing 중일 때.
	 */
	void onStatusChanging(PDFEvent e);
	
	/**
	 * PDF 상태를 Changed 되었을 때.
	 */
	void onStatusChanged(PDFEvent e);
	
	/**
	 * PDF Ready 되었을 때.
	 */
	void onPDFReady(PDFEvent e);
	
	/**
	 * PDF에 Memory Lack 되었을 때.
	 */
	void onMemoryLack(PDFEvent e);
}
