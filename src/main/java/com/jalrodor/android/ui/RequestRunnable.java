/*
 * Runs one request off the main thread: posts the request JSON, parses the trimmed reply into
 * response and sends message 1, or message 2 on any failure, a non-JSON reply included.
 */
package com.jalrodor.android.ui;

import com.jalrodor.android.support.ApiHelper;

import org.json.JSONObject;

class RequestRunnable implements Runnable {
	final BaseActivity	activity;

	RequestRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			activity.response = new JSONObject(ApiHelper.postJson(activity.request).trim());
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
			return;
		}
		// On failure the handler dismisses the dialog instead.
		activity.progressDialog.dismiss();
		activity.handler.sendEmptyMessage(1);
	}
}
