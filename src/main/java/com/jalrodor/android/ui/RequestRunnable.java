package com.jalrodor.android.ui;

import com.jalrodor.android.support.ApiHelper;

import org.json.JSONObject;

/**
 * Runs off the main thread. Any failure, including a body that is not JSON, sends 2. Success sets
 * response first, then sends 1.
 */
class RequestRunnable implements Runnable {
	final BaseActivity	activity;

	RequestRunnable(BaseActivity activity) {
		this.activity = activity;
	}

	public void run() {
		try {
			String http_post_result = ApiHelper.postJson(activity.request);
			activity.response = new JSONObject(http_post_result.trim());
		} catch (Exception e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(2);
			return;
		}
		activity.progressDialog.dismiss();
		activity.handler.sendEmptyMessage(1);
	}
}
