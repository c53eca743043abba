/*
 * Builds the memberRegister request from every form field and from the gender, marital status and
 * verification code stored on the activity, then starts it; the activity's handleResponse handles
 * the reply. No field is checked on the device before sending.
 */
package com.jalrodor.android.app.member;

import android.view.View;

import com.jalrodor.android.support.ApiHelper;

class RegisterSubmitListener implements View.OnClickListener {
	final RegisterFormActivity activity;

	RegisterSubmitListener(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			activity.request = activity.utils.getDeviceInfo();
			activity.request.put("method", "memberRegister");

			activity.request.put("mobile", activity.phoneNoEdit.getText()
					.toString());
			activity.request.put("pass", activity.passwordEdit.getText()
					.toString());
			activity.request.put("rePass", activity.rePasswordEdit.getText()
					.toString());
			activity.request.put("strAuthCode", activity.authCode);
			activity.request.put("authCode", activity.authCodeEdit.getText()
					.toString());
			// birthYear gets the whole yyyy-MM-dd text of the birthday field, for example
			// 1990-03-05, or an empty string if no date was picked.
			activity.request.put("birthYear", activity.birthdayEdit.getText()
					.toString());
			activity.request.put("gender", activity.gender);
			activity.request.put("isMarried", activity.marry);
			// This is the code from the registerForm reply, sent next to the vertificationCode
			// that the user typed from the image.
			activity.request.put("strVertificationCode",
					activity.vertificationCode);
			activity.request.put("vertificationCode",
					activity.vertificationCodeEdit.getText().toString());
			activity.request.put("recommendId", activity.recommendIdEdit
					.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
		activity.startRequest();
	}
}
