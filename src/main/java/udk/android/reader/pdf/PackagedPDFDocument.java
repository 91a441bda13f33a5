package udk.android.reader.pdf;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import udk.android.code.KeepName;
import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.xml.XMLManager;

/**
 * <p>
 * 패키징된 PDF Document. 다중 Source에서 읽은 PDF 문서의 일부 또는 전부로 문서를 구성한다.
 * </p>
 */
@KeepName
public class PackagedPDFDocument {
	
	/** 유효 Package 여부 */
	private boolean validPackage;
	
	/** Entry 목록 */
	List<PackagedPDFDocumentEntry> entries;
	
	/** Page 갯수 */
	private int pageCount;

	/**
	 * Packaged PDF Document를 초기화 한다.
	 * @param afdContent AFD 컨텐츠 
	 */
	public PackagedPDFDocument(String afdContent) {
		// Stays false if parsing throws or no item elements exist. Then entries may be null, so
		// callers should check isValidPackageDocument before using the other methods.
		validPackage = false;
		
		try {
			XMLManager manager = new XMLManager(afdContent, "UTF-8");
			Element fpcEl = manager.getFirstElementByTagNameFromRootElement("items");
			Element[] entryEls = XMLManager.getElementsByTagName(fpcEl, "item");
			if (AssignChecker.isAssigned(entryEls)) {
				this.entries = new ArrayList<PackagedPDFDocumentEntry>();

				this.pageCount = 0;
				
				for (int i=0; i<entryEls.length; i++) {
					PackagedPDFDocumentEntry entry = new PackagedPDFDocumentEntry();
					entry.setSrc(entryEls[i].getAttribute("src"));
					// A missing or non-numeric pageFrom or pageTo throws. The catch below logs it
					// and leaves the package invalid.
					entry.setPageFrom(Integer.parseInt(entryEls[i].getAttribute("pageFrom")));
					entry.setPageTo(Integer.parseInt(entryEls[i].getAttribute("pageTo")));
					
					// Entries take consecutive 1-based document pages. For example, source pages
					// 3..7 become document pages 1..5, and the next entry starts at 6.
					entry.setStartInDocument(this.pageCount + 1);
					entry.setEndInDocument(entry.getStartInDocument() + entry.getPageCount() - 1);
					
					this.entries.add(entry);
					
					// update Page Count
					pageCount += entry.getPageCount();
				}
				
				this.validPackage = true;
			}
		} catch (Exception e) {
			LogUtil.e(e);
		}
		
		LogUtil.d("## PackagedPDFDocument created : " + this.validPackage);
	}
	
	/**
	 * Entry 개수를 반환한다.
	 * @return Entry 개수
	 */
	@KeepName
	public int getEntryCount() {
		return entries.size();
	}
	
	/**
	 * 패키지 문서에서 특정 Page를 포함하는 Entry를 반환한다.
	 * @param documentPage Document Page
	 * @return Entry
	 */
	public PackagedPDFDocumentEntry getEntryForPage(int documentPage) {
		for (int i=0; i<this.entries.size(); i++) {
			PackagedPDFDocumentEntry entry = this.entries.get(i);
			
			// Entries are in ascending document order, so the first entry whose end reaches the
			// page holds it. Pages past the last end give null.
			if (documentPage <= entry.getEndInDocument()) {
				return entry;
			}
		}
		
		return null;
	}
	
	/**
	 * 인덱스에 해당하는 Entry의 패키징된 문서의 시작페이지를 반환한다.
	 * @param index 인덱스
	 * @return 인덱스에 해당하는 Entry의 패키징된 문서의 시작페이지
	 */
	@KeepName
	public int getEntryStartInDocument(int index) {
		return this.entries.get(index).getStartInDocument();
	}
	
	/**
	 * 페이지 개수를 반환한다.
	 * @return 페이지 개수
	 */
	@KeepName
	public int getPageCount() {
		return pageCount;
	}
	
	/**
	 * Document Page에 해당하는 실제 Page를 반환한다.
	 * @param documentPage Document Page 번호 
	 * @return Document Page에 해당하는 실제 Page
	 */
	@KeepName
	public int getRealPageForDocumentPage(int documentPage) {
		PackagedPDFDocumentEntry entry = getEntryForPage(documentPage);
		if (entry == null) {
			// 0 means the page lies outside every entry.
			return 0;
		}
		
		// Entry starting at document page 6 with pageFrom 10: document page 8 maps to real page
		// 12.
		return (documentPage - entry.getStartInDocument()) + entry.getPageFrom();
	}
	
	/**
	 * Document Page에 해당하는 실제 SRC를 반환한다.
	 * @param documentPage Document Page 번호 
	 * @return Document Page에 해당하는 실제 SRC
	 */
	@KeepName
	public String getRealSrcForDocumentPage(int documentPage) {
		PackagedPDFDocumentEntry entry = getEntryForPage(documentPage);
		if (entry == null) {
			return null;
		}
		
		return entry.getSrc();
	}
	
	/**
	 * 유효한 Package가 생성되었는지 여부를 반환한다.
	 * @return 유효한 Package가 생성되었는지 여부
	 */
	@KeepName
	public boolean isValidPackageDocument() {
		return this.validPackage;
	}
	
	/**
	 * Document Page를 포함하는 Entry의 임시 경로를 준비하여 반환한다.
	 * @param documentPage Document Page 번호
	 * @param documentId Document ID
	 * @return Document Page를 포함하는 Entry 임시 경로.
	 */
	@KeepName
	public String prepareGetTempPathForDocumentPage(int documentPage, String documentId) {
		PackagedPDFDocumentEntry entry = getEntryForPage(documentPage);
		if (entry == null) {
			return null;
		}
		
		return entry.prepareGetTempPath(documentId);
	}
	
	
}
