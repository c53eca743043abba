/*
 * Records the marital-status choice in the activity as 0 or 1 for the sign-up request; any other
 * checked id, including -1 when the group is cleared, keeps the previous value.
 */
package com.jalrodor.android.app.member;

import android.widget.RadioGroup;

import com.jalrodor.android.app.R;

class RegisterMarryChangeListener implements RadioGroup.OnCheckedChangeListener {
	final RegisterFormActivity activity;

	RegisterMarryChangeListener(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.notMarried:
			activity.marry = "0";
			break;
		case R.id.married:
			activity.marry = "1";
			break;
		}
	}
}
