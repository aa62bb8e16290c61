package com.dortefen.authenticator.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.dortefen.authenticator.presenter.UserRepository
import kotlin.concurrent.thread

/**
 * The bound users for the screens. A face recheck asks the server for the accounts' states:
 * isNeedFace() is 0 when the code may show, 2 when the server could not be reached and the
 * current account may not show codes off the network.
 */
class UserModel(application: Application) : AndroidViewModel(application) {
    val repository = UserRepository(application)
    val users: MutableLiveData<List<User>> get() = repository.users
    @Suppress("UNCHECKED_CAST")
    val current: MutableLiveData<User> get() = repository.currentUser as MutableLiveData<User>
    @Suppress("UNCHECKED_CAST")
    val defaultUser: MutableLiveData<String> get() = repository.defaultUser as MutableLiveData<String>

    /** Bound accounts that the server no longer lists for this device: logged in elsewhere. */
    val otherLogin = MutableLiveData<List<User>>()
    val recheckFace = MutableLiveData<Boolean>()

    /** Hours between two face rechecks. */
    val countdownHour = 2
    private val needFace = MediatorLiveData<Int?>()

    init {
        needFace.value = 0
        needFace.addSource(recheckFace) { if (it == true) recheck() }
        // A new current user emits the state again, so the code screen shows that user's code.
        needFace.addSource(repository.currentUser) { needFace.value = needFace.value }
    }

    fun isNeedFace(): LiveData<Int?> = needFace

    fun canShowCode(): Boolean = (needFace.value ?: 0) == 0

    fun sync() = repository.sync()

    fun changeUser(user: User, forSave: Boolean = true) = repository.setDefaultUser(user, forSave)

    fun unbind(user: User, fromServer: Boolean = true) = repository.deleteUser(user, fromServer)

    private fun recheck() {
        thread {
            val listed = repository.serverList()?.body()?.takeIf { it.code == 0 }?.data
            if (listed == null) {
                needFace.postValue(if (current.value?.offNetForOtp == 1) 0 else 2)
                return@thread
            }
            listed.forEach { repository.updateUserStates(it) }
            val names = listed.map { it.userName }.toSet()
            val elsewhere = users.value.orEmpty().filter { it.userName !in names }
            if (elsewhere.isNotEmpty()) otherLogin.postValue(elsewhere)
            needFace.postValue(0)
        }
    }
}
