/*
 * Opens a date picker on click, seeded with the account screen's stored birth year, month and day.
 */
package com.jalrodor.android.app.etc;

import android.app.DatePickerDialog;
import android.view.View;

class AccountDateClickListener implements View.OnClickListener {

    final AccountActivity activity;

    AccountDateClickListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // The chosen date goes to the activity's dateSetListener, which updates these same fields.
        new DatePickerDialog(activity.context, activity.dateSetListener, activity.birthYear, activity.birthMonth, activity.birthDay).show();
    }

}
