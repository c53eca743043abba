/*
 * One-shot timer that starts the lock screen's slide-out when it finishes; its ticks do nothing.
 */
package com.jalrodor.android.service;

import android.os.CountDownTimer;

class SlideOutTimer extends CountDownTimer
{

	final LockScreen lockScreen;
	
	SlideOutTimer(LockScreen lockScreen, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		
		this.lockScreen = lockScreen;
	}

	@Override
	public void onFinish() {
		lockScreen.slideOutLayout();
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}
	
}
