/*
 * Runs on the main looper and turns message codes from the scan's background work into screen
 * actions. DECODED carries a zxing Result, or null, from DecodeRunnable; the other codes carry the
 * server's answer from ScanTaskRunnable.
 */
package com.dortefen.authenticator.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.zxing.Result;

/** Brings the scan screen's background results to it: a decoded picture, or the server's answer. */
class ScanHandler extends Handler {
	static final int DECODED = 1;
	static final int VERIFIED = 2;
	static final int REFUSED = 3;
	static final int FAILED = 4;

	private final MipcaActivityCapture activity;

	ScanHandler(MipcaActivityCapture activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DECODED:
			activity.progressDialog.dismiss();
			// Null means no code was found in the picked picture, and the screen stays open for
			// another try.
			if (msg.obj == null) {
				Toast.makeText(activity, "扫描失败", Toast.LENGTH_SHORT).show();
			} else {
				activity.handleDecode((Result) msg.obj, activity.scanBitmap);
			}
			break;
		case VERIFIED:
		case REFUSED:
			activity.progressDialog.dismiss();
			Intent intent = new Intent(activity, VerifySuccedActivity.class);
			// is_succed is true only for VERIFIED, whose message has no obj, so error_info is null
			// in that case.
			intent.putExtra("is_succed", msg.what == VERIFIED);
			intent.putExtra("error_info", (String) msg.obj);
			activity.startActivity(intent);
			activity.finish();
			break;
		case FAILED:
			activity.showScanError((String) msg.obj);
			break;
		default:
			break;
		}
	}
}
