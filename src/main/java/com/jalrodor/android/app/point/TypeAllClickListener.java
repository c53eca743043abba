/*
 * Switches the point list to the all filter, reloading it from page one through switchType.
 */
package com.jalrodor.android.app.point;

import android.view.View;

class TypeAllClickListener implements View.OnClickListener {
	final TabPointActivity activity;

	TypeAllClickListener(TabPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.switchType(activity.typeCodeAll);
	}
}
