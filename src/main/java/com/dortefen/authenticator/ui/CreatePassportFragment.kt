/*
 * Lets the user set a gesture pattern by drawing it twice, then reports the result to the ILocker
 * given to getInstance. A first drawing of at least four dots is encoded and held in
 * progressPattern. A second drawing is compared with it as a string, and a match is saved through
 * createDB before the success animation plays. The "from" argument picks the mode: null means
 * first-time setup, which resets the database and saves the pattern; otherwise the stored pattern
 * is updated using that value. A mismatch or a failed update clears progressPattern, so the next
 * drawing counts as a new first drawing.
 */
package com.dortefen.authenticator.ui

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Slide
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.ILocker
import com.dortefen.authenticator.locker.fingerprint.FingerprintImpl
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.showDialog
import com.dortefen.authenticator.ui.widget.PatternLockView
import com.dortefen.authenticator.ui.widget.RightMarkView
import com.dortefen.authenticator.ui.widget.pattern.PatternHelper
import com.dortefen.authenticator.ui.widget.pattern.PatternLockListener
import com.dortefen.authenticator.util.AppPrefs
import java.lang.ref.WeakReference

class CreatePassportFragment : BaseFragment() {
    /**
     * Assigned only in getInstance. It receives true with the pattern on success, or false with an
     * empty string from onNavigateUp.
     */
    private var iLock: ILocker? = null
    /**
     * Null while waiting for the first drawing. Non-null, holding the encoded first drawing, while
     * waiting for the confirmation drawing.
     */
    private var progressPattern: String? = null
    private var fromModify: String? = null
    /**
     * Assigned in onCreateView, and used by listener's onComplete and onCleared, so drawings are
     * only handled once the view exists.
     */
    private lateinit var clearViewRunnable: CleanRunnable
    private lateinit var fingerprintImpl: FingerprintImpl

    companion object {
        /**
         * fromModify goes into the arguments under "from" so onCreate can read it back. The locker
         * is set directly on the instance.
         */
        fun getInstance(iLocker: ILocker, fromModify: String? = null): CreatePassportFragment {
            val fragment = CreatePassportFragment()
            val arguments = Bundle()
            arguments.putString("from", fromModify)
            fragment.arguments = arguments
            fragment.iLock = iLocker
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fromModify = arguments?.getString("from")
        fingerprintImpl = FingerprintImpl.getInstance(activity!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_passport, container, false)
        if (fromModify != null) {
            view.findViewById<TextView>(R.id.txtInfo).text = "验证成功，请输入新密码"
        }
        // Built for each inflated view, so its weak reference points at this view's
        // PatternLockView.
        clearViewRunnable = CleanRunnable(view.findViewById(R.id.patternLockView))

        view.findViewById<PatternLockView>(R.id.patternLockView).run {
            setPatternLockListener(listener)
        }
        return view
    }

    override fun onNavigateUp(): Boolean {
        iLock?.onResult(false, "")
        return false
    }

    private val listener = object : PatternLockListener {
        override fun onStart() {}

        override fun onComplete(pattern: MutableList<PatternLockView.Dot>) {
            // Drawings are compared by the string PatternHelper.encode produces, not by the Dot
            // lists.
            val patternLockView = requireView().findViewById<PatternLockView>(R.id.patternLockView)
            val strPattern = PatternHelper.encode(patternLockView, pattern)
            if (null == progressPattern) {
                // For example, a first drawing of three dots shows the error and leaves
                // progressPattern null.
                if (pattern.size < 4) {
                    setErrorText("请至少连接4个点")
                } else {
                    progressPattern = strPattern
                    requireView().findViewById<TextView>(R.id.txtInfo).setTextColor(0xff333333.toInt())
                    requireView().findViewById<TextView>(R.id.txtInfo).text = "再次确认手势密码"
                }
            } else {
                // createDB runs only when the two strings match. If it returns true, control falls
                // to the next branch, which checks the same equality again.
                if (strPattern == progressPattern && !createDB(strPattern)) {
                    // A failed update shows its dialog and reports nothing; drawing starts again.
                    progressPattern = null
                } else if (strPattern == progressPattern) {
                    requireView().findViewById<TextView>(R.id.txtInfo).visibility = View.GONE
                    requireView().findViewById<PatternLockView>(R.id.patternLockView).visibility =
                        View.GONE
                    requireView().findViewById<RightMarkView>(R.id.rightMarkView).visibility =
                        View.VISIBLE
                    // The pattern was saved before the success animation plays. The result is
                    // reported 1600 ms later, and progressPattern is non-null there because it
                    // matched strPattern.
                    requireView().findViewById<RightMarkView>(R.id.rightMarkView).playAnimation()
                    requireView().findViewById<TextView>(R.id.txtSuccess).visibility = View.VISIBLE
                    requireView().findViewById<PatternLockView>(R.id.patternLockView).postDelayed({
                        // The cast assumes enterTransition is a Slide. The bottom edge is set only
                        // in first-time setup.
                        if (fromModify == null) {
                            (enterTransition as Slide).slideEdge = Gravity.BOTTOM
                        }
                        iLock?.onResult(true, progressPattern!!)
                    }, 1600)
                } else {
                    // Resetting here makes the next drawing a fresh first attempt, not a second
                    // confirmation.
                    setErrorText("再次绘制的图案不一致\n请重新绘制")
                    progressPattern = null
                }
            }
            // Runs at once after every completed drawing, so the dots clear in all three outcomes.
            clearViewRunnable.run()
        }

        override fun onCleared() {
            // Cancels any pending post of the clearing runnable on this view.
            requireView().findViewById<PatternLockView>(R.id.patternLockView)
                .removeCallbacks(clearViewRunnable)
        }

        override fun onProgress(progressPattern: MutableList<PatternLockView.Dot>) {
        }

    }


    /**
     * Returns false only when updating an existing pattern fails. First-time setup always returns
     * true.
     */
    internal fun createDB(strPattern: String): Boolean {
        // This call runs before either branch, so it happens even when the update later fails.
        AppPrefs.PrefsHelper.setMode(0)
        when (fromModify) {
            null -> {
                fingerprintImpl.register()
                DbHolder.getDatabase().reset()
                AppLockHelper.savePattern(strPattern)
            }
            else -> {
                // The else branch of the when means fromModify is non-null here. Fingerprint
                // registration happens only after a successful update.
                if (!AppLockHelper.updatePattern(fromModify!!, strPattern)) {
                    showDialog(null, "修改密码失败", "确定")
                    return false
                } else {
                    fingerprintImpl.register()
                }
            }
        }
        return true
    }

    // Shows the message in the error color and shakes the hint horizontally
    private fun setErrorText(s: String) {
        requireView().findViewById<TextView>(R.id.txtInfo).text = s
        requireView().findViewById<TextView>(R.id.txtInfo).setTextColor(0xffff552e.toInt())
        // Moves the hint 0→50→−50→0 pixels in 100 ms. With repeatCount 5 it plays six times, about
        // 600 ms in all.
        ObjectAnimator.ofFloat(
            requireView().findViewById<TextView>(R.id.txtInfo),
            "translationX",
            0f,
            50f,
            -50f,
            0f
        ).run {
            duration = 100
            repeatCount = 5
            start()
        }
    }

    /**
     * Holds the view only weakly, so a pending post does not keep a destroyed view alive.
     */
    private class CleanRunnable(patternLockView: PatternLockView) :
        Runnable {
        val weakView = WeakReference(patternLockView)

        override fun run() {
            // Does nothing once the view has been collected.
            weakView.get()?.clearPattern()
        }

    }

}
