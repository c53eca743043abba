/*
 * Handles the No button of the missing-address dialog in ProductDetailActivity by only closing it.
 */
package com.jalrodor.android.app.store;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ProductDetailActivity activity;

	DismissDialogListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
