package com.dortefen.authenticator.activity;

import android.media.MediaPlayer;

/** Rewinds the beep after it plays, so the next scan can play it again. */
class BeepCompletionListener implements MediaPlayer.OnCompletionListener {
	private final MipcaActivityCapture activity;

	BeepCompletionListener(MipcaActivityCapture activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		player.seekTo(0);
	}
}
