package com.dortefen.authenticator.qr.camera;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.Result;

import java.io.IOException;

import kotlin.Unit;

/**
 * The scan screen's camera, one for the process: the current app's camera manager under the
 * calls the older scan screen makes.
 */
public final class CameraManager {
    private static CameraManager sInstance;
    private final com.dortefen.authenticator.zxing.camera.CameraManager mCamera;

    private CameraManager(Context context) {
        mCamera = new com.dortefen.authenticator.zxing.camera.CameraManager(context);
    }

    public static void init(Context context) {
        if (sInstance == null) {
            sInstance = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return sInstance;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        mCamera.open(holder);
    }

    public void closeDriver() {
        mCamera.close();
    }

    public Rect getFramingRect() {
        return mCamera.getFramingRect();
    }

    /** The next preview frame goes to the handler as a message with this what and the frame. */
    public void requestPreviewFrame(final Handler handler, final int what) {
        mCamera.requestFrame(frame -> {
            handler.obtainMessage(what, frame).sendToTarget();
            return Unit.INSTANCE;
        });
    }

    public Result decode(byte[] frame) {
        return mCamera.decode(frame);
    }
}
