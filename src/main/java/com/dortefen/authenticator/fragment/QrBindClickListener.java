package com.dortefen.authenticator.fragment;

import android.content.Intent;
import android.view.View;

import com.dortefen.authenticator.activity.MipcaActivityCapture;

/** The QR-bind button: opens the scan screen, whose return comes back as result 1001. */
class QrBindClickListener implements View.OnClickListener {
	private final VerifyContentFragment fragment;

	QrBindClickListener(VerifyContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), MipcaActivityCapture.class), 1001);
	}
}
