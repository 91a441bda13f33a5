/*
 * Exception whose getMessage returns its own message field, not Throwable's.
 */
package com.welvidex.ebooklib.common;

public class InnException extends Exception  {

	private static final long serialVersionUID = 1L;
	private String message;

	@Override
	public String getMessage() {
		return message;
	}
}
