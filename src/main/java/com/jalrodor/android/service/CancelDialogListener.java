/*
 * Cancel button handler for the confirm dialog; it only dismisses the dialog and leaves the ad
 * screen open.
 */
package com.jalrodor.android.service;

import android.view.View;

class CancelDialogListener implements View.OnClickListener {
	
	final LockScreen lockScreen;
	
	CancelDialogListener(LockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void onClick(View v) {
		lockScreen.confirmDialog.dismiss();
	}
}
