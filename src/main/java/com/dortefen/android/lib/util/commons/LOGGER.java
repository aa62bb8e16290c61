/*
 * Forwards each level's message to android.util.Log under the caller's tag. String.valueOf turns a
 * null message into the text "null" before Log sees it. s ignores any caller tag and logs at error
 * level under "LOGGER" with the fixed text "reported", so the stack trace carries the detail.
 */
package com.dortefen.android.lib.util.commons;

import android.util.Log;

/** The library's logger over android.util.Log; s logs a throwable worth reporting. */
public class LOGGER {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg, Throwable tr) {
		Log.i(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	public static void s(Throwable tr) {
		Log.e("LOGGER", "reported", tr);
	}
}
