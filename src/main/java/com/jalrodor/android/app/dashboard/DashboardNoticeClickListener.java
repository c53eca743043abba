/*
 * Click handler for dashboard notice rows: it opens NoticeActivity, building the intent from the
 * dashboard's context field and starting it through the dashboard activity itself.
 */
package com.jalrodor.android.app.dashboard;

import android.content.Intent;
import android.view.View;

import com.jalrodor.android.app.etc.NoticeActivity;

class DashboardNoticeClickListener implements View.OnClickListener {
	
	final TabDashBoardActivity activity;
	
	DashboardNoticeClickListener(TabDashBoardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent(this.activity.context, NoticeActivity.class);
		this.activity.startActivity(intent);
	}

}
