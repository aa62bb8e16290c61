/*
 * Tests the login scan flow in MainActivity. Camera frames go to ScanFragment, a decoded login
 * request id opens ScanResultFragment with the platform name, and the login button confirms the
 * request with the server. frame draws an optional QR code into an NV21 preview inside the
 * camera's framing area; a null text gives a blank frame. The test grants CAMERA and raises
 * surfaceCreated by hand, then delivers frames through the shadow Camera reached via
 * ScanFragment's cameraManager field.
 */
package com.dortefen.authenticator

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Camera
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import com.dortefen.authenticator.ui.MainFragment
import com.dortefen.authenticator.ui.ScanFragment
import com.dortefen.authenticator.ui.ScanResultFragment
import com.dortefen.authenticator.zxing.camera.CameraManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSurfaceView
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScanTest {
    /** A preview frame (NV21) of white with the text's QR code in the middle of the framing area. */
    private fun frame(manager: CameraManager, text: String?): ByteArray {
        val (width, height) = manager.previewSize!!
        // Same NV21 layout as the camera uses: width*height white luma bytes, then half as many
        // neutral chroma bytes.
        val data = ByteArray(width * height * 3 / 2) { if (it < width * height) -1 else -128 }
        if (text != null) {
            val rect = manager.getFramingRectInPreview()!!
            val side = minOf(rect.width(), rect.height()) * 4 / 5
            val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side)
            // left and top center the code in the framing rect; index (top + y) * width + left + x
            // is the luma byte for each module.
            val left = rect.centerX() - side / 2
            val top = rect.centerY() - side / 2
            for (y in 0 until side) for (x in 0 until side) {
                if (matrix[x, y]) data[(top + y) * width + left + x] = 0
            }
        }
        return data
    }

    @Test
    fun scannedRequestShowsItsPlatformAndLoginConfirmsIt() {
        val server = AppRule.server()
        val activity = AppRule.startBound("zhangsan" to "zs123456").get()
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.fragment<MainFragment>()!!.requireView().findViewById<View>(R.id.btnScan).performClick()
        AppRule.settle()
        val scan = activity.fragment<ScanFragment>()!!
        val holder = scan.requireView().findViewById<SurfaceView>(R.id.surfaceView).holder as ShadowSurfaceView.FakeSurfaceHolder
        // FakeSurfaceHolder never creates a surface itself, so surfaceCreated is raised here to
        // start the preview.
        holder.callbacks.forEach { it.surfaceCreated(holder) }
        val manager = ReflectionHelpers.getField<CameraManager>(scan, "cameraManager")
        val camera = shadowOf(ReflectionHelpers.getField<Camera>(manager, "camera"))

        // A frame with no code must leave the scanner open.
        camera.invokePreviewCallback(frame(manager, null))
        AppRule.settle()
        assertTrue(activity.fragment<ScanFragment>() != null)

        // The request id is the QR text, and the result page must show the name registered for it.
        val requestId = server.createLoginRequest("OA系统")
        camera.invokePreviewCallback(frame(manager, requestId))
        AppRule.waitFor {
            activity.fragment<ScanResultFragment>()?.view?.findViewById<TextView>(R.id.imageView2)?.text?.isNotEmpty() == true
        }
        val result = activity.fragment<ScanResultFragment>()!!.requireView()
        assertNull(activity.fragment<ScanFragment>())
        assertEquals("OA系统", result.findViewById<TextView>(R.id.imageView2).text.toString())
        val mark = result.findViewById<View>(R.id.rightMarkView)
        // Draws the mark view into a bitmap and reports whether any pixel is not fully
        // transparent, that is, whether anything is drawn.
        fun marked() = Bitmap.createBitmap(mark.width, mark.height, Bitmap.Config.ARGB_8888).let {
            mark.draw(Canvas(it))
            IntArray(it.width * it.height).apply { it.getPixels(this, 0, it.width, 0, 0, it.width, it.height) }.any { pixel -> pixel != 0 }
        }
        // Nothing is drawn before confirmation.
        assertFalse(marked())

        // With the request gone, confirmation fails with a toast and the cancel button stays
        // visible.
        server.loginRequests.remove(requestId)
        result.findViewById<View>(R.id.btnLogin).performClick()
        AppRule.waitFor { ShadowToast.getTextOfLatestToast() == "登录确认失败" }
        assertEquals("登录确认失败", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.btnCancel).visibility)

        // Once the request is restored, the login is confirmed for the bound user. 500 ms later
        // the mark is drawn, and after a further second the result page is gone.
        server.loginRequests[requestId] = "OA系统"
        result.findViewById<View>(R.id.btnLogin).performClick()
        AppRule.waitFor { server.confirmed[requestId] != null }
        assertEquals("zhangsan", server.confirmed[requestId])
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500))
        assertTrue(marked())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        AppRule.settle()
        assertNull(activity.fragment<ScanResultFragment>())
    }
}
