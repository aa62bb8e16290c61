/*
 * Dismisses the fragment's confirmDialog on either button; the dialog is read at click time, so
 * the fragment must have set it first.
 */
package com.dortefen.authenticator.fragment;

import com.dortefen.authenticator.view.ConfirmDialog;

/** The OA step's error dialog: either button closes it. */
class ErrorDialogListener implements ConfirmDialog.ClickListenerInterface {
	private final BindOAFragment fragment;

	ErrorDialogListener(BindOAFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void doConfirm() {
		fragment.confirmDialog.dismiss();
	}

	@Override
	public void doCancel() {
		fragment.confirmDialog.dismiss();
	}
}
