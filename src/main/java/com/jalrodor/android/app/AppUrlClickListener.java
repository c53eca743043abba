/*
 * Click handler that opens the URL stored in the app_url string resource, passing it to the guest
 * activity's utils helper.
 */
package com.jalrodor.android.app;

import android.view.View;

class AppUrlClickListener implements View.OnClickListener {
	
	final GuestActivity activity;
	
	AppUrlClickListener(GuestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		this.activity.utils.openUrl(this.activity.getString(R.string.app_url));
	}

}
