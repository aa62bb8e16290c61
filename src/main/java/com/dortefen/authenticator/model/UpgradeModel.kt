package com.dortefen.authenticator.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dortefen.authenticator.application.CommonApplication
import com.dortefen.authenticator.presenter.ApiClientHolder
import com.dortefen.authenticator.presenter.DunNetCallback

/** Asks the server for a version newer than the app's. */
class UpgradeModel : ViewModel() {
    val needUpgrade = MutableLiveData(false)

    /** The newer version to offer; forced only when the check enforces forced upgrades. */
    val upgrade = MutableLiveData<Upgrade?>()

    fun checkUpgrade(needForceUpgrade: Boolean, userName: String) {
        ApiClientHolder.api().upgrade(CommonApplication.sVersion, userName)
            .enqueue(object : DunNetCallback<Upgrade>() {
                override fun onGetResult(result: NetResponse<Upgrade?>) {
                    val newer = result.data?.takeIf { result.code == 0 && isNewer(it.version, CommonApplication.sVersion) }
                    needUpgrade.postValue(newer != null)
                    if (newer != null) upgrade.postValue(newer.copy(force = needForceUpgrade && newer.force))
                }
            })
    }

    /** Compares dotted versions part by part, e.g. 2.10.0 is newer than 2.4.2. */
    private fun isNewer(version: String, current: String): Boolean {
        val a = version.split(".").map { it.toIntOrNull() ?: 0 }
        val b = current.split(".").map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(a.size, b.size)) {
            val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
            if (diff != 0) return diff > 0
        }
        return false
    }
}
