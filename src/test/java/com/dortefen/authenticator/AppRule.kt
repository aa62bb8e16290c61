package com.dortefen.authenticator

import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortefen.standin.StandInServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Starts the app as Android does, against the stand-in server, and reads what it shows. */
object AppRule {
    fun server(): StandInServer = StandInServer.start().also { App.appState.upgradeChecked = false }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    /** Lets the main looper run, and waits for the stand-in server's answers to arrive. */
    fun settle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(60)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun topFragment(activity: MainActivity): Fragment? = activity.supportFragmentManager.fragments.lastOrNull()

    /** The activity's dialog with this id, as showDialog(id, args) made it. */
    fun dialog(activity: android.app.Activity, id: Int): Dialog? = shadowOf(activity).getDialogById(id)

    /** Every text shown under the view, in order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
