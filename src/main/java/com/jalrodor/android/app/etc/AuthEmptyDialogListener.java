package com.jalrodor.android.app.etc;

import android.content.DialogInterface;

/**
 * Close button of the empty auth code dialog; it only dismisses the dialog.
 */
class AuthEmptyDialogListener
    implements android.content.DialogInterface.OnClickListener {

    final ChangePhoneNoSubmitListener owner;

    AuthEmptyDialogListener(ChangePhoneNoSubmitListener changephonenosubmitlistener)
    {
        owner = changephonenosubmitlistener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

}
