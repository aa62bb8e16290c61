package com.dortefen.authenticator.fragment;

import com.dortefen.authenticator.http.HttpUtils;
import com.dortefen.authenticator.util.SessionManager;

/** Binds the OA account to the phone verified in the phone step, and hands the answer on. */
class BindOATask implements Runnable {
	/** The server's answer: code 0 carries the serial and key. */
	static class Answer {
		int code = -1;
		String msg;
		String serial;
		String key;
	}

	private final BindOAFragment fragment;

	BindOATask(BindOAFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Answer answer;
		try {
			String json = HttpUtils.getInstance(fragment.mContext).bindOA(
					fragment.usernameField.getText().toString(), fragment.passwordField.getText().toString(),
					SessionManager.getInstance().get("mobile"));
			answer = fragment.gson.fromJson(json, Answer.class);
		} catch (Exception e) {
			answer = new Answer();
		}
		fragment.handler.obtainMessage(answer.code == 0 ? BindOAHandler.SUCCESS : BindOAHandler.ERROR, answer)
				.sendToTarget();
	}
}
