/*
 * Counts down the resend wait on the lost-password screen, writing the seconds left into the send
 * button's label on each tick and enabling the phone field and button again when time runs out.
 */
package com.jalrodor.android.app.member;

import android.os.CountDownTimer;

import com.jalrodor.android.app.R;

class LostPasswordCountDownTimer extends CountDownTimer {
	final LostPasswordActivity activity;
	public LostPasswordCountDownTimer(LostPasswordActivity activity, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division rounds down, so 119500 ms left shows as 119.
		activity.sendAuthCodeButton.setText(activity.getString(R.string.member_send_auth_code) + " ("
				+ (millisUntilFinished / 1000) + ")");
	}

	@Override
	public void onFinish() {
		activity.phoneNoEdit.setEnabled(true);
		activity.sendAuthCodeButton.setEnabled(true);
		activity.sendAuthCodeButton.setText(activity.getString(R.string.member_send_auth_code));
	}
}
