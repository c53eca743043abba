/*
 * Gates the policy screen's next step on the agreed flag that PolicyCheckListener keeps: unchecked
 * shows an error dialog, checked opens RegisterFormActivity from the activity's context.
 */
package com.jalrodor.android.app.member;

import android.content.Intent;
import android.view.View;

import com.jalrodor.android.app.R;

class PolicyAgreeClickListener implements View.OnClickListener {
	final RegisterPolicyActivity activity;

	PolicyAgreeClickListener(RegisterPolicyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!activity.agreed) {
			activity.showErrorDialog(activity.getString(R.string.need_agree_policy));
		} else {
			Intent intent = new Intent(activity.context, RegisterFormActivity.class);
			activity.context.startActivity(intent);
		}
	}
}
