/*
 * Sends the contact form: the trimmed email and message are checked in that order, an empty one
 * shows an error dialog, and otherwise a contact request is built and started.
 */
package com.jalrodor.android.app.etc;

import android.view.View;

import com.jalrodor.android.app.R;

class ContactSubmitClickListener
    implements View.OnClickListener {

    final ContactActivity activity;

    ContactSubmitClickListener(ContactActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        // Trimming first means a field holding only spaces counts as empty.
        String email = activity.emailEdit.getText().toString().trim();
        String message = activity.messageEdit.getText().toString().trim();
        if(email.equals(""))
            activity.showErrorDialog(activity.getString(R.string.enter_email));
        else
        if(message.equals(""))
        {
            activity.showErrorDialog(activity.getString(R.string.enter_message));
        } else
        {
            try
            {
                activity.request = activity.utils.getDeviceInfo();
                activity.request.put("method", "contact");
                activity.request.put("memberKey", activity.preferences.getMemberKey());
                // The email goes under the subject key.
                activity.request.put("subject", email);
                activity.request.put("message", message);
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
                // This path uses the ordinary error dialog, not a fatal one, and the return keeps
                // the request from starting.
                activity.showErrorDialog(activity.getString(R.string.error_message));
                return;
            }
            activity.startRequest();
        }
    }

}
