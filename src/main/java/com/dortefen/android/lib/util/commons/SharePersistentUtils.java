/*
 * Reads and writes string values in private SharedPreferences files. The single-key calls all use
 * the file "share_persistent", and the overloads that take file use that name instead. getString
 * and saveString without a file are aliases of the Perference calls, so both names see the same
 * data.
 */
package com.dortefen.android.lib.util.commons;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value persistence over SharedPreferences: the default file for the single-value calls, a named
 * file for the calls that take one.
 */
public class SharePersistentUtils {
	private static final String DEFAULT_FILE = "share_persistent";
	private static String sAuthority;

	public static void init(String authority) {
		sAuthority = authority;
	}

	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getPerference(Context context, String key) {
		// A missing key gives null, not "".
		return prefs(context, DEFAULT_FILE).getString(key, null);
	}

	public static void savePerference(Context context, String key, String value) {
		// commit writes to disk before returning, so a read right after sees the value; its
		// success flag is dropped.
		prefs(context, DEFAULT_FILE).edit().putString(key, value).commit();
	}

	public static void removePerference(Context context, String key) {
		prefs(context, DEFAULT_FILE).edit().remove(key).commit();
	}

	public static String getString(Context context, String key) {
		return getPerference(context, key);
	}

	public static void saveString(Context context, String key, String value) {
		savePerference(context, key, value);
	}

	public static String getString(Context context, String file, String key) {
		return prefs(context, file).getString(key, null);
	}

	public static void saveString(Context context, String file, String key, String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}
}
