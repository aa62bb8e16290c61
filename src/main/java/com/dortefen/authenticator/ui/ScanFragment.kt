/*
 * Owns a camera manager for the scan screen. Creating the surface opens the camera, asking for
 * permission first when needed, and requests a frame. Each frame is decoded on its own thread, and
 * the result is posted to the main thread. There the fragment either asks for another frame or
 * swaps this screen for the result screen. Destroying the surface or the view closes the camera.
 */
package com.dortefen.authenticator.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.dortefen.authenticator.ActivityHelper
import com.dortefen.authenticator.R
import com.dortefen.authenticator.zxing.ViewfinderView
import com.dortefen.authenticator.zxing.camera.CameraManager
import kotlin.concurrent.thread

/** The camera preview under the viewfinder; a QR code's text is a login request to confirm. */
class ScanFragment : BaseFragment(), SurfaceHolder.Callback {
    private lateinit var cameraManager: CameraManager
    /**
     * Kept so that a permission granted later can start the camera on the surface that asked;
     * cleared when the surface is destroyed.
     */
    private var holder: SurfaceHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_scan, container, false)
        cameraManager = CameraManager(inflater.context)
        root.findViewById<ViewfinderView>(R.id.viewfinderView).setCameraManager(cameraManager)
        root.findViewById<SurfaceView>(R.id.surfaceView).holder.addCallback(this)
        return root
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        this.holder = holder
        if (ActivityHelper.hasPermission(requireContext(), Manifest.permission.CAMERA)) {
            start(holder)
        } else {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A dismissed request gives an empty result, so firstOrNull is null and the camera stays
        // closed.
        if (requestCode == CAMERA_REQUEST && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            holder?.let { start(it) }
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        this.holder = null
        cameraManager.close()
    }

    private fun start(holder: SurfaceHolder) {
        cameraManager.open(holder)
        cameraManager.requestFrame(::decode)
    }

    /** Looks for a QR code in the framing area of the frame; with none, waits for the next frame. */
    private fun decode(frame: ByteArray) {
        thread {
            // With no code found, the loop requests exactly one new frame, so only one frame is
            // being decoded at a time.
            val text = cameraManager.decode(frame)?.text
            Handler(Looper.getMainLooper()).post {
                // The fragment may have left while the thread ran; with no activity, nothing is
                // requested or shown.
                val activity = activity ?: return@post
                if (text == null) {
                    cameraManager.requestFrame(::decode)
                } else {
                    // Pops this screen before adding the result, so going back from the result
                    // skips the camera.
                    fragmentManager?.popBackStackImmediate()
                    ActivityHelper.addFragment(activity, ScanResultFragment.get(text))
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cameraManager.close()
    }

    companion object {
        private const val CAMERA_REQUEST = 24
    }
}
