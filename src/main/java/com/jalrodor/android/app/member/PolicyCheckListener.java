/*
 * Copies the policy checkbox state into the activity's agreed flag on every toggle, so
 * PolicyAgreeClickListener reads the current state.
 */
package com.jalrodor.android.app.member;

import android.widget.CompoundButton;

class PolicyCheckListener implements CompoundButton.OnCheckedChangeListener {
	final RegisterPolicyActivity activity;

	PolicyCheckListener(RegisterPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		activity.agreed = isChecked;
	}
}
