/*
 * Writes an info-level log line under the given tag.
 */
package com.dortefen.xxzl.log

import android.util.Log

object AppLogger {
    fun info(tag: String, message: String) {
        Log.i(tag, message)
    }
}
