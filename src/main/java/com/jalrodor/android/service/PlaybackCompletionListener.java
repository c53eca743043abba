/*
 * Closes the lock screen when the video ad finishes, so the screen ends together with the video.
 */
package com.jalrodor.android.service;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

	final LockScreen lockScreen;

	PlaybackCompletionListener(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		lockScreen.finish();
	}

}
