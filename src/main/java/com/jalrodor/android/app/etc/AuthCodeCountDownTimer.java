/*
 * Drives the send-auth-code button during a countdown: each tick shows the seconds left on it, and
 * at the end the phone field and button are enabled again with the plain label.
 */
package com.jalrodor.android.app.etc;

import android.os.CountDownTimer;

import com.jalrodor.android.app.R;

class AuthCodeCountDownTimer extends CountDownTimer
{

    final ChangePhoneNoActivity activity;

    public AuthCodeCountDownTimer(ChangePhoneNoActivity activity, long millisInFuture, long countDownInterval)
    {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish()
    {
        activity.phoneNoEdit.setEnabled(true);
        activity.sendAuthButton.setEnabled(true);
        activity.sendAuthButton.setText(activity.getString(R.string.member_send_auth_code));
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
        // Integer division drops the fraction, so 59,500 ms shows as 59.
        activity.sendAuthButton.setText(activity.getString(R.string.member_send_auth_code) + " (" + millisUntilFinished / 1000L + ")");
    }

}
