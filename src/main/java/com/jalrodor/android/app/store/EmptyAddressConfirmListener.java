/*
 * Handles the Yes button of the dialog ProductDetailActivity shows for an EMPTY_RECEIVE_ADDRESS
 * reply: it closes the dialog, then starts AccountActivity from the detail activity.
 */
package com.jalrodor.android.app.store;

import android.content.DialogInterface;
import android.content.Intent;

import com.jalrodor.android.app.etc.AccountActivity;

class EmptyAddressConfirmListener implements DialogInterface.OnClickListener {
	final ProductDetailActivity activity;

	EmptyAddressConfirmListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(activity.context, AccountActivity.class);
		activity.startActivity(intent);
	}
}
