/*
 * Writes debug messages to the system log under one fixed tag.
 */
package com.dortefen.authenticator.util

import android.util.Log

object AppLogger {
    fun log(message: String) {
        Log.d("authenticator", message)
    }
}
