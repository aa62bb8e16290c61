/*
 * Tests the older activity screens against the StandInServer: launch routing by the saved key, the
 * carrier button's serial request and SMS hand-off, failure messages, the code screen and its
 * menu, time sync, and user binding. setUp resets the TOTP clock's correction to 0 before each
 * test. That lets codes compare with AppRule.totp and lets the sync test measure from zero.
 * issueKey gets a serial and key as HomeActivity would and saves them, which is the state most
 * tests start from.
 */
package com.dortefen.authenticator

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.dortefen.authenticator.activity.BindUserActivity
import com.dortefen.authenticator.activity.HomeActivity
import com.dortefen.authenticator.activity.LaunchActivity
import com.dortefen.authenticator.activity.VerificationCodeActivity
import com.dortefen.authenticator.http.HttpUtils
import com.dortefen.authenticator.timesync.SyncNowActivity
import com.dortefen.authenticator.util.DependencyInjector
import com.dortefen.authenticator.util.SharePersistentUtils
import com.dortefen.standin.StandInServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class OlderScreensATest {
    private lateinit var server: StandInServer
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server = AppRule.server()
        DependencyInjector.getTotpClock().setTimeCorrectionMillis(0)
    }


    /** Gets a serial and key from the server as HomeActivity does, and saves them. */
    private fun issueKey(): Pair<String, String> {
        // The response is "serial|key": the first part is the serial and the second the key.
        val pair = HttpUtils.getInstance(context).getSerialAndKey("20130627110000").split("|")
        VerificationCodeActivity.saveSerialAndKey(context, pair.toTypedArray())
        return pair[0] to pair[1]
    }

    @Test
    fun splashRoutesByTheSavedKey() {
        // With no saved key, launch goes to HomeActivity.
        val first = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppRule.waitFor { shadowOf(first).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(first).nextStartedActivity.component!!.className)

        issueKey()
        val second = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        AppRule.waitFor { shadowOf(second).peekNextStartedActivity() != null }
        // With a key saved, launch goes to VerificationCodeActivity and finishes itself.
        assertEquals(VerificationCodeActivity::class.java.name, shadowOf(second).nextStartedActivity.component!!.className)
        assertTrue(second.isFinishing)
    }

    @Test
    fun carrierButtonGetsSerialAndKeyAndOpensTheSmsApp() {
        // The tap below must end up texting the number registered under "cu".
        server.smsNumbers["cu"] = "10690999"
        // The stand-in answers nothing while its lock is held, so the tap's request overlaps monum.html's.
        val home = synchronized(server) {
            Robolectric.buildActivity(HomeActivity::class.java).setup().get().also {
                Thread.sleep(300)
                it.findViewById<View>(R.id.lt_btn).performClick()
                Thread.sleep(300)
            }
        }
        AppRule.waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val sms = shadowOf(home).nextStartedActivityForResult
        // The SMS app is opened for result 10 with smsto: and that number. Its body must be the
        // serial just saved, and the saved key must match the server's serialKeys entry for it.
        assertEquals(10, sms.requestCode)
        assertEquals(Intent.ACTION_SENDTO, sms.intent.action)
        assertEquals("smsto:10690999", sms.intent.dataString)
        val serial = SharePersistentUtils.getPerference(home, "verification_serial")
        assertEquals(serial, sms.intent.getStringExtra("sms_body"))
        assertEquals(server.serialKeys[serial], SharePersistentUtils.getPerference(home, "verification_key"))

        // An OK from the SMS app leads on to VerificationCodeActivity and closes the home screen.
        shadowOf(home).receiveResult(sms.intent, Activity.RESULT_OK, null)
        assertEquals(VerificationCodeActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(home.isFinishing)
    }

    @Test
    fun failedBindOrSerialRequestIsShownAndCanBeTriedAgain() {
        issueKey()
        // With server.down set, requests fail with 503, and binding reports that status in a
        // toast.
        server.down = true
        val bind = Robolectric.buildActivity(BindUserActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.username_textview).setText("zhangsan")
        bind.findViewById<EditText>(R.id.password_textview).setText("zs123456")
        bind.findViewById<View>(R.id.confirm_button).performClick()
        AppRule.waitFor { ShadowToast.getTextOfLatestToast().contains("503") }
        assertEquals("can't connect to server: 503, try again later..", ShadowToast.getTextOfLatestToast())

        val carrier = Robolectric.buildActivity(HomeActivity::class.java).setup().get().findViewById<View>(R.id.lt_btn)
        carrier.performClick()
        // The carrier button is off while its request runs and back on once the error dialog
        // shows.
        assertFalse(carrier.isEnabled)
        AppRule.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        assertTrue(carrier.isEnabled)
    }

    @Test
    fun codeScreenShowsTheKeysCodeAndItsMenuAndClearLeadOn() {
        val (serial, key) = issueKey()
        SharePersistentUtils.savePerference(context, "isbind", "isbind")
        val screen = Robolectric.buildActivity(VerificationCodeActivity::class.java).setup().get()
        // The screen must show the TOTP of the saved key for the current time, with the serial
        // beside it.
        assertEquals(AppRule.totp(key, System.currentTimeMillis()), screen.findViewById<TextView>(R.id.verificationcode_textview).text.toString())
        assertEquals(serial, screen.findViewById<TextView>(R.id.info_showserial_textview).text.toString())

        // Menu item 1 opens SyncNowActivity; item 2 opens BindUserActivity for result 11.
        screen.onOptionsItemSelected(RoboMenuItem(1))
        assertEquals(SyncNowActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        screen.onOptionsItemSelected(RoboMenuItem(2))
        val bind = shadowOf(screen).nextStartedActivityForResult
        assertEquals(11, bind.requestCode)
        assertEquals(BindUserActivity::class.java.name, bind.intent.component!!.className)

        // Clear returns to HomeActivity and deletes the saved key.
        screen.findViewById<View>(R.id.clear_button).performClick()
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertNull(SharePersistentUtils.getPerference(screen, "verification_key"))
    }

    @Test
    fun timeSyncCorrectsTheCodeClock() {
        // The server clock runs 120 s ahead. After sync the correction must be within 2 s of
        // 120000, leaving room for request time.
        server.timeOffsetMillis = 120_000
        val sync = Robolectric.buildActivity(SyncNowActivity::class.java).setup().get()
        val status = sync.findViewById<TextView>(R.id.sync_status)
        AppRule.waitFor { status.text.startsWith("时间已同步") }
        assertTrue(status.text.startsWith("时间已同步"))
        assertTrue(abs(DependencyInjector.getTotpClock().timeCorrectionMillis - 120_000) < 2_000)
    }

    /**
     * Issues and saves a key, submits the credentials and waits until the bind screen finishes,
     * whatever the outcome.
     */
    private fun bindUser(name: String, password: String): BindUserActivity {
        issueKey()
        val bind = Robolectric.buildActivity(BindUserActivity::class.java).setup().get()
        bind.findViewById<EditText>(R.id.username_textview).setText(name)
        bind.findViewById<EditText>(R.id.password_textview).setText(password)
        bind.findViewById<View>(R.id.confirm_button).performClick()
        AppRule.waitFor { bind.isFinishing }
        return bind
    }

    @Test
    fun bindUserSavesTheBindingOrSendsBackToSetup() {
        // Binding saves isbind and the server maps the serial to the user. No request query may
        // carry the password in plain text.
        val bound = bindUser("zhangsan", "zs123456")
        assertEquals("isbind", SharePersistentUtils.getPerference(bound, "isbind"))
        assertEquals("zhangsan", server.boundSerials.values.single())
        assertTrue(server.queries.none { it.contains("zs123456") })

        // The flag is removed first so the refused bind starts unbound. It must not set isbind,
        // must send back to HomeActivity and must clear the saved key.
        SharePersistentUtils.removePerference(context, "isbind")
        val refused = bindUser("zhangsan", "wrong")
        assertNull(SharePersistentUtils.getPerference(refused, "isbind"))
        assertEquals(HomeActivity::class.java.name, shadowOf(refused).nextStartedActivity.component!!.className)
        assertNull(SharePersistentUtils.getPerference(refused, "verification_key"))
    }
}
