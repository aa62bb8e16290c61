package com.dortefen.authenticator.presenter

import android.content.Context
import com.dortefen.authenticator.model.DaoMaster
import com.dortefen.authenticator.model.DaoSession
import com.dortefen.authenticator.util.AppPrefs
import java.util.UUID

/** Holds the greenDAO session over the app's database and the TOTP source of the current user. */
object DbHolder {
    private const val DB_NAME = "authenticator.db"
    private lateinit var context: Context
    private var helper: DaoMaster.OpenHelper? = null
    private var session: DaoSession? = null
    private val totpSource = TotpSource()

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    @Synchronized
    fun daoSession(): DaoSession? {
        if (session == null) {
            val openHelper = DaoMaster.OpenHelper(context, DB_NAME)
            helper = openHelper
            session = DaoMaster(openHelper.writableDb).newSession()
        }
        return session
    }

    /** Opens the database again after [close]. */
    fun refresh() {
        daoSession()
    }

    @Synchronized
    fun close() {
        helper?.close()
        helper = null
        session = null
    }

    fun getDatabase(): Database = Database

    fun source(): TotpSource = totpSource

    /** The app's stored state as one database: the accounts, their cache and the pattern. */
    object Database {
        /** Wipes the accounts, the user cache, the default user and the pattern. */
        fun reset() {
            daoSession()?.let {
                it.userDao.deleteAll()
                it.clear()
            }
            AppPrefs.reset()
        }

        /** This installation's key, made once and kept. */
        fun key(): String {
            val prefs = AppPrefs.prefs()
            return prefs.getString("device_key", null)
                ?: UUID.randomUUID().toString().also { prefs.edit().putString("device_key", it).apply() }
        }
    }
}
