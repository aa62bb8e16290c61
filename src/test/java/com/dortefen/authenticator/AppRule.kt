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
    /**
     * The stand-in server, emptied; also sets Robolectric's clock, which the framework reads, to
     * the wall clock that the app's own code reads, as on a device.
     */
    fun server(): StandInServer {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(
            java.time.Duration.ofMillis(System.currentTimeMillis() - org.robolectric.shadows.ShadowSystem.currentTimeMillis())
        )
        App.appState.upgradeChecked = false
        return StandInServer.start()
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { settle() }

    /** Lets the main looper run, and waits for the stand-in server's answers to arrive. */
    fun settle(rounds: Int = 5) {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
            Thread.sleep(50)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** RFC 6238: HMAC-SHA1 over the 30 s step, six digits, from the base 32 secret. */
    fun totp(secret: String, millis: Long): String {
        var bits = 0
        var buffer = 0
        val key = mutableListOf<Byte>()
        for (c in secret) {
            buffer = (buffer shl 5) or "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(c)
            bits += 5
            if (bits >= 8) {
                key.add((buffer shr (bits - 8)).toByte())
                bits -= 8
            }
        }
        val mac = javax.crypto.Mac.getInstance("HmacSHA1").apply { init(javax.crypto.spec.SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        val hash = mac.doFinal(java.nio.ByteBuffer.allocate(8).putLong(millis / 30000).array())
        val offset = hash.last().toInt() and 0xF
        return String.format("%06d", (java.nio.ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF) % 1000000)
    }

    /** Lets the main looper and the stand-in server work until the condition holds, for 10 s at most. */
    fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            settle(1)
        }
    }

    /** Binds an account on the BindFragment on top, as a user types and taps. */
    fun bind(activity: MainActivity, name: String, password: String) {
        val root = activity.fragment<com.dortefen.authenticator.ui.BindFragment>()!!.requireView()
        root.findViewById<android.widget.EditText>(R.id.edtName).setText(name)
        root.findViewById<android.widget.EditText>(R.id.edtPassword).setText(password)
        root.findViewById<View>(R.id.btnBind).performClick()
        waitFor {
            activity.fragment<com.dortefen.authenticator.ui.BindFragment>() == null || activity.dialogTexts().isNotEmpty() ||
                root.findViewById<View>(R.id.edtCode).visibility == View.VISIBLE
        }
        settle()
    }

    /** Starts the app, binds the accounts and finishes on MainFragment. */
    fun startBound(vararg accounts: Pair<String, String>): ActivityController<MainActivity> {
        val controller = launch()
        firstBind(controller.get(), *accounts)
        controller.get().fragment<com.dortefen.authenticator.ui.UserListFragment>()!!.requireView()
            .findViewById<View>(R.id.btnFinish).performClick()
        settle()
        return controller
    }

    /** From the start with no account: sets the pattern 0-1-2-5 and binds the accounts. */
    fun firstBind(activity: MainActivity, vararg accounts: Pair<String, String>) {
        activity.findViewById<View>(R.id.btn_bind).performClick()
        settle()
        val create = activity.fragment<com.dortefen.authenticator.ui.CreatePassportFragment>()!!
        val pattern = create.requireView().findViewById<com.dortefen.authenticator.ui.widget.PatternLockView>(R.id.patternLockView)
        pattern.draw(0, 1, 2, 5)
        settle()
        pattern.draw(0, 1, 2, 5)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        settle()
        accounts.forEachIndexed { i, (name, password) ->
            if (i > 0) {
                activity.fragment<com.dortefen.authenticator.ui.UserListFragment>()!!.requireView()
                    .findViewById<View>(R.id.btnBind).performClick()
                settle()
            }
            bind(activity, name, password)
        }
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

/** The texts of the activity's last dialog, if it is showing. */
fun MainActivity.dialogTexts(): List<String> =
    (org.robolectric.shadow.api.Shadow.extract<ManagedDialogShadow>(this).last)
        ?.takeIf { it.isShowing }?.let { AppRule.texts(it.window!!.decorView) } ?: emptyList()

/** Draws the pattern through the view's own touch handling; dots are numbered 0 to 8 by rows. */
fun com.dortefen.authenticator.ui.widget.PatternLockView.draw(vararg dots: Int) {
    val time = android.os.SystemClock.uptimeMillis()
    fun event(action: Int, dot: Int) {
        val x = (dot % 3 + 0.5f) * width / 3
        val y = (dot / 3 + 0.5f) * height / 3
        val e = android.view.MotionEvent.obtain(time, time, action, x, y, 0)
        dispatchTouchEvent(e)
        e.recycle()
    }
    event(android.view.MotionEvent.ACTION_DOWN, dots.first())
    dots.drop(1).forEach { event(android.view.MotionEvent.ACTION_MOVE, it) }
    event(android.view.MotionEvent.ACTION_UP, dots.last())
}

/** A tap at the point, through the view's own touch handling. */
fun View.tap(x: Float, y: Float) {
    val time = android.os.SystemClock.uptimeMillis()
    listOf(android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP).forEach {
        dispatchTouchEvent(android.view.MotionEvent.obtain(time, time, it, x, y, 0))
    }
}

fun allFragments(manager: androidx.fragment.app.FragmentManager): List<Fragment> =
    manager.fragments.flatMap { listOf(it) + allFragments(it.childFragmentManager) }

/** The last fragment of the type, children included. */
inline fun <reified T : Fragment> androidx.fragment.app.FragmentActivity.fragment(): T? =
    allFragments(supportFragmentManager).filterIsInstance<T>().lastOrNull()
