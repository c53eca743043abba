/*
 * Switches the point list to the income filter, passing type code 2 to switchType, which restarts
 * paging.
 */
package com.jalrodor.android.app.point;

import android.view.View;

class TypeIncomeClickListener implements View.OnClickListener {
	final TabPointActivity activity;

	TypeIncomeClickListener(TabPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchType(activity.typeCodeIncome);
	}
}
