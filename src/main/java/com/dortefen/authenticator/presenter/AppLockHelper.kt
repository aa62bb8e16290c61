package com.dortefen.authenticator.presenter

import androidx.fragment.app.FragmentActivity
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.locker.LockCallback
import com.dortefen.authenticator.ui.UnlockFragment
import com.dortefen.authenticator.util.AppPrefs
import com.dortefen.authenticator.util.Encrypt

/** Stores the pattern as its digest, checks it, and asks for it when the app comes back. */
object AppLockHelper {
    fun savePattern(pattern: String) {
        AppPrefs.pattern = Encrypt.md5(pattern)
    }

    fun checkPattern(pattern: String): Boolean =
        AppPrefs.pattern.let { it != null && it == Encrypt.md5(pattern) }

    fun updatePattern(old: String, new: String): Boolean {
        if (!checkPattern(old)) return false
        savePattern(new)
        return true
    }

    /** Shows the unlock screen, once, over the activity; with no pattern stored it succeeds at once. */
    fun unlock(activity: FragmentActivity, callback: LockCallback) {
        if (AppPrefs.pattern == null) {
            callback.onSuccess()
            return
        }
        val manager = activity.supportFragmentManager
        val shown = manager.findFragmentByTag(UnlockFragment.TAG) as UnlockFragment?
        if (shown != null) {
            shown.callback = callback
            return
        }
        ActivityHelper.addFragment(activity, UnlockFragment().also { it.callback = callback }, UnlockFragment.TAG)
    }
}
