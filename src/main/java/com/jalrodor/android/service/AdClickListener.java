/*
 * Click handler for the image ad; each tap opens the lock screen's confirm dialog.
 */
package com.jalrodor.android.service;

import android.view.View;

class AdClickListener implements View.OnClickListener {

	final LockScreen lockScreen;
	
	AdClickListener(LockScreen lockScreen)
	{
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void onClick(View v) {
		lockScreen.showConfirmDialog();
	}

}
