/*
 * Handles the close button of the reset-success dialog by opening the dashboard as the only
 * activity of a new task and finishing this screen.
 */
package com.jalrodor.android.app.member;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrodor.android.app.DashBoardActivity;

class LostPasswordDashBoardListener implements DialogInterface.OnClickListener {
	final LostPasswordActivity activity;

	LostPasswordDashBoardListener(LostPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent mainIntent = new Intent(activity.context,
				DashBoardActivity.class);
		// CLEAR_TASK takes effect only together with NEW_TASK; the pair empties the back stack, so
		// Back cannot return to the recovery form.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.context.startActivity(mainIntent);
		activity.finish();
	}
}
