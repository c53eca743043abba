/*
 * Dialog button handler that only closes the dialog and leaves the activity open.
 */
package com.jalrodor.android.ui;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final BaseActivity	activity;

	DismissClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
