/*
 * Checks the code screen, with two accounts bound afresh before each test. The shown code must
 * equal what AppRule.totp computes from the server's secret and the clock the app reads. It must
 * follow the 30-second step and the selected account, copy on long press, and turn to dashes when
 * a recheck finds the server down.
 */
package com.dortefen.authenticator

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.ui.CodeFragment
import com.dortefen.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CodeTest {
    private lateinit var server: StandInServer
    private lateinit var activity: MainActivity

    private fun code() = activity.fragment<CodeFragment>()!!.requireView().findViewById<TextView>(R.id.txtCode).text.toString()

    /**
     * Reads the same clock as the app, so moving that clock moves the expected code too.
     */
    private fun expected(name: String) = AppRule.totp(server.secrets[name]!!, DbHolder.source().clock().currentTimeMillis())

    @Before
    fun bound() {
        server = AppRule.server()
        activity = AppRule.startBound("zhangsan" to "zs123456", "lisi" to "ls123456").get()
    }

    @Test
    fun codeFollowsThePeriodAndTheAccountAndCopiesOnLongPress() {
        assertEquals(expected("zhangsan"), code())
        val switch = activity.fragment<CodeFragment>()!!.requireView().findViewById<View>(R.id.tabSwitch)
        assertEquals(listOf("zhangsan"), AppRule.texts(switch).take(1))
        // The first account has nothing to its left, so the left arrow is hidden.
        assertEquals(View.INVISIBLE, switch.findViewById<View>(R.id.imgLeft).visibility)
        assertTrue(switch.findViewById<View>(R.id.viewPager).height >= switch.findViewById<View>(R.id.imgLeft).height)

        // Adding 30000 ms raises millis / 30000 by exactly one, so the next step's code is
        // expected.
        DbHolder.source().clock().offsetMillis += 30000
        AppRule.settle()
        assertEquals(expected("zhangsan"), code())

        // A tap at the switch's right end, on its right arrow.
        switch.tap(switch.width - 10f, switch.height / 2f)
        AppRule.settle()
        assertEquals(expected("lisi"), code())
        // The second of two accounts is the last one, so only the left arrow shows now.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), listOf(R.id.imgLeft, R.id.imgRight).map { switch.findViewById<View>(it).visibility })
        // Switching also changes the server's default account, which is polled for.
        AppRule.waitFor { server.defaultUser == "lisi" }
        assertEquals("lisi", server.defaultUser)

        activity.fragment<CodeFragment>()!!.requireView().findViewById<View>(R.id.txtCode).performLongClick()
        val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code(), clipboard.text.toString())
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun recheckWithTheServerDownHidesTheCode() {
        server.down = true
        // Runs main-looper work scheduled up to two hours ahead while the server is down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        AppRule.settle()
        assertEquals("------", code())
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast())

        activity.fragment<CodeFragment>()!!.requireView().findViewById<View>(R.id.txtCode).performLongClick()
        // The hidden code is not copied, so the clipboard stays empty.
        assertEquals(null, (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text)
    }
}
