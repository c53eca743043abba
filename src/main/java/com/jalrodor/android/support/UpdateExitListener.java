/*
 * Negative button of the update prompt: declining closes the dialog and ends the whole process
 * with System.exit.
 */
package com.jalrodor.android.support;

import android.content.DialogInterface;

class UpdateExitListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	UpdateExitListener(AppUpdater updater) {
		this.updater = updater;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		System.exit(0);
	}
}
