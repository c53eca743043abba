/*
 * Click handler that opens RegisterPolicyActivity, building the intent from the guest activity's
 * context and starting it through that same context.
 */
package com.jalrodor.android.app;

import android.content.Intent;
import android.view.View;

import com.jalrodor.android.app.member.RegisterPolicyActivity;

class RegisterPolicyClickListener implements View.OnClickListener {
	
	final GuestActivity activity;
	
	RegisterPolicyClickListener(GuestActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final Intent intent = new Intent(this.activity.context, RegisterPolicyActivity.class);
		this.activity.context.startActivity(intent);
	}

}
