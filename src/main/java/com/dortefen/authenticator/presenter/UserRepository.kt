/*
 * Keeps the app's locally signed-in users consistent across an in-memory list, a comma-joined
 * preference string, a database and LiveData fields, and sends login, bind, code-check, delete and
 * default-user requests to the server. sync reads the preference cache into the list, publishes it
 * and picks a current user. bindUser and checkCode register this object as an observer, so their
 * code 0 results collect in tmpLoginResults until syncDB writes each one to the database and
 * cache. Network calls are queued and report through LiveData objects handed back to callers.
 */
package com.dortefen.authenticator.presenter

import android.app.Application
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.dortefen.authenticator.model.Login
import com.dortefen.authenticator.model.LoginResult
import com.dortefen.authenticator.model.NetResponse
import com.dortefen.authenticator.model.RequestState
import com.dortefen.authenticator.model.UIResponse
import com.dortefen.authenticator.model.User
import com.dortefen.authenticator.model.UserDao
import com.dortefen.authenticator.session.AuthSession
import com.dortefen.authenticator.util.AppLogger
import com.dortefen.authenticator.util.AppPrefs
import com.dortefen.authenticator.util.Encrypt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import retrofit2.Response

/**
 * Implements Observer so it can watch the LiveData returned by bindUser and checkCode and buffer
 * their successful results.
 */
