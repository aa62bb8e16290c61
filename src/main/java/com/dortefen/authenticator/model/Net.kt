package com.dortefen.authenticator.model

import androidx.annotation.Keep

/** The state of a request as the screens observe it. */
enum class RequestState { LOADING, SUCCESS, ERROR }

/** The servers' answer: code 0 is success, msg explains any other code. */
@Keep
data class NetResponse<out T>(val code: Int, val msg: String?, val data: T?)

/** What login, bindUser and checkCode return for an account. */
@Keep
data class LoginResult(
    val userName: String,
    val secretKey: String? = null,
    val serialNum: String? = null,
    val offNetForOtp: Int = 0,
    val mobile: String? = null,
    val token: String? = null,
    /** Set when the server asks for a code before binding; checkCode sends it back. */
    val secret: String? = null
)

/** One bind attempt, filled as it goes through login and bindUser or checkCode. */
class Login(val userName: String, val password: String, val type: Int = 1) {
    var token: String? = null
    var mobile: String? = null
    var extra: String? = ""
    var secret: String = ""
    var code: String? = null
}

/** The platform a scanned login request is for. */
@Keep
data class Platform(val showName: String?)

@Keep
data class Notice(val notice: String?)

/** The newest version the server holds; force means the app may not be used without it. */
@Keep
data class Upgrade(val version: String, val url: String?, val message: String?, val force: Boolean)
