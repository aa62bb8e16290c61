package com.dortefen.authenticator.zxing.camera

import android.content.Context
import android.graphics.Rect
import android.hardware.Camera
import android.view.SurfaceHolder
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Opens the back camera on a preview surface and hands on single preview frames. The framing
 * rectangle is a centred square on the screen; the same area in preview pixels is where codes
 * are looked for.
 */
@Suppress("DEPRECATION")
class CameraManager(private val context: Context) {
    private var camera: Camera? = null
    private var framingRect: Rect? = null
    private var framingRectInPreview: Rect? = null

    /** The preview's width and height once the camera is open. */
    var previewSize: Pair<Int, Int>? = null
        private set

    fun open(holder: SurfaceHolder) {
        if (camera != null) return
        val opened = Camera.open() ?: return
        val parameters = opened.parameters
        parameters.supportedPreviewSizes?.filter { it.width <= 1280 }?.maxByOrNull { it.width * it.height }
            ?.let { parameters.setPreviewSize(it.width, it.height) }
        opened.parameters = parameters
        opened.setPreviewDisplay(holder)
        opened.startPreview()
        val size = opened.parameters.previewSize
        previewSize = size.width to size.height
        camera = opened
    }

    fun close() {
        camera?.let {
            it.setOneShotPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
        framingRectInPreview = null
    }

    /** Asks for the next preview frame. */
    fun requestFrame(callback: (ByteArray) -> Unit) {
        camera?.setOneShotPreviewCallback { data, _ -> if (data != null) callback(data) }
    }

    /** The QR code in the framing area of a preview frame, or null when there is none. */
    fun decode(frame: ByteArray): Result? {
        val (width, height) = previewSize ?: return null
        val rect = getFramingRectInPreview() ?: return null
        return try {
            val source = PlanarYUVLuminanceSource(frame, width, height, rect.left, rect.top, rect.width(), rect.height(), false)
            QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        }
    }

    fun getFramingRect(): Rect? {
        if (framingRect == null) {
            val metrics = context.resources.displayMetrics
            val side = minOf(metrics.widthPixels, metrics.heightPixels) * 5 / 8
            val left = (metrics.widthPixels - side) / 2
            val top = (metrics.heightPixels - side) / 2
            framingRect = Rect(left, top, left + side, top + side)
        }
        return framingRect
    }

    fun getFramingRectInPreview(): Rect? {
        if (framingRectInPreview == null) {
            val frame = getFramingRect() ?: return null
            val (width, height) = previewSize ?: return null
            val metrics = context.resources.displayMetrics
            framingRectInPreview = Rect(
                frame.left * width / metrics.widthPixels, frame.top * height / metrics.heightPixels,
                frame.right * width / metrics.widthPixels, frame.bottom * height / metrics.heightPixels
            )
        }
        return framingRectInPreview
    }
}
