/*
 * Mute button handler for video ads that flips three things together: the music stream mute, the
 * speaker icon and the muted flag. It is attached only in playVideoAd, which also sets the
 * AudioManager used here.
 */
package com.jalrodor.android.service;

import android.media.AudioManager;
import android.view.View;

import com.jalrodor.android.app.R;

class MuteToggleListener implements View.OnClickListener {

	final LockScreen lockScreen;
	
	MuteToggleListener(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void onClick(View v) {
		if(lockScreen.muted) {
			lockScreen.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
			lockScreen.muteButton.setImageResource(R.drawable.speaker_on);
			lockScreen.muted = false;
		}
		else {
			lockScreen.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			lockScreen.muteButton.setImageResource(R.drawable.speaker_off);
			lockScreen.muted = true;
		}			
	}

}
