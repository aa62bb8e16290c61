/*
 * Settings screen for the app lock: a button runs LockerLauncher to change the lock, and a switch
 * turns fingerprint unlock on or off. Turning the switch on shows FingerprintFragment with this
 * fragment as callback, and its onFinish or onCancel sets the switch to the outcome. Turning it
 * off clears AppPrefs.fingerTime and disables the fingerprint implementation.
 */
package com.dortefen.authenticator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import com.dortefen.authenticator.R
import com.dortefen.authenticator.locker.LockCallback
import com.dortefen.authenticator.locker.LockerLauncher
import com.dortefen.authenticator.locker.fingerprint.FingerprintFragment
import com.dortefen.authenticator.locker.fingerprint.FingerprintImpl
import com.dortefen.authenticator.util.AppPrefs
import android.widget.Button
import android.widget.Switch

class PassportFragment : BaseFragment(), FingerprintFragment.Callback {
    private lateinit var finger: FingerprintImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made in onCreate because onCreateView reads isSupported and isEnabled from it.
        finger = FingerprintImpl.getInstance(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_passport, container, false)
        root.findViewById<Button>(R.id.btnModify).setOnClickListener {
            val launcher = LockerLauncher(modifyCallback)
            launcher.launch(activity!!)
        }

        root.findViewById<Switch>(R.id.switchFinger).visibility = if (!finger.isSupported) View.GONE else View.VISIBLE
        root.findViewById<Switch>(R.id.switchFinger).isChecked = finger.isEnabled
        // Setting isChecked in onFinish or onCancel also fires this listener when the state
        // changes, e.g. a cancel sets it false, which runs the else branch and clears fingerTime
        // and disables the fingerprint.
        root.findViewById<Switch>(R.id.switchFinger).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                FingerprintFragment.newInstance(FingerprintFragment.defaultMode(), this).show(parentFragmentManager, "finger")
            } else {
                AppPrefs.fingerTime = 0
                finger.disable()
            }
        }
        return root
    }

    private val modifyCallback = object : LockCallback {
        override fun onSuccess() {
            // Pops the back stack up to and including the entry named by this fragment's tag.
            fragmentManager?.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        override fun onError(result: String) {
            fragmentManager?.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

    }

    override fun onFinish(success: Boolean, key: String) {
        requireView().findViewById<Switch>(R.id.switchFinger).isChecked = success
    }

    override fun onCancel() {
        requireView().findViewById<Switch>(R.id.switchFinger).isChecked = false
    }
}
