package com.dortefen.authenticator.fragment;

import android.view.View;

/** The OA step's button: submits the account. */
class ConfirmClickListener implements View.OnClickListener {
	private final BindOAFragment fragment;

	ConfirmClickListener(BindOAFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitBind();
	}
}
