/*
 * Tests the web-page engine hosted by KolkieActivity. start opens the activity with ROOT "h5" and
 * args "from=test", then checks that ContentFragment's WebView loads the copied package's
 * index.html from KolkieDirs' root with the args as its query. Every test calls start first,
 * because send reaches the bridge through that fragment. send builds a BridgeMessage from handler,
 * command and data, passes it to bridgeEngine.handleMessage and collects every answer in a list.
 * The tests cover the package copy, version comparison, each bridge handler, and the permission
 * round trip through PermissionActivity.
 */
package com.dortefen.authenticator

import android.Manifest
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.WebView
import com.dortefen.standin.StandInServer
import com.dortefen.xxzl.common.KolkieActivity
import com.dortefen.xxzl.common.PermissionActivity
import com.dortefen.xxzl.common.fragment.ContentFragment
import com.dortefen.xxzl.common.kolkie.BridgeMessage
import com.dortefen.xxzl.common.kolkie.KolkieDirs
import com.dortefen.xxzl.common.utils.FileUtils
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KolkieTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * The copy of the package's home page; its "h5" folder matches the ROOT extra used by start.
     */
    private val page get() = File(KolkieDirs.getRootDir(app), "h5/index.html")

    @Before
    fun setUp() {
        AppRule.server()
    }


    private fun start(): KolkieActivity {
        val intent = Intent(app, KolkieActivity::class.java).putExtra("ROOT", "h5").putExtra("args", "from=test")
        val activity = Robolectric.buildActivity(KolkieActivity::class.java, intent).setup().get()
        val web = shadowOf(activity.fragment<ContentFragment>()!!.requireView() as WebView)
        AppRule.waitFor { web.lastLoadedUrl != null }
        assertEquals("file://" + page.path + "?from=test", web.lastLoadedUrl)
        return activity
    }

    /**
     * Lowercase hex with two digits per byte (byte 10 becomes "0a"), so it can be compared with
     * FileUtils.md5 of the copied file.
     */
    private fun md5(asset: String) = app.assets.open(asset).use { java.security.MessageDigest.getInstance("MD5").digest(it.readBytes()) }
        .joinToString("") { "%02x".format(it) }

    @Test
    fun engineCopiesThePackageChecksItAndLoadsItsHome() {
        val comparator = start().engine.versionComparator
        // Version parts compare as numbers: 9 < 10 makes 1.9.0 older than 1.10.0, though plain
        // string order would put "1.9.0" after it.
        assertTrue(comparator.isOlder("1.9.0", "1.10.0"))
        assertFalse(comparator.isOlder("1.10.0", "1.9.0"))
        assertEquals(md5("h5/index.html"), FileUtils.md5(page.path))
        // After the copy is overwritten, starting again must bring back the asset's content, which
        // the matching digests show.
        page.writeText("changed")
        start()
        assertEquals(md5("h5/index.html"), FileUtils.md5(page.path))
    }

    /** Sends a message to the page's bridge and returns the answers it gets. */
    private fun send(activity: KolkieActivity, handler: String, command: String, data: String): MutableList<String> {
        // The list is returned live, so answers that arrive later, as from NetWork fetch, still
        // land in it while callers wait on it.
        val answers = mutableListOf<String>()
        val message = BridgeMessage().apply {
            handlerName = handler
            this.command = command
            this.data = data
        }
        activity.fragment<ContentFragment>()!!.bridgeEngine.handleMessage(message) { answers.add(it) }
        // settle(1) lets work posted by the handler run before the answers are read.
        AppRule.settle(1)
        return answers
    }

    @Test
    fun eachHandlerAnswersOverTheBridge() {
        val activity = start()
        val alert = send(activity, "Alert", "show", """{"title":"提示","message":"确认吗","leftText":"取消","rightText":"好"}""")
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("确认吗", shadowOf(dialog).message.toString())
        // Pressing the positive (right) button answers "2".
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRule.settle(1)
        assertEquals(listOf("2"), alert)

        send(activity, "LoadingAlert", "show", """{"message":"加载中"}""")
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading.isShowing)
        // hide must dismiss the same dialog that show opened.
        send(activity, "LoadingAlert", "hide", "")
        assertFalse(loading.isShowing)

        // single() requires exactly one answer, which must parse as a JSON object.
        val os = JSONObject(send(activity, "OS", "info", "").single())
        assertEquals("android", os.getString("os"))
        assertEquals("2.4.2", os.getString("appVersion"))
        assertEquals("1.0.0", os.getString("engVersion"))

        // save answers "true", and get then returns the value stored under the same name.
        assertEquals(listOf("true"), send(activity, "SharePreference", "save", """{"name":"k","value":"v"}"""))
        assertEquals(listOf("v"), send(activity, "SharePreference", "get", """{"name":"k"}"""))

        // The named class is started for a result, with its intent restricted to the app's own
        // package.
        send(activity, "Core", "startActivity", """{"class":"com.dortefen.authenticator.activity.HelpCenterActivity","requestCode":5}""")
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.dortefen.authenticator.activity.HelpCenterActivity", started.intent.component!!.className)
        assertEquals(app.packageName, started.intent.`package`)

        val fetched = send(activity, "NetWork", "fetch", """{"http_url":"http://127.0.0.1:${StandInServer.PORT}/h5/echo?q=hi"}""")
        AppRule.waitFor { fetched.isNotEmpty() }
        val answer = JSONObject(fetched.single())
        assertEquals(200, answer.getInt("code"))
        assertEquals("echo:hi", answer.getString("data"))

        // A fetch to the port after the server's gets code -1 in the answer instead of an HTTP
        // status.
        val failed = send(activity, "NetWork", "fetch", """{"http_url":"http://127.0.0.1:${StandInServer.PORT + 1}/h5/echo"}""")
        AppRule.waitFor { failed.isNotEmpty() }
        assertEquals(-1, JSONObject(failed.single()).getInt("code"))
    }

    @Test
    fun permissionScreenAsksAndReportsGrantAndDenial() {
        val activity = start()
        // Runs the request twice: a grant must answer "true" and a denial "false".
        listOf(PackageManager.PERMISSION_GRANTED to "true", PackageManager.PERMISSION_DENIED to "false").forEach { (grant, expected) ->
            val answer = send(activity, "Core", "requestPermission", """{"permission":["${Manifest.permission.CAMERA}"]}""")
            // The started intent is turned into a running activity here by hand, since Robolectric
            // only records started activities.
            val asked = Robolectric.buildActivity(PermissionActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
            assertEquals(Manifest.permission.CAMERA, shadowOf(asked).lastRequestedPermission.requestedPermissions.single())
            // Once the result is fed in, the bridge must hold exactly the expected answer and the
            // permission screen must be finishing.
            asked.onRequestPermissionsResult(3, arrayOf(Manifest.permission.CAMERA), intArrayOf(grant))
            assertEquals(listOf(expected), answer)
            assertTrue(asked.isFinishing)
        }
    }
}
