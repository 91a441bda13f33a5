package udk.android.reader.pdf;

/**
 * PDF Exception
 */
public class PDFException extends Exception {
	
	/** 직렬버전 UID. */
	private static final long serialVersionUID = -6616345097858926242L;

	/** 
	 * PDF Exception을 초기화 한다.
	 * @param message 메시지.
	 */
	public PDFException(String message) {
		super(message);
	}
	
	/**
	 * PDF Exception을 초기화 한다.
	 * @param throwable Throwable.
	 */
	public PDFException(Throwable throwable) {
		// Keeps the throwable as the cause, so its message and trace stay reachable.
		super(throwable);
	}
}
