package com.jalrodor.android.app.etc;

import android.view.View;

import com.jalrodor.android.app.R;

class ContactSubmitClickListener
    implements View.OnClickListener {

    final ContactActivity activity;

    ContactSubmitClickListener(ContactActivity contactactivity)
    {
        activity = contactactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String s = activity.emailEdit.getText().toString().trim();
        String s1 = activity.messageEdit.getText().toString().trim();
        if(s.equals(""))
            activity.showErrorDialog(activity.getString(R.string.enter_email));
        else
        if(s1.equals(""))
        {
            activity.showErrorDialog(activity.getString(R.string.enter_message));
        } else
        {
            try
            {
                activity.request = activity.utils.getDeviceInfo();
                activity.request.put("method", "contact");
                activity.request.put("memberKey", activity.preferences.getMemberKey());
                // The email text is sent under the subject key.
                activity.request.put("subject", s);
                activity.request.put("message", s1);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                activity.showErrorDialog(activity.getString(R.string.error_message));
                // Returns here, so no request is started when building the request fails.
                return;
            }
            activity.startRequest();
        }
    }

}
