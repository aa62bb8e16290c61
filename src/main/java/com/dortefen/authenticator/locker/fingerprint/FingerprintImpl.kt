package com.dortefen.authenticator.locker.fingerprint

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import com.dortefen.authenticator.util.AppPrefs

/** The device's fingerprint reader, and whether the app unlocks with it. */
class FingerprintImpl private constructor(context: Context) {
    private val manager = context.getSystemService(FingerprintManager::class.java)

    val isSupported: Boolean
        get() = manager != null && manager.isHardwareDetected && manager.hasEnrolledFingerprints()

    val isEnabled: Boolean
        get() = isSupported && AppPrefs.fingerTime != 0L

    /** Turns fingerprint unlock on, where the device has a reader with a fingerprint. */
    fun register() {
        if (isSupported) AppPrefs.fingerTime = System.currentTimeMillis()
    }

    fun disable() {
        AppPrefs.fingerTime = 0
    }

    /** Waits for a finger on the reader; the result says whether it was one of the device's. */
    fun authenticate(cancel: CancellationSignal, result: (Boolean) -> Unit) {
        manager?.authenticate(null, cancel, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(r: FingerprintManager.AuthenticationResult?) = result(true)

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) = result(false)
        }, null)
    }

    companion object {
        fun getInstance(context: Context) = FingerprintImpl(context.applicationContext)
    }
}
