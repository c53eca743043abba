/*
 * Applies the download thread's message codes on the handler's thread: it updates the progress
 * views, starts installation, or closes the progress dialog and shows a fatal error through the
 * activity.
 */
package com.jalrodor.android.support;

import android.os.Handler;
import android.os.Message;

import com.jalrodor.android.app.R;

class UpdateHandler extends Handler {

	final AppUpdater updater;
	
	UpdateHandler(AppUpdater updater) {
		this.updater = updater;
	}
	
	// 1: progress, 2: download finished, 3: no storage, 4: network error
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Values are read when the message is handled, not when it was sent, so a queued
			// message may show a later count.
			updater.progressBar.setProgress(updater.progress);
			updater.messageView.setText(updater.progressText);
			break;
		case 2:
			updater.installApk();
			break;
		case 3:
			updater.dialog.dismiss();
			updater.activity.showFatalErrorDialog(updater.context.getString(R.string.not_mounted_internal_sd_card));
			break;
		case 4:
			updater.dialog.dismiss();
			updater.activity.showFatalErrorDialog(updater.context.getString(R.string.network_error));
			break;
		default:
			break;
		}
	}
}
