/*
 * Gates changing the lock behind the current unlock pattern: the view's listener encodes each
 * completed pattern, checks it with AppLockHelper and, on a match, resets the failure counters and
 * opens CreatePassportFragment with the locker and the verified encoding. Wrong patterns update a
 * failure count and window start kept in AppPrefs, so the limit outlasts the fragment being
 * recreated. After ten failures within one window, input is switched off. Create it only through
 * getInstance, since iLock is set nowhere else and is read when a pattern matches.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.ILocker
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.ui.widget.PatternLockView
import com.dortefen.authenticator.ui.widget.pattern.PatternHelper
import com.dortefen.authenticator.ui.widget.pattern.PatternLockListener
import com.dortefen.authenticator.util.AppPrefs
import android.widget.TextView
import java.lang.ref.WeakReference

class ModifyPatternFragment : BaseFragment() {
    /**
     * Milliseconds in 24 hours, the length of one failure window.
     */
    private val ONE_DAY = 86400000
    private lateinit var iLock: ILocker
    private lateinit var clearViewRunnable: CleanRunnable

    /** When the first failure of the current window happened; kept across restarts. */
    private var errorTime: Long
        get() = AppPrefs.prefs().getLong("pattern_error_time", 0)
        set(value) = AppPrefs.prefs().edit().putLong("pattern_error_time", value).apply()

    /** Failures in the current window; kept across restarts. */
    private var errorCount: Int
        get() = AppPrefs.prefs().getInt("pattern_error_count", 0)
        set(value) = AppPrefs.prefs().edit().putInt("pattern_error_count", value).apply()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_unlock, container, false)
        root.findViewById<PatternLockView>(R.id.patternLockView).setPatternLockListener(listener)
        clearViewRunnable = CleanRunnable(root.findViewById<PatternLockView>(R.id.patternLockView))
        return root
    }

    private val listener = object : PatternLockListener {
        override fun onComplete(pattern: List<PatternLockView.Dot>) {
            val encode = PatternHelper.encode(requireView().findViewById<PatternLockView>(R.id.patternLockView), pattern)
            if (AppLockHelper.checkPattern(encode)) {
                requireView().findViewById<PatternLockView>(R.id.patternLockView).setViewMode(0)
                // Clearing both values means the next wrong pattern starts a fresh window.
                errorTime = 0
                errorCount = 0
                activity?.let { ActivityHelper.addFragment(it, CreatePassportFragment.getInstance(iLock, encode), "createPass") }
            } else {
                // Failures are counted per day; the count restarts once a day has passed since the first one
                if ((System.currentTimeMillis() - errorTime) > ONE_DAY) {
                    // With the stored start at its default of 0, the first failure ever always
                    // lands here, because now minus 0 exceeds a day, so the count becomes 1 and
                    // the window starts now.
                    errorCount = 1
                    errorTime = System.currentTimeMillis()
                } else {
                    errorCount += 1
                }
                requireView().findViewById<TextView>(R.id.txtInfo).visibility = View.VISIBLE
                // Example: the ninth failure in a window shows 10 - 9 = 1 try left; the tenth
                // reaches 10, shows the wait message and disables input on this view.
                if (errorCount >= 10) {
                    requireView().findViewById<TextView>(R.id.txtInfo).setTextColor(0xffff552E.toInt())
                    requireView().findViewById<TextView>(R.id.txtInfo).text = "错误次数过多，请在24小时之后重试"
                    requireView().findViewById<PatternLockView>(R.id.patternLockView).setInputEnabled(false)
                } else {
                    requireView().findViewById<TextView>(R.id.txtInfo).setTextColor(0xffff552E.toInt())
                    requireView().findViewById<TextView>(R.id.txtInfo).text = "图案错误，您还可以重试${10 - errorCount}次"
                }
                requireView().findViewById<PatternLockView>(R.id.patternLockView).setViewMode(2)
                clearViewRunnable.run()
            }
        }

        override fun onCleared() {

        }

        override fun onStart() {

        }

        override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>) {

        }
    }

    // Holds the view weakly so a pending clear does not keep it alive
    private class CleanRunnable(patternLockView: PatternLockView) : Runnable {
        /**
         * Weak, so the runnable does not keep the view alive if it is held after the view is gone.
         */
        val weakView: WeakReference<PatternLockView> = WeakReference(patternLockView)
        override fun run() {
            weakView.get()?.clearPattern()
        }
    }

    companion object {
        /**
         * iLock is lateinit, so a fragment made any other way throws once a correct pattern is
         * entered.
         */
        fun getInstance(iLocker: ILocker): ModifyPatternFragment {
            val f = ModifyPatternFragment()
            f.iLock = iLocker
            return f
        }
    }
}
