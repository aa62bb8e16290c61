/*
 * Writes a debug-level log line; a null message becomes "null".
 */
package com.dortefen.xxzl.vcode.d;

import android.util.Log;

public class VcodeLogger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
