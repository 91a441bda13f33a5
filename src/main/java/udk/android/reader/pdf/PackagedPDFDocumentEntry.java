package udk.android.reader.pdf;

import java.io.File;

/**
 * Packaged PDF Document Entry.
 */
public class PackagedPDFDocumentEntry {
	
	/** SRC */
	private String src;
	
	/** 패키징 Page From */
	private int pageFrom;
	
	/** 패키징 Page To */
	private int pageTo;
	
	/** 문서에서의 시작 Page */
	private int startInDocument;
	
	/** 문서에서의 끝 Page */
	private int endInDocument;

	/**
	 * Document에서의 끝 Page를 반환한다.
	 * @return Document에서의 끝 Page
	 */
	public int getEndInDocument() {
		return endInDocument;
	}

	/**
	 * 페이지 개수를 반환한다.
	 * @return 페이지 개수.
	 */
	public int getPageCount() {
		// Both ends are inclusive: pageFrom 3 and pageTo 7 give 5 pages.
		return this.pageTo - this.pageFrom + 1;
	}

	/**
	 * 패키징 Page From을 반환한다.
	 * @return 패키징 Page From
	 */
	public int getPageFrom() {
		return pageFrom;
	}

	/**
	 * 패키징 Page To을 반환한다.
	 * @return 패키징 Page To
	 */
	public int getPageTo() {
		return pageTo;
	}

	/**
	 * SRC를 반환한다.
	 * @return SRC
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * Document에서의 시작 Page를 반환한다.
	 * @return Document에서의 시작 Page
	 */
	public int getStartInDocument() {
		return startInDocument;
	}
	
	/**
	 * 문서에서 사용할 경로를 반환한다.
	 * @param documentId Document ID
	 * @return 문서에서 사용할 경로.
	 */
	public String prepareGetTempPath(String documentId) {
		// The path depends only on documentId, so every entry of a document shares one folder. It
		// resolves against the working directory unless documentId is absolute.
		String tempPath = documentId + File.separator + "_" + documentId.hashCode();
		
		// create Folder.
		File f = new File(tempPath);
		if (!f.exists()) {
			// The path is returned whether or not the folder could be created.
			f.mkdirs();
		}
		
		
		return tempPath;
	}

	/**
	 * Document에서의 끝 Page를 설정한다.
	 * @param endInDocument Document에서의 끝 Page
	 */
	public void setEndInDocument(int endInDocument) {
		this.endInDocument = endInDocument;
	}

	/**
	 * 패키징 Page From을 설정한다.
	 * @param pageFrom 패키징 Page From
	 */
	public void setPageFrom(int pageFrom) {
		this.pageFrom = pageFrom;
	}

	/**
	 * 패키징 Page To을 설정한다.
	 * @param pageTo 패키징 Page To
	 */
	public void setPageTo(int pageTo) {
		this.pageTo = pageTo;
	}

	/**
	 * SRC를 설정한다.
	 * @param src SRC
	 */
	public void setSrc(String src) {
		this.src = src;
	}

	/**
	 * Document에서의 시작 Page를 설정한다.
	 * @param startInDocument Document에서의 시작 Page
	 */
	public void setStartInDocument(int startInDocument) {
		this.startInDocument = startInDocument;
	}
}
