/*
 * Switches the point list to the expenditure filter, passing type code 3 to switchType, which
 * restarts paging.
 */
package com.jalrodor.android.app.point;

import android.view.View;

class TypeExpenditureClickListener implements View.OnClickListener {
	final TabPointActivity activity;

	TypeExpenditureClickListener(TabPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchType(activity.typeCodeExpenditure);
	}
}
