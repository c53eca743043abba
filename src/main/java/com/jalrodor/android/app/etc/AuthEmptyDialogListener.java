/*
 * Closes the alert shown for an empty auth code when its button is pressed, doing nothing else.
 */
package com.jalrodor.android.app.etc;

import android.content.DialogInterface;

class AuthEmptyDialogListener
    implements DialogInterface.OnClickListener {

    final ChangePhoneNoSubmitListener owner;

    AuthEmptyDialogListener(ChangePhoneNoSubmitListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }

}
