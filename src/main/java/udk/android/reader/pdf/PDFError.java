package udk.android.reader.pdf;

/**
 * PDF Error.
 */
public class PDFError extends Error {
	
	/** 직렬버전 UID */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Not Opened PDF Error를 반환한다.
	 * @return Not Opened PDF Error
	 */
	public static PDFError NOT_OPENED() {
		// Builds a new instance on each call, so the stack trace points at the caller.
		return new PDFError("Not Opened");
	}

	/**
	 * PDF Error를 초기화 한다.
	 * @param message 메시지
	 */
	public PDFError(String message) {
		super(message);
	}
}
