/*
 * Drives binding through the real views under Robolectric, giving each test a fresh server and
 * MainActivity. The tests check that a valid pattern and two accounts are saved and reported, and
 * that an account the server asks a code for binds only with the code the server sent. They also
 * check that a repeated name or a wrong password is refused with a message.
 */
package com.dortefen.authenticator

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.ui.BindFragment
import com.dortefen.authenticator.ui.CreatePassportFragment
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.UserListFragment
import com.dortefen.authenticator.ui.widget.PatternLockView
import com.dortefen.authenticator.util.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindTest {
    @Test
    fun patternThenTwoAccountsAreBoundSavedAndListed() {
        val server = AppRule.server()
        val activity = AppRule.launch().get()
        activity.findViewById<View>(R.id.btn_bind).performClick()
        AppRule.settle()
        val root = activity.fragment<CreatePassportFragment>()!!.requireView()
        // A three-dot pattern is rejected with the hint in txtInfo, while firstBind below succeeds
        // with four dots.
        root.findViewById<PatternLockView>(R.id.patternLockView).draw(0, 1, 2)
        AppRule.settle()
        assertEquals("请至少连接4个点", root.findViewById<TextView>(R.id.txtInfo).text.toString())

        AppRule.firstBind(activity, "zhangsan" to "zs123456", "lisi" to "ls123456")
        // firstBind drew dots 0, 1, 2 and 5, so the stored pattern is checked as the digits
        // "0125".
        assertTrue(AppLockHelper.checkPattern("0125"))
        val list = activity.fragment<UserListFragment>()!!.requireView().findViewById<RecyclerView>(R.id.list)
        assertTrue(AppRule.texts(list).containsAll(listOf("zhangsan", "lisi")))
        assertEquals(listOf("zhangsan", "lisi"), DbHolder.daoSession()!!.userDao.loadAll().map { it.userName })
        // The cache is read as entries joined by ", ", each starting with the name before "||". So
        // "a||x, b||y" gives [a, b], in bind order.
        assertEquals(listOf("zhangsan", "lisi"), AppPrefs.getUserCache().split(", ").map { it.substringBefore("||") })
        // The server may learn the default account after the views settle, so the test polls for
        // it; the first bound account is the default.
        AppRule.waitFor { server.defaultUser != null }
        assertEquals("zhangsan", server.defaultUser)

        activity.fragment<UserListFragment>()!!.requireView().findViewById<View>(R.id.btnFinish).performClick()
        AppRule.settle()
        assertTrue(AppRule.topFragment(activity) is MainFragment)
    }

    @Test
    fun anAccountTheServerAsksACodeForIsBoundWithTheCode() {
        val server = AppRule.server()
        val activity = AppRule.launch().get()
        AppRule.firstBind(activity, "wangwu" to "ww123456")
        val root = activity.fragment<BindFragment>()!!.requireView()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.edtCode).visibility)
        root.findViewById<android.widget.EditText>(R.id.edtCode).setText("000000")
        root.findViewById<View>(R.id.btnBind).performClick()
        // A made-up code must fail with the wrong-code message in a dialog.
        AppRule.waitFor { activity.dialogTexts().contains("验证码错误") }
        assertTrue(activity.dialogTexts().contains("验证码错误"))

        // The server recorded exactly one sent entry, and the code used is element 1 of its value.
        root.findViewById<android.widget.EditText>(R.id.edtCode).setText(server.sentCodes.values.single()[1])
        root.findViewById<View>(R.id.btnBind).performClick()
        AppRule.waitFor { activity.fragment<UserListFragment>() != null }
        assertTrue(activity.fragment<UserListFragment>() != null)
        assertEquals(listOf("wangwu"), DbHolder.daoSession()!!.userDao.loadAll().map { it.userName })
    }

    @Test
    fun repeatedNameAndWrongPasswordGiveTheirMessages() {
        val server = AppRule.server()
        val activity = AppRule.launch().get()
        AppRule.firstBind(activity, "zhangsan" to "zs123456")
        activity.fragment<UserListFragment>()!!.requireView().findViewById<View>(R.id.btnBind).performClick()
        AppRule.settle()
        val calls = server.calls.size
        AppRule.bind(activity, "zhangsan", "zs123456")
        assertTrue(activity.dialogTexts().contains("zhangsan已经登录"))
        // The call count is unchanged, so the repeated name was refused in the app before any
        // request.
        assertEquals(calls, server.calls.size)

        AppRule.bind(activity, "lisi", "wrong")
        assertTrue(activity.dialogTexts().contains("用户名或密码错误"))
        assertTrue(activity.fragment<BindFragment>() != null)
        // A wrong password leaves the user on BindFragment and gives the server no secret for that
        // name.
        assertFalse(server.secrets.containsKey("lisi"))
    }
}
