/*
 * Checks and sends the password-reset form. An empty phone number or auth code shows a warning
 * dialog and stops. Otherwise a setNewPassword request is built on the activity's shared request
 * map and started, and the activity's handleResponse handles the reply.
 */
package com.jalrodor.android.app.member;

import android.app.AlertDialog;
import android.view.View;

import com.jalrodor.android.app.R;

class LostPasswordSubmitListener implements View.OnClickListener {
	final LostPasswordActivity activity;

	LostPasswordSubmitListener(LostPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only emptiness is checked here; unlike the send-code button, a number shorter than 10
		// characters still passes.
		if (activity.phoneNoEdit.getText().toString().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity.context);
			builder.setMessage(activity
					.getString(R.string.member_empty_phone_no));
			builder.setPositiveButton(activity.getString(R.string.alert_close),
					new LostPasswordPhoneEmptyDialogListener(this));
			builder.show();
		} else if (activity.authCodeEdit.getText().toString().equals("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					activity.context);
			builder.setMessage(activity
					.getString(R.string.member_empty_auth_code));
			builder.setPositiveButton(activity.getString(R.string.alert_close),
					new LostPasswordAuthCodeEmptyDialogListener(this));
			builder.show();
		} else {
			try {
				activity.request = activity.utils.getDeviceInfo();
				activity.request.put("method", "setNewPassword");
				activity.request.put("phoneNo", activity.phoneNoEdit.getText()
						.toString());
				activity.request.put("strAuthCode", activity.authCode);
				activity.request.put("authCode", activity.authCodeEdit
						.getText().toString());
				// Both password fields are sent as typed; the shown code does not compare them or
				// check their strength before sending.
				activity.request.put("newPassword", activity.newPasswordEdit
						.getText().toString());
				activity.request.put("newRePassword", activity.rePasswordEdit
						.getText().toString());
				activity.startRequest();
			} catch (Exception e) {
				e.printStackTrace();
				activity.showFatalErrorDialog(activity
						.getString(R.string.error_message));
			}
		}
	}
}
