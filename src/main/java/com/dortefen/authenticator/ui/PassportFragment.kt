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
import kotlinx.android.synthetic.main.fragment_passport.view.*

class PassportFragment : BaseFragment(), FingerprintFragment.Callback {
    private lateinit var finger: FingerprintImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finger = FingerprintImpl.create(activity!!)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_passport, container, false)
        root.btnModify.setOnClickListener {
            val launcher = LockerLauncher(modifyCallback)
            launcher.launch(activity!!)
        }

        // The initial state is set before the listener is attached, so restoring it does not
        // trigger the enable or disable path.
        root.switchFinger.visibility = if (!finger.isSupported) View.GONE else View.VISIBLE
        root.switchFinger.isChecked = finger.isEnabled
        root.switchFinger.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // The switch's final state comes from onFinish or onCancel.
                FingerprintFragment.newInstance(FingerprintFragment.defaultMode(), this).show(fragmentManager, "finger")
            } else {
                AppPrefs.fingerTime = 0
                finger.disable()
            }
        }
        return root
    }

    private val modifyCallback = object : LockCallback {
        override fun onSuccess() {
            // POP_BACK_STACK_INCLUSIVE also removes the entry named by tag. A null tag pops only
            // the top entry.
            fragmentManager?.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

        override fun onError(result: String) {
            fragmentManager?.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }

    }

    override fun onFinish(success: Boolean, key: String) {
        // A change from checked to unchecked fires the listener, which runs the disable branch. An
        // unchanged state fires nothing.
        requireView().switchFinger.isChecked = success
    }

    override fun onCancel() {
        requireView().switchFinger.isChecked = false
    }
}
