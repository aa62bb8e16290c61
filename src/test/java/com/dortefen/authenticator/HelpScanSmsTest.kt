/*
 * Robolectric tests for the help page, QR verification from a camera frame and from a gallery
 * picture, the verification result page and the SMS draft screen. The scan tests render a QR code
 * in one of two ways and then check the VerifySuccedActivity intent that the scanner starts.
 * Either the code goes into an NV21 preview frame handed to the shadow camera's preview callback,
 * or it goes into a PNG reached through a registered content-resolver cursor. setUp takes the
 * StandInServer from AppRule so issueScanCode can supply a code the app accepts. capture must run
 * before result: capture builds the scanner and raises surfaceCreated, and result pops the next
 * started activity.
 */
package com.dortefen.authenticator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.net.Uri
import android.provider.MediaStore
import android.telephony.SmsManager
import android.view.KeyEvent
import android.view.SurfaceView
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.dortefen.authenticator.activity.HelpCenterActivity
import com.dortefen.authenticator.activity.MipcaActivityCapture
import com.dortefen.authenticator.activity.SendMessageActivity
import com.dortefen.authenticator.activity.VerifySuccedActivity
import com.dortefen.authenticator.zxing.camera.CameraManager
import com.dortefen.standin.StandInServer
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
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
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HelpScanSmsTest {
    /**
     * Reassigned before every test; only the scan tests use it, to issue codes.
     */
    private lateinit var server: StandInServer

    @Before
    fun setUp() {
        server = AppRule.server()
    }


    /**
     * Each vararg array is one row in column order, so cursor(listOf("address", "body", "date"),
     * a, b) yields a two-row cursor to register with a shadow content resolver.
     */
    private fun cursor(columns: List<String>, vararg rows: Array<Any>) =
        RoboCursor().apply {
            setColumnNames(columns)
            setResults(arrayOf(*rows))
        }

    @Test
    fun helpCenterLoadsThePageAndBackGoesThroughItsHistoryFirst() {
        val activity = Robolectric.buildActivity(HelpCenterActivity::class.java).setup().get()
        val web = shadowOf(activity.findViewById<WebView>(R.id.help_webview))
        assertEquals("http://authenticator.example/help/index.html", web.lastLoadedUrl)
        // While there is history, the back key must call goBack exactly once and leave the
        // activity open; once there is none, the top bar's back button finishes it.
        web.setCanGoBack(true)
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, web.goBackInvocations)
        assertFalse(activity.isFinishing)
        web.setCanGoBack(false)
        activity.findViewById<View>(R.id.topbar_back).performClick()
        assertTrue(activity.isFinishing)
    }

    /**
     * Each true module of the 300x300 matrix is painted black and every other pixel white, giving
     * a picture the gallery path can decode.
     */
    private fun qrBitmap(text: String): Bitmap {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300)
        val bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)
        for (y in 0 until 300) for (x in 0 until 300) bitmap.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        return bitmap
    }

    /** A preview frame (NV21) of white with the text's QR code in the framing area. */
    private fun frame(manager: CameraManager, text: String): ByteArray {
        val (width, height) = manager.previewSize!!
        // NV21 holds width*height luma bytes and then half as many interleaved chroma bytes, so a
        // 640x480 preview needs 307200 + 153600 = 460800 bytes. Luma -1 (0xFF) is white and chroma
        // -128 (0x80) is neutral.
        val data = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        val rect = manager.getFramingRectInPreview()!!
        // Four fifths of the framing rect's shorter side, so a 200x150 rect gives 120 and the
        // whole code lies inside the area the decoder reads.
        val side = minOf(rect.width(), rect.height()) * 4 / 5
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
        for (y in 0 until side) for (x in 0 until side) {
            // Only the luma plane is touched: the byte at row centerY - side/2 + y and column
            // centerX - side/2 + x is set to 0, which is black.
            if (matrix[x, y]) data[(rect.centerY() - side / 2 + y) * width + rect.centerX() - side / 2 + x] = 0
        }
        return data
    }

    private fun capture(): MipcaActivityCapture {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        // The device's media player knows the beep as a 100 ms sound.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val activity = Robolectric.buildActivity(MipcaActivityCapture::class.java).setup().get()
        val holder = activity.findViewById<SurfaceView>(R.id.preview_view).holder as ShadowSurfaceView.FakeSurfaceHolder
        // FakeSurfaceHolder never raises surfaceCreated by itself, so the callbacks are called
        // here. toList() copies them first, so a callback that adds or removes one cannot disturb
        // the loop.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder) }
        return activity
    }

    private fun result(activity: Activity): Intent {
        // Waits until the scanner has started something, then pops that intent and requires it to
        // target VerifySuccedActivity; callers read its extras.
        AppRule.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VerifySuccedActivity::class.java.name, intent.component!!.className)
        return intent
    }

    @Test
    fun previewFrameWithAnIssuedCodeEndsVerifiedAndAnUnknownOneFailed() {
        val activity = capture()
        // The zxing CameraManager sits in the "mCamera" field of the qr.camera singleton, and its
        // "camera" field holds the android Camera whose shadow delivers frames.
        val manager = ReflectionHelpers.getField<CameraManager>(
            com.dortefen.authenticator.qr.camera.CameraManager.get(), "mCamera")
        val camera = shadowOf(ReflectionHelpers.getField<Camera>(manager, "camera"))
        // invokePreviewCallback hands the frame to the scanner as if the camera had captured it;
        // an issued code must end with is_succed true.
        camera.invokePreviewCallback(frame(manager, server.issueScanCode()))
        assertTrue(result(activity).getBooleanExtra("is_succed", false))

        // The manager object is reused, but its camera is read again because the second capture
        // may have opened a new Camera.
        val again = capture()
        val camera2 = shadowOf(ReflectionHelpers.getField<Camera>(manager, "camera"))
        camera2.invokePreviewCallback(frame(manager, "scan-unknown"))
        val failed = result(again)
        assertFalse(failed.getBooleanExtra("is_succed", true))
        // An unknown code fails, and the failure reason travels in the error_info extra.
        assertEquals("二维码无效或已过期", failed.getStringExtra("error_info"))
    }

    @Test
    fun galleryPictureWithAnIssuedCodeEndsVerified() {
        val activity = capture()
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "qr.png")
        // The PNG is written at quality 100 into the cache dir, so the cursor's DATA column can
        // point at a real path.
        file.outputStream().use { qrBitmap(server.issueScanCode()).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val picked = Uri.parse("content://gallery.example/images/7")
        // The activity is expected to resolve the picked content URI to a file path through this
        // one-row DATA cursor.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).setCursor(picked, cursor(listOf(MediaStore.Images.Media.DATA), arrayOf(file.path)))
        // As Android delivers the gallery's answer to request 100.
        ReflectionHelpers.callInstanceMethod<Any>(activity, "onActivityResult",
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, 100),
            ReflectionHelpers.ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK),
            ReflectionHelpers.ClassParameter.from(Intent::class.java, Intent().setData(picked)))
        assertTrue(result(activity).getBooleanExtra("is_succed", false))
    }

    @Test
    fun resultPageShowsTheOutcomeTheErrorAndToday() {
        val intent = Intent(RuntimeEnvironment.getApplication(), VerifySuccedActivity::class.java)
            .putExtra("is_succed", false).putExtra("error_info", "二维码无效或已过期")
        val activity = Robolectric.buildActivity(VerifySuccedActivity::class.java, intent).setup().get()
        assertEquals("验证失败", activity.findViewById<TextView>(R.id.succed_txt).text.toString())
        assertEquals("错误信息：二维码无效或已过期", activity.findViewById<TextView>(R.id.verify_error).text.toString())
        assertEquals("验证时间：" + SimpleDateFormat("yyyy.MM.dd").format(Date()),
            activity.findViewById<TextView>(R.id.verify_time).text.toString())
    }

    @Test
    fun smsDraftListsTheMessagesSentToTheNumberAndSendsOrCancels() {
        // There are two sent messages and only the first is to 106900009, so the list keeps one
        // row. Its date column shows 1_700_000_000_000 ms formatted as yyyy-MM-dd HH:mm:ss in the
        // default zone.
        val sent = cursor(listOf("address", "body", "date"),
            arrayOf("106900009", "1234", 1_700_000_000_000L), arrayOf("10086", "other", 1_700_000_100_000L))
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).setCursor(Uri.parse("content://sms/sent"), sent)
        val intent = Intent(RuntimeEnvironment.getApplication(), SendMessageActivity::class.java)
            .putExtra("sendTo", "106900009").putExtra("send_body", "5678")
        val activity = Robolectric.buildActivity(SendMessageActivity::class.java, intent).setup().get()
        assertEquals(1, activity.findViewById<ListView>(R.id.list).adapter.count)
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(1_700_000_000_000L)),
            (activity.findViewById<ListView>(R.id.list).adapter.getItem(0) as Map<*, *>)["date"])
        // The screen must close the sent-box cursor after reading it.
        assertTrue(sent.isClosed)
        activity.findViewById<View>(R.id.send).performClick()
        // Tapping send must text send_body to sendTo through SmsManager and then finish the
        // screen.
        val params = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("106900009", params.destinationAddress)
        assertEquals("5678", params.text)
        assertTrue(activity.isFinishing)

        // A second screen built from the same intent checks the cancel path: result
        // RESULT_CANCELED and the screen finishing.
        val cancelled = Robolectric.buildActivity(SendMessageActivity::class.java, intent).setup().get()
        cancelled.findViewById<View>(R.id.send_cancel).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertTrue(cancelled.isFinishing)
    }
}
