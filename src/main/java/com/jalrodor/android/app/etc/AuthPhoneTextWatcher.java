/*
 * Every edit to the watched number, typed or pasted, empties the activity's authCode field through
 * onTextChanged; the before and after callbacks do nothing, and the watcher writes the activity it
 * was built with directly.
 */
package com.jalrodor.android.app.etc;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed phone number clears authCode, which the submit request sends as strAuthCode.
 */
class AuthPhoneTextWatcher implements TextWatcher {

	final ChangePhoneNoActivity activity;

	AuthPhoneTextWatcher(ChangePhoneNoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.authCode = "";
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
