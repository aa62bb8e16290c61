/*
 * Gates the app behind the stored pattern, with fingerprint as a second way in while the screen is
 * resumed. Either success pops the back stack up to and including the entry tagged unlock, then
 * calls the callback. Back presses and navigate-up only report cancel to the callback and keep the
 * screen.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.os.CancellationSignal
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.FragmentManager
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.LockCallback
import com.dortefen.authenticator.locker.fingerprint.FingerprintImpl
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.ui.widget.PatternLockView
import com.dortefen.authenticator.ui.widget.pattern.PatternHelper
import com.dortefen.authenticator.ui.widget.pattern.PatternLockListener

/** Asks for the pattern, or a fingerprint when that is on; leaving reports an error. */
class UnlockFragment : BaseFragment() {
    /**
     * Set by whoever shows this screen; cleared before onSuccess, so a second unlock call notifies
     * no one.
     */
    var callback: LockCallback? = null
    private var cancel: CancellationSignal? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as owner, so back is caught only while the fragment is
        // started, and it goes to onNavigateUp instead of leaving.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onNavigateUp()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_unlock, container, false)
        root.findViewById<TextView>(R.id.txtInfo).text = "请绘制手势密码"
        val patternView = root.findViewById<PatternLockView>(R.id.patternLockView)
        patternView.setPatternLockListener(object : PatternLockListener {
            override fun onStart() {}

            override fun onProgress(progressPattern: List<PatternLockView.Dot>) {}

            override fun onCleared() {}

            override fun onComplete(pattern: List<PatternLockView.Dot>) {
                if (AppLockHelper.checkPattern(PatternHelper.encode(patternView, pattern))) {
                    unlocked()
                } else {
                    // On a wrong pattern, the view is switched to mode 2 and cleared half a second
                    // later for the next try.
                    patternView.setViewMode(2)
                    root.findViewById<TextView>(R.id.txtInfo).text = "图案错误，请重试"
                    patternView.postDelayed({ patternView.clearPattern() }, 500)
                }
            }
        })
        return root
    }

    override fun onResume() {
        super.onResume()
        val finger = FingerprintImpl.getInstance(requireContext())
        if (finger.isEnabled) {
            // A new signal on each resume lets onPause cancel that one listening session; the
            // result unlocks only when it is true.
            cancel = CancellationSignal().also { signal -> finger.authenticate(signal) { if (it) unlocked() } }
        }
    }

    override fun onPause() {
        super.onPause()
        cancel?.cancel()
        cancel = null
    }

    private fun unlocked() {
        val listener = callback
        callback = null
        // Pops by TAG inclusively, so the entry must have been added under that name; the callback
        // runs after the pop.
        fragmentManager?.popBackStackImmediate(TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        listener?.onSuccess()
    }

    /** Leaving the lock is an error: the screen stays for the next return. */
    override fun onNavigateUp(): Boolean {
        callback?.onError("cancel")
        return true
    }

    companion object {
        const val TAG = "unlock"
    }
}
