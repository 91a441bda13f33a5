/*
 * Static info logging for the reader, with a fixed prefix per area. Every method goes through
 * logInfo, so INFOLOG switches all of it off, and native messages also need INFONATIVELOG. With
 * useShortTags on, the overloads that take ids drop them.
 */
package udk.android.reader.env;

import udk.android.util.LogUtil;

/**
 * 개발 로깅을 위한 유틸리티.
 * 
 *
 */
public class LibLog {
	
	/**
	 * Master switch checked in logInfo; false by default, so nothing is logged.
	 */
	public static boolean INFOLOG = false;
	public static boolean INFONATIVELOG = false;
	
	/**
	 * When false, the id overloads add "[P_docId] " and then "[V_viewId] "; for example,
	 * infoOpen("v1","d1","x") logs "[PDFView LC Open] [P_d1] [V_v1] x".
	 */
	private static boolean useShortTags = true;
	
	private static String closeTag = "[PDFView LC Close] ";
	private static String openTag = "[PDFView LC Open] ";
	private static String saveTag = "[PDFView LC Save] ";
	private static String renderTag = "[PDFView Render] ";
	private static String formXmlTag = "[PDFView FormXML] ";
	private static String updateFieldTag = "[PDFView UpdateField] ";
	private static String signatureTag = "[PDFView Signature] ";
	private static String nativeTag = "[PDFView Native] ";
	private static String userDataTag = "[PDFView UserData] ";
	
	private static void logInfo(Object o) {
		if(INFOLOG) LogUtil.i(o);
	}
	
	public static void infoClose(Object o) {
		logInfo(closeTag + o);
	}
	public static void infoClose(String docId, Object o) {
		if(useShortTags) {
			infoClose(o);
		} else {
			infoClose("[P_" + docId + "] " + o);
		}
	}
	/**
	 * Adds the view prefix, then passes to the doc overload, which adds the doc prefix.
	 */
	public static void infoClose(String viewId, String docId, Object o) {
		if(useShortTags) {
			infoClose(o);
		} else {
			infoClose(docId, "[V_" + viewId + "] " + o);
		}
	}

	public static void infoFormUpdateField(Object o) {
		logInfo(updateFieldTag + o);
	}
	
	public static void infoFormUserData(Object o) {
		logInfo(userDataTag + o);
	}

	public static void infoFormXML(Object o) {
		logInfo(formXmlTag + o);
	}

	/**
	 * Needs both INFONATIVELOG and INFOLOG.
	 */
	public static void infoNative(Object o) {
		if(INFONATIVELOG) logInfo(nativeTag + o);
	}

	public static void infoOpen(Object o) {
		logInfo(openTag + o);
	}
	public static void infoOpen(String docId, Object o) {
		if(useShortTags) {
			infoOpen(o);
		} else {
			infoOpen("[P_" + docId + "] " + o);
		}
	}
	public static void infoOpen(String viewId, String docId, Object o) {
		if(useShortTags) {
			infoOpen(o);
		} else {
			infoOpen(docId, "[V_" + viewId + "] " + o);
		}
	}
	
	public static void infoRender(Object o) {
		logInfo(renderTag + o);
	}
	
	public static void infoSave(Object o) {
		logInfo(saveTag + o);
	}

	public static void infoSignature(Object o) {
		logInfo(signatureTag + o);
	}

}
