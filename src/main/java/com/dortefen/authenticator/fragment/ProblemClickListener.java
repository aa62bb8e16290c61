/*
 * Starts the help center from the verify screen, building the intent from the fragment's host
 * activity when the click happens, with no result expected back.
 */
package com.dortefen.authenticator.fragment;

import android.content.Intent;
import android.view.View;

import com.dortefen.authenticator.activity.HelpCenterActivity;

/** The problem link: opens the help center. */
class ProblemClickListener implements View.OnClickListener {
	private final VerifyContentFragment fragment;

	ProblemClickListener(VerifyContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(fragment.getActivity(), HelpCenterActivity.class));
	}
}
