package com.dortefen.authenticator.session

import android.app.Activity
import java.lang.ref.WeakReference

/** The session of the last login: its token goes with the calls that need one. */
class AuthSession(private val token: String?) {
    private var activity: WeakReference<Activity>? = null

    fun token(): String? = token

    /** The activity in the foreground for this session. */
    fun attach(activity: Activity) {
        this.activity = WeakReference(activity)
    }

    companion object {
        var instance: AuthSession? = null

        fun current(): AuthSession? = instance
    }
}