class UserRepository(val application: Application) :
    Observer<NetResponse<List<LoginResult>?>?> {

    // 所有用户
    val users: MutableLiveData<List<User>> = MutableLiveData()

    // 本地用户列表
    private val _userList: MutableList<User> = CopyOnWriteArrayList()

    // 默认用户名
    private val _userDefault = MutableLiveData<String?>()
    private var _user = MutableLiveData<User?>()

    /**
     * Filled only by onChanged and emptied only by syncDB.
     */
    private val tmpLoginResults: MutableList<LoginResult> = mutableListOf()

    val currentUser: MutableLiveData<User?>
        get() = _user

    val defaultUser: MutableLiveData<String?>
        get() = _userDefault

    /**
     * Null responses and any code other than 0 are ignored; a code 0 response whose data is null
     * throws NullPointerException.
     */
    override fun onChanged(response: NetResponse<List<LoginResult>?>?) {
        if (response?.code == 0) {
            tmpLoginResults.addAll(response.data ?: throw NullPointerException())
        }
    }

    @Synchronized
    fun loadCurrent() {
        // With no cached users there is nothing to select, and the index below would be out of
        // range.
        if (_userList.isEmpty()) return

        // The user already current wins over the saved default name. Example: current "a" is
        // missing from list [b, c], so no match and b is chosen.
        val userName = _user.value?.userName ?: AppPrefs.getDefaultUserName()
        val matches = _userList.filter { it.userName == userName }
        val newUser = if (matches.isEmpty()) _userList[0] else matches[0]
        // forSave is true, so the choice is also stored in preferences and sent to the server.
        setDefaultUser(newUser, true)
    }

    /**
     * Uses postValue, so observers see the new user later on the main thread; with forSave false
     * only _user changes.
     */
    fun setDefaultUser(user: User, forSave: Boolean) {
        _user.postValue(user)
        if (forSave) {
            _userDefault.postValue(user.userName)
            AppPrefs.setDefaultUserName(user.userName)

            val data = MutableLiveData<NetResponse<List<LoginResult>?>?>()
            ApiClientHolder.api()
                .setDefaultUser(
                    user.userName,
                    AuthSession.current()?.token()
                )
                .enqueue(SetDefaultUserCallback(data))
        }
    }

    /**
     * Blocking execute, so it must run off the main thread; any exception gives null, while an
     * HTTP error still returns a Response.
     */
    fun serverList(): Response<NetResponse<List<User>>>? = try {
        ApiClientHolder.api().userList().execute()
    } catch (e: Exception) {
        null
    }

    fun login(login: Login): MutableLiveData<NetResponse<LoginResult?>?> {
        val data = MutableLiveData<NetResponse<LoginResult?>?>()
        // For type 1, a user already in the local list gets code -2 at once and no request is
        // made; bindUser and checkCode apply the same check.
        if (login.type == 1) {
            val index = _userList.indexOfFirst { it.userName == login.userName }
            if (index != -1) {
                val msg = NetResponse(-2, login.userName + "已经登录", null)
                data.postValue(msg)
                return data
            }
        }

        ApiClientHolder.api()
            .login(login.userName, Encrypt.encryptBase64(login.password))
            .enqueue(LoginCallback(login, data))
        return data
    }

    class LoginCallback(
        private val login: Login,
        private val data: MutableLiveData<NetResponse<LoginResult?>?>
    ) :
        DunNetCallback<LoginResult>() {
        override fun onGetResult(result: NetResponse<LoginResult?>) {
            // Writes the mobile back into the caller's Login, or an empty string when the result
            // has no data.
            login.mobile = result.data?.mobile ?: ""
            data.postValue(result)
        }

    }

    /**
     * With fromServer false, the user is only removed locally and SUCCESS with code 0 is always
     * reported. Otherwise local removal waits for SUCCESS with code 0 from the server.
     */
    fun deleteUser(user: User, fromServer: Boolean = true): LiveData<UIResponse<Any>?> {
        val num = user.serialNum
        if (!fromServer) {
            val data = MutableLiveData<UIResponse<Any>?>()
            // Local removal runs in a coroutine, and SUCCESS is posted only after it finishes.
            GlobalScope.launch {
                removeFromDb(user)
                data.postValue(UIResponse(RequestState.SUCCESS, 0))
            }
            return data
        }

        val call = ApiClientHolder.api().deleteUser(Encrypt.encryptBase64(num))
        val data = LiveDataBinder.bind(call)

        data.observeForever(object : Observer<UIResponse<*>?> {
            override fun onChanged(response: UIResponse<*>?) {
                // Only a SUCCESS state with code 0 removes the user locally; any other outcome
                // leaves database, list and cache unchanged.
                if (response?.stateRequest == RequestState.SUCCESS) {
                    if (response.code == 0) {
                        removeFromDb(user)
                    }
                }
            }
        })
        return data
    }


    private fun removeFromDb(user: User) {
        val name = user.userName
        // 移除数据库中的人
        val session = DbHolder.daoSession()
        // Deletes every row with that userName, then clears the session so cached entities are not
        // reused.
        session?.also {
            val du = it.userDao
            du.queryBuilder()
                .where(UserDao.Properties.UserName.eq(name))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            it.clear()
        }

//  判断是否移除的是当前用户！！！！
        _userList.remove(user)
        users.postValue(_userList.toList())
        // If the removed user was current, the first remaining user becomes current, or null when
        // none remain.
        if (_user.value == user) {
            _user.postValue( if (_userList.isEmpty()) null else _userList[0])
        }

//      移除记住的
        val cache = _userList.joinToString { it.userName + "||" + it.serialNum + "||" + it.offNetForOtp }
        AppPrefs.saveUserCache(cache)
    }


    /**
     * 同步方法，只是从本地登录过的人信息，不发起网络请求
     */
    @Synchronized
    private fun loadCache(): MutableList<User> {
        // Replaces the list contents from preferences and returns the same list object.
        _userList.clear()
        // 每项格式: userName||serialNum||offNetForOtp，第三项可能缺失
        val founds = AppPrefs.getUserCache()
            .split(",")
            .filter { it.isNotEmpty() }
            .map {
                val args = it.trim().split("||")
                val u = User()
                u.userName = args[0]
                u.serialNum = args[1]
                // Entries with only two parts, such as "a||sn1", get offNetForOtp 0.
                if (args.size == 3) {
                    u.offNetForOtp = args[2].toInt()
                } else {
                    u.offNetForOtp = 0
                }

                u
            }
        _userList.addAll(founds)
        return _userList
    }

    fun bindUser(login: Login): MutableLiveData<NetResponse<List<LoginResult>?>?> {
        val data = MutableLiveData<NetResponse<List<LoginResult>?>?>()
        if (login.type == 1) {
            val index = _userList.indexOfFirst { it.userName == login.userName }
            if (index != -1) {
                val msg = NetResponse(-2, login.userName + "已经登录", null)
                data.postValue(msg)
                return data
            }
        }
        // Registered forever, so a code 0 result from this call reaches onChanged and is buffered
        // for syncDB.
        data.observeForever(this)
        ApiClientHolder.api()
            .bindUser(
                login.userName,
                Encrypt.encryptBase64(login.password),
                "0",
                login.token!!,
                login.mobile!!,
                login.type,
                login.extra!!
            )
            .enqueue(BindUserCallback(data))
        return data
    }

    class BindUserCallback(
        private val data: MutableLiveData<NetResponse<List<LoginResult>?>?>
    ) :
        DunNetCallback<List<LoginResult>>() {
        override fun onGetResult(result: NetResponse<List<LoginResult>?>) {
            data.postValue(result)
        }
    }

    fun checkCode(login: Login): MutableLiveData<NetResponse<List<LoginResult>?>?> {
        val data = MutableLiveData<NetResponse<List<LoginResult>?>?>()
        if (login.type == 1) {
            val index = _userList.indexOfFirst { it.userName == login.userName }
            if (index != -1) {
                val msg = NetResponse(-2, login.userName + "已经登录", null)
                data.postValue(msg)
                return data
            }
        }
        data.observeForever(this)
        ApiClientHolder.api()
            .checkCode(
                Encrypt.encryptBase64(login.secret),
                login.code!!,
                login.userName,
                login.type
            )
            .enqueue(CheckCodeCallback(data))
        return data
    }

    class CheckCodeCallback(
        private val data: MutableLiveData<NetResponse<List<LoginResult>?>?>
    ) :
        DunNetCallback<List<LoginResult>>() {
        override fun onGetResult(result: NetResponse<List<LoginResult>?>) {
            data.postValue(result)
        }
    }

    fun syncDB(reset: Boolean): Unit {
        // With reset true the list is emptied, so every buffered result counts as new and the
        // cache is rebuilt from these results alone.
        if (reset) {
            _userList.clear()
        }
        tmpLoginResults.forEach {
            saveUser2DB(it)
        }
        // Cleared afterwards so a later syncDB does not save the same results again.
        tmpLoginResults.clear()
    }

    class SetDefaultUserCallback(
        private val data: MutableLiveData<NetResponse<List<LoginResult>?>?>
    ) : DunNetCallback<List<LoginResult>>() {

        override fun onGetResult(result: NetResponse<List<LoginResult>?>) {
            data.postValue(result)
        }
    }


    /**
     * 将登录结果保存到数据库和本地缓存
     */
    @Synchronized
    private fun saveUser2DB(result: LoginResult) {
        val user = User()

        user.userName = result.userName
        user.salt = System.currentTimeMillis().toString()
        // A null secretKey is treated as an empty string before decoding.
        user.secretKey = Encrypt.encryptSec(Encrypt.decryptBase64(result.secretKey ?: ""))
        user.serialNum = result.serialNum
        user.offNetForOtp = result.offNetForOtp

        AppLogger.log("save db name=${user.userName}  ")

        DbHolder.daoSession()?.userDao?.insertOrReplace(user)

        // 本地登录缓存
        val exist = _userList.any { it.userName == result.userName }
        if (!exist) {
            val cached = User()
            cached.userName = result.userName
            cached.serialNum = result.serialNum
            cached.offNetForOtp = result.offNetForOtp
            _userList.add(cached)
            AppPrefs.saveUserCache(_userList.joinToString {  it.userName + "||" + it.serialNum + "||" + it.offNetForOtp})
            users.postValue(_userList.toList())
        }
        // Fires whenever the list holds exactly one user after saving, including when that user
        // was already present, and makes it current via loadCurrent.
        if (_userList.size == 1) {//第一个置为默认
            loadCurrent()
        }
    }

    fun sync() {
        loadCache()
        // setValue is allowed only on the main thread, so other threads post the list instead.
        if (Looper.myLooper() == Looper.getMainLooper()){
            users.value = _userList.toList()
        }else {
            users.postValue(_userList.toList())
        }
        // Runs after the list is loaded so a current user can be chosen from it.
        loadCurrent()
    }

    fun updateUserStates(user: User) {
        val index = _userList.indexOfFirst { it.userName == user.userName }
        if (index != -1) {
            _userList[index].offNetForOtp = user.offNetForOtp
            users.postValue(_userList.toList())
        }

        if (_user.value?.userName == user.userName) {
            // Changes the current user object in place without posting, so currentUser observers
            // are not notified.
            _user.value?.offNetForOtp = user.offNetForOtp
        }
        // The cache is rewritten even when no user in the list matched.
        AppPrefs.saveUserCache( _userList.joinToString { it.userName+"||"+it.serialNum+"||"+it.offNetForOtp })
    }
}
