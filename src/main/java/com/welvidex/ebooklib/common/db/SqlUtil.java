package com.welvidex.ebooklib.common.db;

import java.util.Date;

public class SqlUtil
{
	/**
	 * 작은따옴표와 역슬래시를 이스케이프한 뒤 작은따옴표로 감싼다. null 이면 "null" 을 돌려준다.
	 */
	public static String quote(String s) {
		if (s == null) return "null";
		// Example: it's becomes 'it''s', and a\b becomes 'a\\b'.
		return String.format("'%s'", s.replace("'", "''").replace("\\", "\\\\"));
	}
	
	public static String quoteDate(Date d) {
		// Null yields the unquoted SQL keyword null.
		if (d == null) return "null";
		return String.format("'%s'", com.welvidex.ebooklib.common.download.DateFormatUtil.formatDateTime(d));
	}

}
