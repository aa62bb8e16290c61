package com.dortefen.authenticator.presenter

import com.dortefen.authenticator.auth.TotpClock
import com.dortefen.authenticator.auth.TotpCounter
import com.dortefen.authenticator.model.UserDao
import com.dortefen.authenticator.util.Encrypt

/** The TOTP code of the current user, from the secret stored for that user. */
class TotpSource {
    private var userName: String? = null
    private val counter = TotpCounter(30)
    private val clock = TotpClock()

    fun setUserName(name: String?) {
        userName = name
    }

    fun counter(): TotpCounter = counter

    fun clock(): TotpClock = clock

    /** Six digits, or "------" when no user with a secret is current. */
    val code: String
        get() {
            val secret = DbHolder.daoSession()?.userDao?.queryBuilder()
                ?.where(UserDao.Properties.UserName.eq(userName ?: return "------"))
                ?.unique()?.secretKey ?: return "------"
            return String.format("%06d", Encrypt.getTop(secret, clock.currentTimeMillis()))
        }
}
