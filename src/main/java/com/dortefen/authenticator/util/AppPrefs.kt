package com.dortefen.authenticator.util

import android.content.Context
import android.content.SharedPreferences

/** The app's preferences: the bound-user cache, the default user, the pattern and lock settings. */
object AppPrefs {
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.getSharedPreferences("auth_prefs", Context.MODE_PRIVATE)
    }

    internal fun prefs() = prefs

    /** The lock settings, also reached as [AppPrefs.PrefsHelper]. */
    val PrefsHelper get() = com.dortefen.authenticator.util.PrefsHelper

    fun getUserCache(): String = prefs.getString("user_cache", "") ?: ""

    fun saveUserCache(cache: String) = prefs.edit().putString("user_cache", cache).apply()

    fun getDefaultUserName(): String? = prefs.getString("default_user", null)

    fun setDefaultUserName(name: String?) = prefs.edit().putString("default_user", name).apply()

    /** When the fingerprint was registered; 0 when it is off. */
    var fingerTime: Long
        get() = prefs.getLong("finger_time", 0)
        set(value) = prefs.edit().putLong("finger_time", value).apply()

    /** The stored pattern's digest, or null before one is set. */
    var pattern: String?
        get() = prefs.getString("pattern", null)
        set(value) = prefs.edit().putString("pattern", value).apply()

    /** Wipes the users, the default user and the pattern. */
    fun reset() {
        prefs.edit().remove("user_cache").remove("default_user").remove("pattern").apply()
    }
}

object PrefsHelper {
    /** When the notice was last fetched successfully. */
    var lastNoticeTime: Long
        get() = AppPrefs.prefs().getLong("last_notice_time", 0)
        set(value) = AppPrefs.prefs().edit().putLong("last_notice_time", value).apply()

    fun setMode(mode: Int) = AppPrefs.prefs().edit().putInt("lock_mode", mode).apply()
}
