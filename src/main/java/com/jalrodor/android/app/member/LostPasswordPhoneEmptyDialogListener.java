/*
 * Closes the empty-phone warning and leaves the form as it was, so the user can enter the number
 * and submit again.
 */
package com.jalrodor.android.app.member;

import android.content.DialogInterface;

class LostPasswordPhoneEmptyDialogListener implements DialogInterface.OnClickListener {

	final LostPasswordSubmitListener submitListener;

	LostPasswordPhoneEmptyDialogListener(LostPasswordSubmitListener submitListener) {
		this.submitListener = submitListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
