/*
 * When the user cancels the progress dialog, interrupts the request thread if it is still running.
 */
package com.jalrodor.android.ui;

import android.content.DialogInterface;

import com.jalrodor.android.support.ApiHelper;

class CancelListener implements DialogInterface.OnCancelListener {

	final BaseActivity	activity;

	CancelListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		ApiHelper.log("RequestThread.cancel()");

		// The thread is null until the first request starts.
		if (activity.requestThread != null && activity.requestThread.isAlive()) {
			activity.requestThread.interrupt();
		}
	}
}
