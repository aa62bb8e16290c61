package com.dortefen.authenticator.activity;

import com.dortefen.authenticator.view.ConfirmDialog;

/** The exit dialog of the bind screen: confirming drops the bind data and leaves. */
class ExitDialogListener implements ConfirmDialog.ClickListenerInterface {
	private final BindActivity activity;
	private final ConfirmDialog dialog;

	ExitDialogListener(BindActivity activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doConfirm() {
		dialog.dismiss();
		BindGuidActivity.clearVerificationData(activity);
		activity.finish();
	}

	@Override
	public void doCancel() {
		dialog.dismiss();
	}
}
