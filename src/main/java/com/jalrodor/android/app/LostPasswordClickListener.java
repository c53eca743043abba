/*
 * Click handler that opens LostPasswordActivity, building the intent from the guest activity's
 * context and starting it through that same context.
 */
package com.jalrodor.android.app;

import android.content.Intent;
import android.view.View;

import com.jalrodor.android.app.member.LostPasswordActivity;

class LostPasswordClickListener implements View.OnClickListener {
	
	final GuestActivity activity;
	
	LostPasswordClickListener(GuestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent(this.activity.context, LostPasswordActivity.class);
		this.activity.context.startActivity(intent);
	}

}
