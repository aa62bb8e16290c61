/*
 * Asks the server for the verify SMS details and sends the phone step's handler one message: READY
 * with the codes and the phone number, or START_FAILED when anything below throws.
 */
package com.dortefen.authenticator.fragment;

import android.os.Message;
import android.util.SparseArray;

import com.dortefen.authenticator.http.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Fetches the number the verify SMS goes to and the codes it may carry. */
class CountdownStartTask implements Runnable {
	private final BindPhoneFragment fragment;

	CountdownStartTask(BindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// Starts as START_FAILED, so any exception below still leaves one message to send and
		// failure needs no branch of its own.
		Message msg = fragment.handler.obtainMessage(BindPhoneHandler.START_FAILED);
		try {
			JSONObject json = new JSONObject(HttpUtils.getInstance(fragment.getActivity()).getPhoneVerifyCodes());
			JSONArray list = json.getJSONArray("codes");
			// Codes are keyed by their position in the server's list, e.g. ["a","b"] becomes
			// {0:"a", 1:"b"}.
			SparseArray<String> codes = new SparseArray<String>();
			for (int i = 0; i < list.length(); i++) {
				codes.put(i, list.getString(i));
			}
			msg = fragment.handler.obtainMessage(BindPhoneHandler.READY, codes);
			msg.getData().putString("phone", json.getString("phone"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		fragment.handler.sendMessage(msg);
	}
}
