/*
 * Null or zero length counts as empty; whitespace alone does not.
 */
package com.dortefen.android.lib.util.commons;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return str == null || str.length() == 0;
	}
}
