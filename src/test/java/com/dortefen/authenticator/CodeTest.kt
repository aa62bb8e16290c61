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

    private fun expected(name: String) = AppRule.totp(server.secrets[name]!!, DbHolder.source().clock().currentTimeMillis())

    @Before
    fun bound() {
        server = AppRule.server()
        activity = AppRule.startBound("zhangsan" to "zs123456", "lisi" to "ls123456").get()
    }

    @Test
    fun codeFollowsThePeriodAndTheAccountAndCopiesOnLongPress() {
        assertEquals(expected("zhangsan"), code())

        DbHolder.source().clock().offsetMillis += 30000
        AppRule.settle()
        assertEquals(expected("zhangsan"), code())

        activity.fragment<CodeFragment>()!!.requireView().findViewById<View>(R.id.imgRight).performClick()
        AppRule.settle()
        assertEquals(expected("lisi"), code())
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        AppRule.settle()
        assertEquals("------", code())
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast())

        activity.fragment<CodeFragment>()!!.requireView().findViewById<View>(R.id.txtCode).performLongClick()
        assertEquals(null, (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text)
    }
}
