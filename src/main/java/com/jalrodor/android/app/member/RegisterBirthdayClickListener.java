/*
 * Opens a date picker at the activity's last chosen birth date, 1 January 1980 at first, and sends
 * the chosen date to the shared date listener.
 */
package com.jalrodor.android.app.member;

import android.app.DatePickerDialog;
import android.view.View;

class RegisterBirthdayClickListener implements View.OnClickListener {
	final RegisterFormActivity activity;

	RegisterBirthdayClickListener(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(activity.context, activity.dateSetListener,
				activity.birthYear, activity.birthMonth, activity.birthDay)
				.show();
	}
}
