package com.dortefen.authenticator

import android.hardware.fingerprint.FingerprintManager
import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.dortefen.authenticator.presenter.AppLockHelper
import com.dortefen.authenticator.ui.CreatePassportFragment
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.ModifyPatternFragment
import com.dortefen.authenticator.ui.PassportFragment
import com.dortefen.authenticator.ui.UnlockFragment
import com.dortefen.authenticator.ui.widget.PatternLockView
import com.dortefen.authenticator.util.AppPrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Tests the app lock in MainActivity: the pattern asked for on resume, changing the pattern, the
 * daily failure limit and the fingerprint switch. Each test begins from AppRule.startBound with a
 * bound user, and the tests unlock it with cells 0-1-2-5. draw takes cell indices, and
 * AppLockHelper.checkPattern takes the same cells as a digit string. Screens are found by fragment
 * type after AppRule.settle, and the controller drives pause and resume.
 */
@RunWith(RobolectricTestRunner::class)
class LockTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity

    @Before
    fun bound() {
        AppRule.server()
        controller = AppRule.startBound("zhangsan" to "zs123456")
        activity = controller.get()
    }

    private fun pattern(fragment: androidx.fragment.app.Fragment) =
        fragment.requireView().findViewById<PatternLockView>(R.id.patternLockView)

    private fun info(fragment: androidx.fragment.app.Fragment) =
        fragment.requireView().findViewById<TextView>(R.id.txtInfo).text.toString()

    private fun openPassport(): PassportFragment {
        activity.fragment<MainFragment>()!!.requireView().findViewById<View>(R.id.btnPassport).performClick()
        AppRule.settle()
        return activity.fragment<PassportFragment>()!!
    }

    @Test
    fun resumeAsksForThePatternAndLeavingSendsTheAppBack() {
        // Pausing and then resuming is what brings up UnlockFragment.
        controller.pause().resume()
        AppRule.settle()
        val unlock = activity.fragment<UnlockFragment>()!!
        // A wrong pattern only shows the retry text and keeps the lock in place.
        pattern(unlock).draw(0, 1, 2, 3)
        AppRule.settle()
        assertEquals("图案错误，请重试", info(unlock))
        // Back on the lock moves the whole task back rather than dismissing the lock, so
        // UnlockFragment is still there.
        activity.onBackPressed()
        assertTrue(shadowOf(activity).isTaskMovedToBack)
        assertTrue(activity.fragment<UnlockFragment>() != null)

        pattern(unlock).draw(0, 1, 2, 5)
        AppRule.settle()
        assertNull(activity.fragment<UnlockFragment>())
        // Passing the lock also leaves upgradeChecked set.
        assertTrue(App.appState.upgradeChecked)
    }

    @Test
    fun modifyChecksTheOldPatternThenSetsTheNewOne() {
        openPassport().requireView().findViewById<View>(R.id.btnModify).performClick()
        AppRule.settle()
        val modify = activity.fragment<ModifyPatternFragment>()!!
        pattern(modify).draw(3, 4, 5, 8)
        AppRule.settle()
        // The first wrong old pattern reports 9 retries left, a limit of 10.
        assertEquals("图案错误，您还可以重试9次", info(modify))
        pattern(modify).draw(0, 1, 2, 5)
        AppRule.settle()
        val create = activity.fragment<CreatePassportFragment>()!!
        assertEquals("验证成功，请输入新密码", info(create))
        // The new pattern is drawn twice, once to enter and once to confirm. The 2 s idle lets the
        // delayed finish run, after which 3458 is stored and 0125 no longer matches.
        pattern(create).draw(3, 4, 5, 8)
        AppRule.settle()
        pattern(create).draw(3, 4, 5, 8)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        AppRule.settle()
        assertTrue(AppLockHelper.checkPattern("3458"))
        assertFalse(AppLockHelper.checkPattern("0125"))
        assertNull(activity.fragment<CreatePassportFragment>())
    }

    @Test
    fun tenFailuresADayTurnInputOffAndTheCountOutlivesTheScreen() {
        val passport = openPassport()
        passport.requireView().findViewById<View>(R.id.btnModify).performClick()
        AppRule.settle()
        // Nine failures, then the screen is left and reopened. The tenth failure on a new fragment
        // still hits the limit, so the count is kept outside the fragment.
        repeat(9) {
            pattern(activity.fragment<ModifyPatternFragment>()!!).draw(3, 4, 5, 8)
            AppRule.settle()
        }
        activity.onBackPressed()
        AppRule.settle()
        passport.requireView().findViewById<View>(R.id.btnModify).performClick()
        AppRule.settle()
        val modify = activity.fragment<ModifyPatternFragment>()!!
        pattern(modify).draw(3, 4, 5, 8)
        AppRule.settle()
        assertEquals("错误次数过多，请在24小时之后重试", info(modify))
        // Once locked out, even the right old pattern does not open CreatePassportFragment.
        pattern(modify).draw(0, 1, 2, 5)
        AppRule.settle()
        assertNull(activity.fragment<CreatePassportFragment>())
    }

    @Test
    fun fingerprintSwitchRegistersAndUnlocks() {
        // Hardware present with one enrolled fingerprint is what makes the switch visible.
        val reader = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowFingerprintManager>(activity.getSystemService(FingerprintManager::class.java))
        reader.setIsHardwareDetected(true)
        reader.setDefaultFingerprints(1)
        val switch = openPassport().requireView().findViewById<Switch>(R.id.switchFinger)
        assertEquals(View.VISIBLE, switch.visibility)
        // Checking the switch starts an authentication; its success keeps the switch on and
        // records a nonzero fingerTime.
        switch.isChecked = true
        AppRule.settle()
        reader.authenticationSucceeds()
        AppRule.settle()
        assertTrue(switch.isChecked)
        assertTrue(AppPrefs.fingerTime != 0L)

        controller.pause().resume()
        AppRule.settle()
        // With fingerprint on, the lock raised on resume is passed by a successful read alone.
        assertTrue(activity.fragment<UnlockFragment>() != null)
        reader.authenticationSucceeds()
        AppRule.settle()
        assertNull(activity.fragment<UnlockFragment>())

        // Unchecking clears fingerTime to 0 at once, with no settle in between.
        switch.isChecked = false
        assertEquals(0L, AppPrefs.fingerTime)
    }
}
