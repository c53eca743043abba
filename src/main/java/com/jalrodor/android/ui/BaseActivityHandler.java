/*
 * Main-thread handler for request results. Message 2 from RequestRunnable means failure: it hides
 * the dialog, shows a network error and finishes. Any other message clears requesting and runs
 * handleResponse.
 */
package com.jalrodor.android.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jalrodor.android.app.R;

class BaseActivityHandler extends Handler {

	final BaseActivity	activity;

	BaseActivityHandler(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void handleMessage(Message msg) {
		if (msg.what == 2) {
			activity.progressDialog.dismiss();
			Toast.makeText(activity.context, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			if (activity.requesting)
				activity.requesting = false;
			activity.handleResponse();
		}
	}
}
