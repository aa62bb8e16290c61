package com.dortefen.authenticator.fragment;

import android.view.View;

import com.dortefen.authenticator.util.MenuToggleEvent;

import org.greenrobot.eventbus.EventBus;

/** The verify screen's menu button: asks the activity to open its sliding menu. */
class CancelClickListener implements View.OnClickListener {
	private final VerifyContentFragment fragment;

	CancelClickListener(VerifyContentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		EventBus.getDefault().post(new MenuToggleEvent(fragment.getClass().getSimpleName()));
	}
}
