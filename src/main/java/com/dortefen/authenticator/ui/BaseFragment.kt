/*
 * Base fragment that slides in from the right and fades out. On each resume it ends the process if
 * a debugger is attached. It sends toolbar navigation taps through the shared back dispatch and
 * falls back to the activity's back handling. It also offers a loading dialog that is built once
 * and then shown or hidden.
 */
package com.dortefen.authenticator.ui

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Debug
import android.os.Process
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.transition.Fade
import androidx.transition.Slide
import com.dortefen.authenticator.dispatchBackPressed
import com.dortefen.authenticator.dp
import com.dortefen.certify.face.R

abstract class BaseFragment : Fragment() {
    private var dialog: Dialog? = null

    init {
        // Set in init so every subclass instance has its transitions before it is added.
        enterTransition = Slide(Gravity.RIGHT)
        exitTransition = Fade()
    }

    override fun onResume() {
        super.onResume()
        // Terminates the process when a debugger is attached.
        if (Debug.isDebuggerConnected()) {
            Process.killProcess(Process.myPid())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fragments without a view of this id get no navigation handling.
        view.findViewById<Toolbar>(R.id.toolbar)?.apply {
            setNavigationOnClickListener {
                if (!dispatchBackPressed(this@BaseFragment)) {
                    activity?.onBackPressed()
                }
            }
        }
    }

    fun showLoading(show: Boolean) {
        // The dialog is built only on the first call made while a context is attached; later calls
        // reuse it, and with no context and no dialog the call does nothing.
        context?.takeIf { dialog == null }?.let {
            dialog = Dialog(it).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                val imageView = ImageView(activity)
                val loading = CircularProgressDrawable(activity!!).apply {
                    setArrowEnabled(false)
                    setStyle(CircularProgressDrawable.LARGE)
                    imageView.setImageDrawable(this)
                    setColorSchemeColors(
                        Color.rgb(0xFF, 0x25, 0x33),
                        Color.rgb(0, 0x90, 0xD4),
                        Color.rgb(0x3F, 0xC5, 0x2F),
                        Color.rgb(0xFF, 0x8C, 0x30)
                    )
                    start()
                }
                val dp80 = activity?.dp(80)
                // An 80dp square, or 80 pixels when no activity is attached.
                setContentView(imageView, ViewGroup.LayoutParams(dp80 ?: 80, dp80 ?: 80))
                setCancelable(false)
            }
        }
        if (show) {
            dialog?.show()
        } else {
            dialog?.dismiss()
        }
    }

    open fun onNavigateUp(): Boolean {
        // Pops at once and returns false when the fragment is detached or the back stack is empty.
        return fragmentManager?.popBackStackImmediate() ?: false
    }
}
