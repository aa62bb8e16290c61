package com.dortefen.authenticator

import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.ui.CodeFragment
import com.dortefen.authenticator.ui.UserListFragment
import com.dortefen.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.nio.ByteBuffer
import java.time.Duration
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class CodeTest {
    private lateinit var server: StandInServer
    private lateinit var activity: MainActivity

    /** RFC 6238: HMAC-SHA1 over the 30 s step, six digits, from the base 32 secret. */
    private fun totp(secret: String, millis: Long): String {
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
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(key.toByteArray(), "HmacSHA1")) }
        val hash = mac.doFinal(ByteBuffer.allocate(8).putLong(millis / 30000).array())
        val offset = hash.last().toInt() and 0xF
        return String.format("%06d", (ByteBuffer.wrap(hash, offset, 4).int and 0x7FFFFFFF) % 1000000)
    }

    private fun code() = activity.fragment<CodeFragment>()!!.requireView().findViewById<TextView>(R.id.txtCode).text.toString()

    private fun expected(name: String) = totp(server.secrets[name]!!, DbHolder.source().clock().currentTimeMillis())

    @Before
    fun bound() {
        server = AppRule.server()
        activity = AppRule.launch().get()
        AppRule.firstBind(activity, "zhangsan" to "zs123456", "lisi" to "ls123456")
        activity.fragment<UserListFragment>()!!.requireView().findViewById<View>(R.id.btnFinish).performClick()
        AppRule.settle()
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
