package com.dortefen.authenticator.activity;

/** Decodes the picture picked from the gallery and hands the result to the scan screen. */
class DecodeRunnable implements Runnable {
	private final MipcaActivityCapture activity;

	DecodeRunnable(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.mHandler.obtainMessage(ScanHandler.DECODED, activity.decodeImage(activity.imagePath)).sendToTarget();
	}
}
