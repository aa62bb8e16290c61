package com.dortefen.authenticator.fragment;

import android.content.Intent;
import android.view.View;

import com.dortefen.authenticator.activity.BindGuidActivity;

/** The dynamic-bind button: opens the bind guide, whose return comes back as result 11. */
class DynamicBindClickListener implements View.OnClickListener {
	private final VerifyContentFragment fragment;

	DynamicBindClickListener(VerifyContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivityForResult(new Intent(fragment.getActivity(), BindGuidActivity.class), 11);
	}
}
