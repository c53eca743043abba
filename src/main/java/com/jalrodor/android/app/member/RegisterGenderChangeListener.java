/*
 * Records the gender choice in the activity as M or F for the sign-up request; any other checked
 * id, including -1 when the group is cleared, keeps the previous value.
 */
package com.jalrodor.android.app.member;

import android.widget.RadioGroup;

import com.jalrodor.android.app.R;

class RegisterGenderChangeListener implements RadioGroup.OnCheckedChangeListener {
	final RegisterFormActivity activity;

	RegisterGenderChangeListener(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.genderMale:
			activity.gender = "M";
			break;
		case R.id.genderFemale:
			activity.gender = "F";
			break;
		}
	}
}
