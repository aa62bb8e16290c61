/*
 * Checks how the launched activity starts against the server from AppRule.server(), which setUp
 * gets before each test. The first test checks several things. The home fragment comes first, and
 * the window carries the secure flag. Dialog 13 names location and phone state, and its positive
 * button requests permissions with code 23. A denial brings that dialog back. The second test
 * makes two finishAfterTransition calls after the clock has moved on, and only the second finishes
 * the activity.
 */
package com.dortefen.authenticator

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.WindowManager
import java.time.Duration
import androidx.appcompat.app.AlertDialog
import com.dortefen.authenticator.ui.HomeFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Before
    fun setUp() {
        AppRule.server()
    }

    @Test
    fun startShowsHomeAndAsksForPermissionsAgainOnDenial() {
        val activity = AppRule.launch().get()
        assertTrue(AppRule.topFragment(activity) is HomeFragment)
        // FLAG_SECURE is one bit of the window flags, so a nonzero AND means the window is marked
        // secure, which Android keeps out of screenshots.
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0)

        val dialog = AppRule.dialog(activity, 13) as AlertDialog
        assertTrue(AppRule.texts(dialog.window!!.decorView).any { it.contains("定位") && it.contains("手机状态") })
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The request is read only after AppRule.settle(), so the work the click set off has run.
        AppRule.settle()
        assertEquals(23, shadowOf(activity).lastRequestedPermission.requestCode)

        // A denial asks again; a grant does not.
        activity.onRequestPermissionsResult(23, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))
        AppRule.settle()
        // The denial for request 23 is expected to show the same dialog 13 again.
        assertTrue(AppRule.dialog(activity, 13)!!.isShowing)
    }

    @Test
    fun secondBackPressWithinTwoSecondsExits() {
        val activity = AppRule.launch().get()
        // Moves the main-looper clock three seconds on before the first call, longer than the two
        // seconds the test name gives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        activity.finishAfterTransition()
        // The first call is expected to leave the activity running; only the second, right after
        // it, finishes it.
        assertFalse(activity.isFinishing)
        activity.finishAfterTransition()
        assertTrue(activity.isFinishing)
    }
}
