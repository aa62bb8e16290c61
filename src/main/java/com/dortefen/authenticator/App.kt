package com.dortefen.authenticator

import com.dortefen.authenticator.application.WubaApplication
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.util.AppPrefs

/** The application: the older set-up of WubaApplication, then the current app's stores. */
class App : WubaApplication() {
    class AppState {
        /** Set once the first unlock has run the upgrade check. */
        var upgradeChecked = false
    }

    override fun onCreate() {
        super.onCreate()
        AppPrefs.init(this)
        DbHolder.init(this)
    }

    companion object {
        val appState = AppState()
    }
}
