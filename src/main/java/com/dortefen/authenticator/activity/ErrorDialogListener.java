/*
 * Both buttons of the scan error dialog close it and restart preview and decoding.
 */
package com.dortefen.authenticator.activity;

import com.dortefen.authenticator.qr.decoding.CaptureHandler;
import com.dortefen.authenticator.view.ConfirmDialog;

/** The scan error dialog: closing it starts scanning again. */
class ErrorDialogListener implements ConfirmDialog.ClickListenerInterface {
	private final MipcaActivityCapture activity;
	private final ConfirmDialog dialog;

	ErrorDialogListener(MipcaActivityCapture activity, ConfirmDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void doConfirm() {
		dialog.dismiss();
		// The handler can be null, and then only the dialog closes; otherwise it must be a
		// CaptureHandler for the cast to work.
		if (activity.getHandler() != null) {
			((CaptureHandler) activity.getHandler()).restartPreviewAndDecode();
		}
	}

	@Override
	public void doCancel() {
		doConfirm();
	}
}
