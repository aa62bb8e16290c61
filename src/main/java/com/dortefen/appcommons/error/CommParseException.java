package com.dortefen.appcommons.error;

/** A server answer that could not be parsed. */
public class CommParseException extends Exception {

	private static final long serialVersionUID = 1L;

	public CommParseException(String message) {
		super(message);
	}

	public CommParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
