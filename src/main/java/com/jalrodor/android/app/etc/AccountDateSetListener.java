/*
 * Receives the date picked in the birthday dialog, stores it in the activity's calendar and birth
 * fields, and shows it in the birthday box as year-month-day text.
 */
package com.jalrodor.android.app.etc;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class AccountDateSetListener implements DatePickerDialog.OnDateSetListener {

    final AccountActivity activity;

    AccountDateSetListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // The picker's month is zero-based like Calendar.MONTH, so it is set unchanged; March
        // arrives as 2.
        activity.calendar.set(Calendar.YEAR, year);
        activity.calendar.set(Calendar.MONTH, month);
        activity.calendar.set(Calendar.DAY_OF_MONTH, day);

        // Kept so the next dialog opens on this date.
        activity.birthYear = year;
        activity.birthMonth = month;
        activity.birthDay = day;

        activity.birthdayEdit.setText(new SimpleDateFormat("yyyy-MM-dd").format(activity.calendar.getTime()));
    }
}
