/*
 * Guards the send-code button: a phone number shorter than 10 characters, including an empty one,
 * gets an error dialog; anything longer makes the activity send the code.
 */
package com.jalrodor.android.app.member;

import android.view.View;

import com.jalrodor.android.app.R;

class LostPasswordSendCodeListener implements View.OnClickListener {
	final LostPasswordActivity activity;

	LostPasswordSendCodeListener(LostPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.phoneNoEdit.getText().toString().length() < 10) {
			activity.showErrorDialog(activity
					.getString(R.string.member_empty_phone_no));
		} else {
			activity.sendAuthCode();
		}
	}
}
