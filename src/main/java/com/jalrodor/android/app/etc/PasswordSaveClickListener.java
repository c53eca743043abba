/*
 * Sends the current, new and repeated new password with the member key as an updatePassword
 * request; no field is checked here before sending.
 */
package com.jalrodor.android.app.etc;

import android.view.View;

class PasswordSaveClickListener
    implements View.OnClickListener {

    final PasswordActivity activity;

    PasswordSaveClickListener(PasswordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        try
        {
            activity.request = activity.utils.getDeviceInfo();
            activity.request.put("method", "updatePassword");
            activity.request.put("memberKey", activity.preferences.getMemberKey());
            activity.request.put("nowPassword", activity.nowPassEdit.getText().toString());
            activity.request.put("newPassword", activity.newPassEdit.getText().toString());
            activity.request.put("newRePassword", activity.newRePassEdit.getText().toString());
        }
        catch(Exception exception) { exception.printStackTrace(); }
        // startRequest sits outside the try, so it runs whether or not adding the fields threw.
        activity.startRequest();
    }

}
