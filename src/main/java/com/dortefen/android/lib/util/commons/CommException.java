/*
 * Checked exception with a message and an optional extra string, which stays null under the
 * one-argument constructor; sendLogToService only returns the same exception, so calls can be
 * chained.
 */
package com.dortefen.android.lib.util.commons;

public class CommException extends Exception {

	private static final long serialVersionUID = 1L;
	private String mExtra;

	public CommException(String errorMsg) {
		super(errorMsg);
	}

	public CommException(String errorMsg, String extra) {
		super(errorMsg);
		this.mExtra = extra;
	}

	public String getExtra() {
		return mExtra;
	}

	public CommException sendLogToService(String key, String value) {
		return this;
	}
}
