/*
 * Builds the login request from device info, phone number and password, then starts it.
 * GuestActivity.handleResponse acts on the reply through the "login" method.
 */
package com.jalrodor.android.app;

import android.view.View;

import com.jalrodor.android.support.ApiHelper;

class LoginClickListener implements View.OnClickListener {

	final GuestActivity activity;

	LoginClickListener(GuestActivity activity) { this.activity = activity; }

	@Override
	public void onClick(View v) {
		try {
			activity.request = activity.utils.getDeviceInfo();
			activity.request.put("method", "login");
			activity.request.put("phoneNo", activity.phoneInput.getText().toString());
			activity.request.put("password", activity.passwordInput.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		} 
		// startRequest runs even when building the request threw.
		activity.startRequest();
	}

}
