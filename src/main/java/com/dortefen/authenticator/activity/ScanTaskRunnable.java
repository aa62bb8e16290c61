/*
 * Runs off the main thread, sends the scanned text through HttpUtils and reports the outcome to
 * the screen's handler as a ScanHandler code.
 */
package com.dortefen.authenticator.activity;

import com.dortefen.authenticator.http.HttpUtils;

import org.json.JSONObject;

/** Sends a scanned code to the server and hands its answer to the scan screen. */
class ScanTaskRunnable implements Runnable {
	private final MipcaActivityCapture activity;
	private final String result;

	ScanTaskRunnable(MipcaActivityCapture activity, String result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			JSONObject json = new JSONObject(HttpUtils.getInstance(activity).verifyScan(result));
			if (json.getInt("code") == 0) {
				activity.mHandler.obtainMessage(ScanHandler.VERIFIED).sendToTarget();
			} else {
				// A nonzero code is a refusal; optString gives "" when msg is missing.
				activity.mHandler.obtainMessage(ScanHandler.REFUSED, json.optString("msg")).sendToTarget();
			}
		} catch (Exception e) {
			// Any failure, whether the network or a reply without an int code, is reported as a
			// network error.
			activity.mHandler.obtainMessage(ScanHandler.FAILED, "网络异常，请检查网络").sendToTarget();
		}
	}
}
