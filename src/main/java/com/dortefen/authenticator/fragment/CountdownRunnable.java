package com.dortefen.authenticator.fragment;

import com.dortefen.authenticator.http.HttpUtils;
import com.dortefen.authenticator.util.SessionManager;

import org.json.JSONObject;

/**
 * Counts 60 seconds down, asking the server each second whether the verify SMS arrived; a verified
 * phone is kept in the session for the OA step.
 */
class CountdownRunnable implements Runnable {
	private static final int SECONDS = 60;
	private final BindPhoneFragment fragment;

	CountdownRunnable(BindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		for (int left = SECONDS; left > 0; left--) {
			try {
				JSONObject json = new JSONObject(
						HttpUtils.getInstance(fragment.hostActivity).checkPhoneVerified(fragment.verifyCode));
				if (json.optBoolean("verified")) {
					SessionManager.getInstance().put("mobile", json.getString("mobile"));
					fragment.handler.sendEmptyMessage(BindPhoneHandler.VERIFIED);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			fragment.handler.obtainMessage(BindPhoneHandler.TICK, left, 0).sendToTarget();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
		fragment.handler.sendEmptyMessage(BindPhoneHandler.TIMEOUT);
	}
}
