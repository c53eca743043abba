/*
 * Positive button of the update prompt: closes the prompt and opens the progress dialog, which
 * starts the download right away.
 */
package com.jalrodor.android.support;

import android.content.DialogInterface;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	
	UpdateConfirmListener(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.updater.showProgressDialog();
	}
}
