/*
 * Submits a new phone number with its auth code: an empty phone field or an empty code field each
 * raises a one-button alert, and only when both are filled does it build a setNewPhoneNo request
 * and start it. A failure while building shows a fatal error dialog instead.
 */
package com.jalrodor.android.app.etc;

import android.app.AlertDialog;
import android.view.View;

import com.jalrodor.android.app.R;

class ChangePhoneNoSubmitListener
    implements View.OnClickListener {

    final ChangePhoneNoActivity activity;

    ChangePhoneNoSubmitListener(ChangePhoneNoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // This checks only for empty text, not length; the phone check comes first, so with both
        // fields empty only the phone alert shows.
        if(activity.phoneNoEdit.getText().toString().equals(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setMessage(activity.getString(R.string.member_empty_phone_no));
            builder.setPositiveButton(activity.getString(R.string.alert_close),
                    new PhoneEmptyDialogListener(this));

            builder.show();
        } else
        if(activity.authCodeEdit.getText().toString().equals(""))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
            builder.setMessage(activity.getString(R.string.member_empty_auth_code));
            builder.setPositiveButton(activity.getString(R.string.alert_close),
                    new AuthEmptyDialogListener(this));

            builder.show();
        } else
        {
            try
            {
                // Device info forms the base of the request, with the member key, number and codes
                // added to it.
                activity.request = activity.utils.getDeviceInfo();
                activity.request.put("method", "setNewPhoneNo");
                activity.request.put("memberKey", activity.preferences.getMemberKey());
                activity.request.put("phoneNo", activity.phoneNoEdit.getText().toString());
                // The server keeps the code it sent and checks authCode, what the user typed;
                // strAuthCode stays empty, as the reply carries no code.
                activity.request.put("strAuthCode", activity.authCode);
                activity.request.put("authCode", activity.authCodeEdit.getText().toString());
                // startRequest runs inside the try, so an exception it throws is also caught and
                // reported through the fatal dialog.
                activity.startRequest();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                activity.showFatalErrorDialog(activity.getString(R.string.error_message));
            }
        }
    }

}
