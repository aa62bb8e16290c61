/*
 * Default gap in milliseconds for the intercepting layouts' double-tap suppression.
 */
package com.dortefen.appcommons.views;

public interface LayoutConstant {
	public static final int INTERVAL_TIME = 400;
}
