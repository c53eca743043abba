package com.jalrodor.android.app.etc;

import android.content.DialogInterface;

/**
 * Close button of the empty phone number dialog; it only dismisses the dialog.
 */
class PhoneEmptyDialogListener
    implements android.content.DialogInterface.OnClickListener {

    final ChangePhoneNoSubmitListener owner;

    PhoneEmptyDialogListener(ChangePhoneNoSubmitListener changephonenosubmitlistener)
    {
        owner = changephonenosubmitlistener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        dialogInterface.dismiss();
    }

}
