/*
 * Closes the empty-auth-code warning and leaves the form as it was, so the user can enter the code
 * and submit again.
 */
package com.jalrodor.android.app.member;

import android.content.DialogInterface;

class LostPasswordAuthCodeEmptyDialogListener implements DialogInterface.OnClickListener {

	final LostPasswordSubmitListener submitListener;
	
	LostPasswordAuthCodeEmptyDialogListener(LostPasswordSubmitListener submitListener) {
		this.submitListener = submitListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
