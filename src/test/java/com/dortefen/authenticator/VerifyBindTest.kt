/*
 * Checks the older verify and bind screens against the server. On the verify home, the cancel
 * button opens the sliding menu. Its buttons start the bind guide and QR capture for a result, and
 * help directly. An OK result from the guide clears the stored key and finishes. The guide leads
 * to bind and help. Bind reads the SMS number, sends a verify SMS the server receives, fails once
 * on a wrong password, then binds the OA account. Exit asks first.
 */
package com.dortefen.authenticator

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortefen.authenticator.activity.BindActivity
import com.dortefen.authenticator.activity.BindGuidActivity
import com.dortefen.authenticator.activity.HelpCenterActivity
import com.dortefen.authenticator.activity.MipcaActivityCapture
import com.dortefen.authenticator.activity.VerifyActivity
import com.dortefen.authenticator.fragment.VerifyContentFragment
import com.dortefen.authenticator.util.PreferenceUtil
import com.dortefen.standin.StandInServer
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class VerifyBindTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppRule.server()
    }


    /**
     * The class of the next started activity, or null when there is none. Robolectric takes it off
     * its queue, so each call sees the next start.
     */
    private fun Activity.startedClass() = shadowOf(this).nextStartedActivity?.component?.className

    @Test
    fun verifyHomeOpensItsMenuAndButtonsAndHandlesTheBindResult() {
        val activity = Robolectric.buildActivity(VerifyActivity::class.java).setup().get()
        AppRule.settle()
        val content = activity.fragment<VerifyContentFragment>()!!
        // The menu is read from the activity's private slidingMenu field by reflection.
        val menu = ReflectionHelpers.getField<SlidingMenu>(activity, "slidingMenu")
        content.requireView().findViewById<View>(R.id.topbar_cancel).performClick()
        assertTrue(menu.isMenuShowing)
        assertTrue(activity.findViewById<View>(R.id.menu_help).isShown)

        content.requireView().findViewById<View>(R.id.dynamic_bind_btn).performClick()
        // Kept so its intent can be handed back with a result below.
        val bind = shadowOf(activity).nextStartedActivityForResult
        assertEquals(BindGuidActivity::class.java.name, bind.intent.component!!.className)
        content.requireView().findViewById<View>(R.id.qr_bind_btn).performClick()
        assertEquals(MipcaActivityCapture::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        content.requireView().findViewById<View>(R.id.verify_is_problem).performClick()
        assertEquals(HelpCenterActivity::class.java.name, activity.startedClass())

        // A key is stored first, so the OK result can be seen to remove it and finish the
        // activity.
        PreferenceUtil.putString(activity, "verification_key", "KEY")
        shadowOf(activity).receiveResult(bind.intent, Activity.RESULT_OK, null)
        assertNull(PreferenceUtil.getString(activity, "verification_key"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun guideLeadsToBindAndHelp() {
        val guide = Robolectric.buildActivity(BindGuidActivity::class.java).setup().get()
        guide.findViewById<View>(R.id.get_serial_btn).performClick()
        assertEquals(BindActivity::class.java.name, guide.startedClass())
        guide.findViewById<View>(R.id.is_problem).performClick()
        assertEquals(HelpCenterActivity::class.java.name, guide.startedClass())
    }

    /**
     * The newest dialog's texts while it is showing, else an empty list, so waitFor can poll it.
     */
    private fun latestDialogTexts(): List<String> =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { AppRule.texts(it.window!!.decorView) } ?: emptyList()

    @Test
    fun bindVerifiesThePhoneBySmsThenBindsTheOaAccount() {
        val activity = Robolectric.buildActivity(BindActivity::class.java).setup().get()
        val intro = activity.findViewById<TextView>(R.id.introduce_label)
        // The number appears only after the server answers, so it is waited for.
        AppRule.waitFor { intro.text.contains(StandInServer.SMS_NUMBER) }
        assertTrue(intro.text.contains(StandInServer.SMS_NUMBER))

        activity.findViewById<View>(R.id.verify_phone_btn).performClick()
        // peek leaves the intent queued for the next line to take.
        AppRule.waitFor { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val sms = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        assertEquals("smsto:" + StandInServer.SMS_NUMBER, sms.dataString)
        // The server stores the trimmed body against the phone, and its phone check later looks
        // the code up there.
        server.receiveSms("13800000000", sms.getStringExtra("sms_body")!!)
        val back = activity.findViewById<TextView>(R.id.topbar_back)
        // The back label is expected to change to 上一步 once the phone check succeeds.
        AppRule.waitFor { back.text == "上一步" }
        assertEquals("上一步", back.text.toString())

        activity.findViewById<EditText>(R.id.username_textview).setText("zhangsan")
        activity.findViewById<EditText>(R.id.password_textview).setText("wrong")
        activity.findViewById<View>(R.id.confirm_button).performClick()
        // A back press at this step is expected to leave the activity open.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        // The wrong password is expected to bring back the server's code 1001 message as a dialog.
        AppRule.waitFor { latestDialogTexts().contains("用户名或密码错误") }
        assertTrue(latestDialogTexts().contains("用户名或密码错误"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()

        activity.findViewById<EditText>(R.id.password_textview).setText("zs123456")
        activity.findViewById<View>(R.id.confirm_button).performClick()
        AppRule.waitFor { activity.isFinishing }
        // A bind stores the marker, the serial and the key. The serial must map to the account in
        // oaBindings, and the stored key must match the server's serialKeys.
        assertEquals("isbind", PreferenceUtil.getString(activity, "isbind"))
        val serial = PreferenceUtil.getString(activity, "verification_serial")
        assertEquals("zhangsan", server.oaBindings[serial])
        assertEquals(server.serialKeys[serial], PreferenceUtil.getString(activity, "verification_key"))
    }

    @Test
    fun exitAsksFirst() {
        val activity = Robolectric.buildActivity(BindActivity::class.java).setup().get()
        // topbar_right asks before leaving: cancel keeps the activity, and confirm finishes it.
        activity.findViewById<View>(R.id.topbar_right).performClick()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(AppRule.texts(dialog.window!!.decorView).contains("确定退出绑定吗？"))
        dialog.findViewById<View>(R.id.dialog_cancel).performClick()
        assertFalse(activity.isFinishing)
        activity.findViewById<View>(R.id.topbar_right).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dialog_confirm).performClick()
        assertTrue(activity.isFinishing)
    }
}
