/*
 * Checks the upgrade prompt, dialog 15, against the server's version and forceUpgrade fields. At
 * the first unlock, a forced newer version gives a prompt with no negative button, and its
 * positive button finishes the activity. On the About screen, the default version gives no dialog
 * and a hidden new-version tag. A newer version shows both, and there the dialog can be closed
 * without leaving. AuthActivity shows its two fragments and the prompt once a user is bound.
 */
package com.dortefen.authenticator

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.dortefen.authenticator.ui.AboutFragment
import com.dortefen.authenticator.ui.AuthFragment
import com.dortefen.authenticator.ui.CodeFragment
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.UnlockFragment
import com.dortefen.authenticator.ui.widget.PatternLockView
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

@RunWith(RobolectricTestRunner::class)
class UpgradeTest {
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppRule.server()
    }

    /**
     * The nullable cast turns a missing dialog into null, so waitFor can poll until one appears.
     */
    private fun upgradeDialog(activity: android.app.Activity) = AppRule.dialog(activity, 15) as AlertDialog?

    @Test
    fun firstUnlockChecksAndAForcedUpgradeOnlyLeaves() {
        val controller = AppRule.startBound("zhangsan" to "zs123456")
        val activity = controller.get()
        server.version = "2.5.0"
        server.forceUpgrade = true
        // pause().resume() runs the activity through onPause and onResume after the version
        // changes, and the next line expects an UnlockFragment to be there.
        controller.pause().resume()
        AppRule.settle()
        // The pattern through cells 0, 1, 2 and 5 is drawn. The check it leads to is waited for,
        // not read at once.
        activity.fragment<UnlockFragment>()!!.requireView().findViewById<PatternLockView>(R.id.patternLockView).draw(0, 1, 2, 5)
        AppRule.waitFor { upgradeDialog(activity) != null }
        val dialog = upgradeDialog(activity)!!
        assertTrue(AppRule.texts(dialog.window!!.decorView).contains("发现新版本v2.5.0"))
        // With forceUpgrade set, the negative button is gone, so the positive one is the only
        // choice, and it finishes the activity.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).visibility)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRule.settle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aboutShowsTheDotAndADismissableDialogOnlyForANewerVersion() {
        val activity = AppRule.startBound("zhangsan" to "zs123456").get()
        activity.fragment<MainFragment>()!!.requireView().findViewById<View>(R.id.btnAbout).performClick()
        AppRule.settle()
        val about = activity.fragment<AboutFragment>()!!.requireView()
        about.findViewById<View>(R.id.btnCheckUpdate).performClick()
        // Waits on the recorded call instead of a dialog, because at the default 2.4.2 no dialog
        // should appear.
        AppRule.waitFor { server.calls.contains("/auth/upgrade") }
        AppRule.settle()
        assertNull(upgradeDialog(activity))
        assertEquals(View.INVISIBLE, about.findViewById<View>(R.id.new_ver_tag).visibility)

        // As strings, "2.10.0" sorts below "2.4.2" since '1' comes before '4'. Expecting a dialog
        // checks that the parts are compared as numbers, 10 against 4. forceUpgrade is set too,
        // yet the negative button below closes the dialog and the activity stays.
        server.version = "2.10.0"
        server.forceUpgrade = true
        about.findViewById<View>(R.id.btnCheckUpdate).performClick()
        AppRule.waitFor { upgradeDialog(activity) != null }
        assertEquals(View.VISIBLE, about.findViewById<View>(R.id.new_ver_tag).visibility)
        val dialog = upgradeDialog(activity)!!
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        AppRule.settle()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun authActivityShowsItsFragmentAndChecksOnceAUserIsReady() {
        AppRule.startBound("zhangsan" to "zs123456")
        // "3.0" has fewer parts than "2.4.2" and is still expected to count as newer.
        server.version = "3.0"
        // Built after startBound, so a bound user exists when this activity checks.
        val activity = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        AppRule.waitFor { upgradeDialog(activity) != null }
        assertTrue(activity.fragment<AuthFragment>() != null)
        assertTrue(activity.fragment<CodeFragment>() != null)
        assertTrue(upgradeDialog(activity)!!.isShowing)
    }
}
