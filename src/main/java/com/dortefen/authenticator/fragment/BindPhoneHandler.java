/*
 * Runs on the main looper and writes the results into BindPhoneFragment's fields and views. READY
 * must arrive before COMPOSE, because composing uses the phone number that READY stored.
 */
package com.dortefen.authenticator.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.dortefen.authenticator.R;

/** Brings the phone step's background results to the screen. */
class BindPhoneHandler extends Handler {
	static final int READY = 1;
	static final int START_FAILED = 2;
	static final int COMPOSE = 3;
	static final int TICK = 4;
	static final int TIMEOUT = 5;
	static final int VERIFIED = 6;

	private final BindPhoneFragment fragment;

	BindPhoneHandler(BindPhoneFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case READY:
			// obj holds the codes, and the message's data bundle holds the phone number.
			fragment.codes = (SparseArray<String>) msg.obj;
			fragment.phoneNumber = msg.getData().getString("phone");
			setIntro("点击下方按钮，发送验证短信至 " + fragment.phoneNumber);
			break;
		case START_FAILED:
			setIntro("网络异常，请稍后再试");
			break;
		case COMPOSE:
			fragment.composeSms(fragment.phoneNumber, fragment.smsBody);
			break;
		case TICK:
			// The button may be gone, and then the tick is dropped.
			if (fragment.verifyButton != null) {
				// arg1 carries the count shown; for example, 42 gives "重新发送(42)".
				fragment.verifyButton.setText("重新发送(" + msg.arg1 + ")");
			}
			break;
		case TIMEOUT:
			if (fragment.verifyButton != null) {
				fragment.verifyButton.setText("发送验证短信");
				// TIMEOUT restores the label and enables the button again for another send.
				fragment.verifyButton.setEnabled(true);
			}
			break;
		case VERIFIED:
			if (fragment.callback != null) {
				fragment.callback.showOAStep();
			}
			break;
		default:
			break;
		}
	}

	private void setIntro(String text) {
		View view = fragment.getView();
		// With no view, the intro text is not set.
		if (view != null) {
			((TextView) view.findViewById(R.id.introduce_label)).setText(text);
		}
	}
}
