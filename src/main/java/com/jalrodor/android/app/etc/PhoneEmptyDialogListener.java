/*
 * Closes the alert shown when the phone number is empty once its close button is pressed; nothing
 * else happens.
 */
package com.jalrodor.android.app.etc;

import android.content.DialogInterface;

class PhoneEmptyDialogListener
    implements DialogInterface.OnClickListener {

    final ChangePhoneNoSubmitListener owner;

    PhoneEmptyDialogListener(ChangePhoneNoSubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
