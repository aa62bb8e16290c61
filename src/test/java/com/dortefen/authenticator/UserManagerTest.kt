/*
 * Exercises user management with two bound accounts and a server notice set before start. rows()
 * opens the manager list from MainFragment. delete() swipes a row open, presses its button twice,
 * then waits for a condition the caller gives. The tests check several outcomes. A delete unbinds
 * the account on the server, in the local database, in the cached user and in the shared model. A
 * row tap moves the default user and the code pager. Failed deletes keep the account and show the
 * server's message. Stacked dialogs keep their texts, and the notice is fetched once. The
 * logged-in-elsewhere dialog unbinds, offers bind and links to help.
 */
package com.dortefen.authenticator

import android.content.DialogInterface
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.authenticator.model.UserModel
import com.dortefen.authenticator.presenter.DbHolder
import com.dortefen.authenticator.ui.BindFragment
import com.dortefen.authenticator.ui.CodeFragment
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.UserManagerFragment
import com.dortefen.authenticator.ui.WebFragment
import com.dortefen.authenticator.util.AppPrefs
import com.dortefen.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UserManagerTest {
    private lateinit var server: StandInServer
    private lateinit var activity: MainActivity
    private lateinit var controller: org.robolectric.android.controller.ActivityController<MainActivity>

    @Before
    fun bound() {
        server = AppRule.server()
        // Set before startBound, so the first start can fetch and show it, as noticeShowsOnceADay
        // expects.
        server.notice = "系统维护通知"
        // The order matters: row 0 is the first account and starts as default, row 1 the second.
        controller = AppRule.startBound("zhangsan" to "zs123456", "lisi" to "ls123456")
        activity = controller.get()
    }

    /**
     * Reads the names straight from the local database, so assertions see local state apart from
     * the server's.
     */
    private fun names() = DbHolder.daoSession()!!.userDao.loadAll().map { it.userName }

    private fun rows(): RecyclerView {
        activity.fragment<MainFragment>()!!.requireView().findViewById<View>(R.id.btnUsers).performClick()
        // The list is looked up only after settle, once the manager fragment's view exists.
        AppRule.settle()
        return activity.fragment<UserManagerFragment>()!!.requireView().findViewById(R.id.list)
    }

    /** Swipes the row open, then taps its button twice: 删除, then 确认删除. */
    private fun delete(row: View, done: () -> Boolean) {
        // All events share one down time, so they form a single gesture.
        val time = SystemClock.uptimeMillis()
        // x runs 300, 150, 20: a 280-pixel drag to the left. That is far past the 16-pixel slop in
        // SwipeMenuLayout, so the row scrolls toward its menu and on UP snaps open if past half
        // the menu's width.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 20f, MotionEvent.ACTION_UP to 20f)
            .forEach { (action, x) -> row.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, 20f, 0)) }
        // A scrollX above zero means the row has moved to reveal its right-hand button.
        assertTrue(row.scrollX > 0)
        val button = row.findViewById<android.widget.TextView>(R.id.smMenuViewRight)
        assertEquals("删除", button.text.toString())
        // The first click only turns the label into a confirmation; the second asks for the
        // delete.
        button.performClick()
        assertEquals("确认删除", button.text.toString())
        button.performClick()
        // The delete ends asynchronously, so the caller's condition decides when to go on.
        AppRule.waitFor(done)
    }

    @Test
    fun deleteUnbindsOnTheServerAndEverywhere() {
        val list = rows()
        // Row 0 is the first bound account; the wait ends when one row is left.
        delete(list.getChildAt(0)) { list.adapter!!.itemCount == 1 }
        assertFalse(server.secrets.containsKey("zhangsan"))
        assertEquals(listOf("lisi"), names())
        // Serials come from 100000 plus the server's secret count after each bind. The second
        // account bound got 100001 + 1 = 100002, which the cache keeps after the first is gone.
        assertEquals("lisi||100002||0", AppPrefs.getUserCache())
        assertEquals(1, list.adapter!!.itemCount)
        // The shared UserModel's current user is expected to move to the account that remains.
        assertEquals("lisi", ViewModelProviders.of(activity).get(UserModel::class.java).current.value!!.userName)
    }

    @Test
    fun rowTapMakesTheUserDefaultAndAddUnlocksThenOpensBind() {
        val list = rows()
        // For the first two rows, whether each shows its default tag.
        fun marked() = (0 until 2).map { list.getChildAt(it).findViewById<View>(R.id.txtDefault).visibility == View.VISIBLE }
        assertEquals(listOf(true, false), marked())
        list.getChildAt(1).performClick()
        // The marks follow the server's answer, so the recorded default user is waited for first.
        AppRule.waitFor { server.defaultUser == "lisi" }
        AppRule.settle()
        assertEquals("lisi", server.defaultUser)
        assertEquals(listOf(false, true), marked())
        activity.onBackPressed()
        AppRule.settle()
        // Page 1 of the code pager belongs to the second account, now the default.
        assertEquals(1, activity.fragment<CodeFragment>()!!.requireView().findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)

        rows()
        activity.fragment<UserManagerFragment>()!!.requireView().findViewById<View>(R.id.btnAdd).performClick()
        AppRule.settle()
        activity.fragment<com.dortefen.authenticator.ui.UnlockFragment>()!!.requireView()
            .findViewById<com.dortefen.authenticator.ui.widget.PatternLockView>(R.id.patternLockView).draw(0, 1, 2, 5)
        // Unlocking with the pattern is expected to lead on to BindFragment.
        AppRule.settle()
        val bind = activity.fragment<BindFragment>()!!
        // BindFragment is opened for a result back to the manager, with request code 18.
        assertTrue(bind.targetFragment is UserManagerFragment)
        assertEquals(18, bind.targetRequestCode)
    }

    @Test
    fun failedDeleteShowsTheServerMessageAndKeepsTheAccount() {
        // With its serial gone, the server's delete finds no match and answers 1003, "账号不存在".
        server.secrets.remove("lisi")
        server.serials.remove("lisi")
        val list = rows()
        delete(list.getChildAt(1)) { activity.dialogTexts().contains("账号不存在") }
        assertTrue(activity.dialogTexts().contains("账号不存在"))
        assertEquals(listOf("zhangsan", "lisi"), names())

        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // While down is set, every call gets 503. The second delete must then show that status and
        // leave the account both locally and on the server.
        server.down = true
        delete(list.getChildAt(0)) { activity.dialogTexts().contains("服务器错误 503") }
        assertTrue(activity.dialogTexts().contains("服务器错误 503"))
        assertEquals(listOf("zhangsan", "lisi"), names())
        assertTrue(server.secrets.containsKey("zhangsan"))
    }

    @Test
    fun dialogsOpenTogetherKeepTheirOwnTexts() {
        // Two dialogs open one after another. Closing the first must not change the second's text,
        // and a third shows its own.
        ActivityHelper.showDialog(activity, message = "一", positiveText = "确定")
        val first = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        ActivityHelper.showDialog(activity, message = "二", positiveText = "确定")
        val second = org.robolectric.shadows.ShadowDialog.getLatestDialog() as AlertDialog
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the click posted before the third dialog opens.
        shadowOf(Looper.getMainLooper()).idle()
        ActivityHelper.showDialog(activity, message = "三", positiveText = "确定")
        assertTrue(AppRule.texts(second.window!!.decorView).contains("二"))
        assertTrue(activity.dialogTexts().contains("三"))
    }

    @Test
    fun noticeShowsOnceADay() {
        assertTrue(activity.dialogTexts().contains("系统维护通知"))
        // The notice is fetched once at start; the pause and resume below must not fetch it again.
        assertEquals(1, server.noticeRequests)
        controller.pause().resume()
        AppRule.settle()
        assertEquals(1, server.noticeRequests)
    }

    private fun otherLoginDialog(name: String): AlertDialog {
        server.secrets.remove(name)
        // Removes the account from the server's secrets and moves the main-looper clock two hours
        // on. Dialog 14 is then expected to name that account.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2))
        AppRule.settle()
        val dialog = AppRule.dialog(activity, 14) as AlertDialog
        assertTrue(AppRule.texts(dialog.window!!.decorView).any { it.startsWith(name + "账号在异地登录") })
        return dialog
    }

    @Test
    fun loggedInElsewhereUnbindsLocallyAndOffersBindAndHelp() {
        // The negative button is expected to unbind the account locally and open BindFragment.
        otherLoginDialog("lisi").getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRule.settle()
        assertEquals(listOf("zhangsan"), names())
        assertTrue(activity.fragment<BindFragment>() != null)

        activity.onBackPressed()
        val dialog = otherLoginDialog("zhangsan")
        // ifEmpty maps an empty label to null, so this asserts that for the last account the
        // negative button has no text.
        assertEquals(null, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString().ifEmpty { null })
        // A tap on the last words, 查看帮助.
        val message = dialog.window!!.decorView.findViewById<android.widget.TextView>(android.R.id.message)
        // The offset two characters before the end falls inside the closing words.
        // getPrimaryHorizontal gives its x within the layout. Adding the total left and top
        // padding turns that into the TextView's own coordinates, at the line's vertical middle.
        val line = message.layout.getLineForOffset(message.text.length - 2)
        val x = message.layout.getPrimaryHorizontal(message.text.length - 2) + message.totalPaddingLeft
        val y = (message.layout.getLineTop(line) + message.layout.getLineBottom(line)) / 2f + message.totalPaddingTop
        message.tap(x, y)
        AppRule.settle()
        // The tap is expected to close the dialog and open WebFragment on the help page.
        assertFalse(dialog.isShowing)
        val web = activity.fragment<WebFragment>()!!.requireView()
        assertEquals("帮助中心", web.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals("https://authenticator.example/help/index.html", shadowOf(web.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }
}
