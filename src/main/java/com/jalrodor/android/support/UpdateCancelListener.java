/*
 * Negative button of the progress dialog: sets cancelled, which ends the download loop after its
 * current chunk, and finishes the activity.
 */
package com.jalrodor.android.support;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {
	final AppUpdater updater;
	UpdateCancelListener(AppUpdater updater) {
		this.updater = updater;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.updater.cancelled = true;
		this.updater.activity.finish();
	}
}
