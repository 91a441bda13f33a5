package udk.android.reader.pdf;

import java.util.Date;

import udk.android.util.AssignChecker;
import udk.android.util.LogUtil;
import udk.android.util.PDFUtil;

/**
 * PDF Revision의 바꾼 내용 위치, 시간을 정의한다.
 * 완전한 문서를 여는 데 필요한 문서의 길이 및 수정 날짜를 가진다.
 */
public class PDFRevision {
	
	/** 수정 번호 */
	private int revisionNumber;
	
	/** 마지막으로 수정한 날짜/시간 */
	private String modDateText;
	
	/** 교차 참조 정보를 저장할 마지막 위치 */
	private int startXRef;
	
	/** Document 길이 */
	private int docLength;
	
	/** 설명 */
	private String desc;
	
	/** 암호화된 경우, 오픈 암호 */
	private String openPassword;
	
	/**
	 * openPassword is not set here and stays null until setOpenPassword is called.
	 */
	public PDFRevision(int revisionNumber, String modDateText, String desc, int startXRef, int docLength) {
		this.revisionNumber = revisionNumber;
		this.modDateText = modDateText;
		this.desc = desc;
		this.startXRef = startXRef;
		this.docLength = docLength;
	}

	/**
	 * 설명을 반환한다.
	 * @return 설명
	 */
	public String getDesc() {
		return desc;
	}

	/**
	 * Document 길이를 반환한다.
	 * @return Document 길이
	 */
	public int getDocLength() {
		return docLength;
	}

	/**
	 * 수정일을 반환한다.
	 * @return 수정일
	 */
	public Date getModDate() {
		// Returns null when the text is unassigned or cannot be parsed. A parse failure is logged,
		// not thrown.
		if (AssignChecker.isAssigned(modDateText)) {
			try {
				return PDFUtil.toDate(modDateText);
			} catch (Exception e) {
				LogUtil.e(e);
			}
		}
		return null;
	}

	/**
	 * 암호화된 경우, 오픈 암호를 반환한다.
	 * @return 오픈 암호
	 */
	public String getOpenPassword() {
		return openPassword;
	}

	/**
	 * Revision 번호를 반환한다.
	 * @return Revision 번호
	 */
	public int getRevisionNumber() {
		return revisionNumber;
	}
	
	/**
	 * 마지막 교차 참조 테이블 위치를 반환한다.
	 * @return 마지막 교차 참조 테이블 위치
	 */
	public int getStartXRef() {
		return startXRef;
	}

	/**
	 * 암호화된 경우, 오픈 암호를 설정한다.
	 * @param openPassword 오픈 암호
	 */
	public void setOpenPassword(String openPassword) {
		this.openPassword = openPassword;
	}
	
	@Override
	public String toString() {
		// getModDate may return null, which %s prints as "null". The %d fields must stay ints.
		return String.format("RevisionNumber : %s, ModDate : %s, Desc : %s, StartXRef : %d, DocLength : %d", 
				this.revisionNumber, this.getModDate(), this.desc, this.startXRef, this.docLength);
	}
}
