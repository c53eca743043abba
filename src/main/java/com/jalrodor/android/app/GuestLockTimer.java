/*
 * Countdown that keeps the guest activity's exiting flag true from the moment it is built until
 * the countdown finishes; its ticks do nothing.
 */
package com.jalrodor.android.app;

import android.os.CountDownTimer;

class GuestLockTimer extends CountDownTimer {
	
	final GuestActivity activity;
	
	public GuestLockTimer(GuestActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
		
		// The flag is set here, before start() is called, and cleared only by onFinish, so a
		// cancelled timer leaves the flag true.
		this.activity.exiting = true;
	}

	@Override
	public void onFinish() {
		this.activity.exiting = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

}
