/*
 * Dialog button handler that finishes the owning activity; showFatalErrorDialog uses it so the
 * error closes the screen.
 */
package com.jalrodor.android.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
	final BaseActivity	activity;

	FinishClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
