/*
 * Dialog button handler that sends the user from a device conflict to the guest screen.
 */
package com.jalrodor.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrodor.android.app.GuestActivity;

class GuestLoginClickListener implements DialogInterface.OnClickListener {
	final BaseActivity	activity;

	GuestLoginClickListener(BaseActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The member key is cleared first, so later requests read an empty key from preferences.
		activity.preferences.setMemberKey("");
		Intent intent = new Intent(activity.context, GuestActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// CLEAR_TOP drops screens above an existing guest screen; this activity is then finished
		// as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.context.startActivity(intent);
		activity.finish();
	}

}
