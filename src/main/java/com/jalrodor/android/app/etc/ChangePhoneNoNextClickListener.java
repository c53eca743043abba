/*
 * Checks the phone number before asking for an auth code: under ten characters shows an error,
 * otherwise the activity requests the code.
 */
package com.jalrodor.android.app.etc;

import android.view.View;

import com.jalrodor.android.app.R;

class ChangePhoneNoNextClickListener
    implements View.OnClickListener {

    final ChangePhoneNoActivity activity;

    ChangePhoneNoNextClickListener(ChangePhoneNoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Every character typed counts, so 010-123-45 has ten and passes.
        if(activity.phoneNoEdit.getText().toString().length() < 10)
            activity.showErrorDialog(activity.getString(R.string.member_empty_phone_no));
        else
            activity.requestAuthCode();
    }

}
