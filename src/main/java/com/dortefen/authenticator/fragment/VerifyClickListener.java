package com.dortefen.authenticator.fragment;

import android.view.View;

/** The phone step's button: sends the verify SMS. */
class VerifyClickListener implements View.OnClickListener {
	private final BindPhoneFragment fragment;

	VerifyClickListener(BindPhoneFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.requestSmsSend();
	}
}
