/*
 * Stores a picked birth date in the activity's calendar and birth fields, so the picker reopens at
 * that date, and shows it as yyyy-MM-dd.
 */
package com.jalrodor.android.app.member;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class RegisterDateSetListener implements DatePickerDialog.OnDateSetListener {
	final RegisterFormActivity activity;

	RegisterDateSetListener(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		activity.calendar.set(Calendar.YEAR, year);
		activity.calendar.set(Calendar.MONTH, monthOfYear);
		activity.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

		activity.birthYear = year;
		activity.birthMonth = monthOfYear;
		activity.birthDay = dayOfMonth;

		// monthOfYear is zero-based like Calendar.MONTH, so 5 March 1990 arrives as (1990, 2, 5)
		// and is shown as 1990-03-05.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		activity.birthdayEdit.setText(format.format(activity.calendar
				.getTime()));
	}
}
