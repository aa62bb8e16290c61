package com.dortefen.authenticator.fragment;

import android.os.Message;

/** Picks this attempt's code as the SMS body, then has the screen open the SMS app. */
class SendSmsTask implements Runnable {
	private final BindPhoneFragment fragment;
	private final Message msg;

	SendSmsTask(BindPhoneFragment fragment, Message msg) {
		this.fragment = fragment;
		this.msg = msg;
	}

	@Override
	public void run() {
		fragment.verifyCode = fragment.pickRandomCode();
		fragment.smsBody = fragment.verifyCode;
		msg.what = BindPhoneHandler.COMPOSE;
		fragment.handler.sendMessage(msg);
	}
}
