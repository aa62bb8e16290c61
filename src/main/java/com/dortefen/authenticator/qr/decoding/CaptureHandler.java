/*
 * Drives the scan loop on the main looper. Each preview frame arrives as DECODE and is decoded on
 * a new thread, and the outcome comes back as DECODE_SUCCEEDED or DECODE_FAILED. A failure asks
 * for another frame. A success hands the result to the activity and stops asking until
 * restartPreviewAndDecode runs. quitSynchronously sets a flag and drops queued messages, so that
 * nothing more reaches the activity afterwards.
 */
package com.dortefen.authenticator.qr.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dortefen.authenticator.activity.MipcaActivityCapture;
import com.dortefen.authenticator.qr.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/** Decodes preview frames off the main thread until one holds a QR code, then hands it on. */
public final class CaptureHandler extends Handler {
    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final MipcaActivityCapture mActivity;
    private boolean mQuit;

    public CaptureHandler(MipcaActivityCapture activity, Vector<BarcodeFormat> decodeFormats,
            String characterSet) {
        // With the main looper, handleMessage and so every call into the activity run on the UI
        // thread, even when the decode thread sends the message.
        super(Looper.getMainLooper());
        mActivity = activity;
        // Constructing the handler requests the first frame at once, so CameraManager.init must
        // already have run.
        restartPreviewAndDecode();
    }

    /** Asks for frames again, after a code was handled. */
    public void restartPreviewAndDecode() {
        mQuit = false;
        mActivity.drawViewfinder();
        CameraManager.get().requestPreviewFrame(this, DECODE);
    }

    @Override
    public void handleMessage(Message message) {
        if (mQuit) {
            return;
        }
        switch (message.what) {
            case DECODE:
                final byte[] frame = (byte[]) message.obj;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Result result = CameraManager.get().decode(frame);
                        // obtainMessage targets this handler, which carries the decode result back
                        // to the main thread.
                        obtainMessage(result == null ? DECODE_FAILED : DECODE_SUCCEEDED, result).sendToTarget();
                    }
                }).start();
                break;
            case DECODE_SUCCEEDED:
                mActivity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                CameraManager.get().requestPreviewFrame(this, DECODE);
                break;
            default:
                break;
        }
    }

    public void quitSynchronously() {
        mQuit = true;
        removeMessages(DECODE);
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
