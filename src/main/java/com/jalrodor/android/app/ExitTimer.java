/*
 * Two-press exit window for DashBoardActivity: constructing it sets exiting to true, and onFinish
 * clears it after the given time, which is 2000 ms as DashBoardActivity starts it.
 */
package com.jalrodor.android.app;

import android.os.CountDownTimer;

class ExitTimer extends CountDownTimer {

	final DashBoardActivity activity;

	public ExitTimer(DashBoardActivity activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity; 
		activity.exiting = true;
	}

	@Override
	public void onFinish() {
		activity.exiting = false;
	}

	@Override
	public void onTick(long millisUntilFinished) {}

}
