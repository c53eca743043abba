/*
 * Drives the play-limit countdown on the lock screen. Each tick shows the seconds left and counts
 * one more elapsed second. The finish logs one view, but only for a view-type video ad that is not
 * yet rewarded.
 */
package com.jalrodor.android.service;

import android.os.CountDownTimer;

import com.jalrodor.android.app.R;

class AdCountdownTimer extends CountDownTimer 
{
	final LockScreen lockScreen;
	
	AdCountdownTimer(LockScreen lockScreen, long millisInFuture, long countDownInterval) 
	{
		super(millisInFuture, countDownInterval);
		this.lockScreen = lockScreen;
	}

	@Override
	public void onFinish() 
	{
		lockScreen.remainView.setText("");
		if(lockScreen.remainView.getText().equals("") && !lockScreen.rewarded 
				&& lockScreen.adType.equals(lockScreen.cpvCode) && lockScreen.adMedia.equals(lockScreen.codeTwo)) {
			lockScreen.adManager.logView(lockScreen.adIndex);
			lockScreen.rewarded = true;
		} 
	}

	@Override
	public void onTick(long millisUntilFinished) 
	{
		// The text is shown before elapsedSeconds grows. With playLimit 10, the first tick shows
		// 10, then 9, 8 and so on.
		lockScreen.remainView.setText((lockScreen.playLimit - lockScreen.elapsedSeconds) + lockScreen.getString(R.string.seconds));
		lockScreen.elapsedSeconds++;
	}
}
