package com.dortefen.authenticator.locker

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.ui.CreatePassportFragment
import com.dortefen.authenticator.ui.ModifyPatternFragment
import com.dortefen.authenticator.util.AppPrefs

interface LockCallback {
    fun onSuccess()
    fun onError(result: String)
}

/** What a screen that starts the locker hears of its result. */
interface LockerResultListener : LockCallback

/** The pattern screens report their result here: success with the new pattern, or failure. */
interface ILocker {
    fun onResult(success: Boolean, result: String)
}

/**
 * Opens the pattern screens: setting a pattern when none is stored, else checking the old one and
 * setting a new one. They are closed again before the callback hears of the result.
 */
class LockerLauncher(private val callback: LockCallback) : ILocker {
    private var activity: FragmentActivity? = null

    fun launch(activity: FragmentActivity) {
        this.activity = activity
        val fragment = if (AppPrefs.pattern == null) CreatePassportFragment.getInstance(this)
        else ModifyPatternFragment.getInstance(this)
        ActivityHelper.addFragment(activity, fragment, TAG)
    }

    override fun onResult(success: Boolean, result: String) {
        activity?.supportFragmentManager?.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        activity = null
        if (success) callback.onSuccess() else callback.onError(result)
    }

    companion object {
        const val TAG = "locker"
    }
}
