/*
 * Shows a dialog while the fingerprint reader waits; a match turns fingerprint unlock on. The
 * result or a cancel reaches the caller's callback once, and then the dialog closes. The wait and
 * finish() use the same CancellationSignal, so finishing also stops the wait.
 */
package com.dortefen.authenticator.locker.fingerprint

import android.app.Dialog
import android.os.Bundle
import android.os.CancellationSignal
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/** Asks for a finger on the reader; a good one registers fingerprint unlock. */
class FingerprintFragment : DialogFragment() {
    interface Callback {
        fun onFinish(success: Boolean, key: String)
        fun onCancel()
    }

    /**
     * Becomes null once the result has been reported, and finish() then does nothing.
     */
    private var callback: Callback? = null
    private val cancel = CancellationSignal()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle("指纹验证")
            .setMessage("请将手指放在指纹传感器上")
            .setNegativeButton("取消") { _, _ -> finish(null) }
            .create()

    override fun onStart() {
        super.onStart()
        val finger = FingerprintImpl.getInstance(requireContext())
        finger.authenticate(cancel) { success ->
            if (success) finger.register()
            finish(success)
        }
    }

    /** Reports once: null is a cancel. */
    private fun finish(success: Boolean?) {
        val listener = callback ?: return
        callback = null
        cancel.cancel()
        if (success == null) listener.onCancel() else listener.onFinish(success, if (success) "finger" else "")
        // The reader's answer can arrive after the state has been saved, so state loss is allowed.
        // isAdded skips the dismiss when the fragment is already removed.
        if (isAdded) dismissAllowingStateLoss()
    }

    companion object {
        fun defaultMode() = 0

        fun newInstance(mode: Int, callback: Callback) = FingerprintFragment().apply {
            arguments = Bundle().apply { putInt("mode", mode) }
            this.callback = callback
        }
    }
}
