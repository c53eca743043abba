/*
 * Re-applies DashBoardActivity's tab styling on every tab change, so only the newly selected tab
 * is highlighted.
 */
package com.jalrodor.android.app;

import android.widget.TabHost;

class DashBoardTabListener implements TabHost.OnTabChangeListener {

	final DashBoardActivity activity;

	DashBoardTabListener(DashBoardActivity activity) { this.activity = activity; }

	@Override
	public void onTabChanged(String tabId) {
		activity.updateTabStyles();
	}

}
