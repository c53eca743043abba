/*
 * Handles the No button of the purchase confirmation by closing the dialog; no request is sent.
 */
package com.jalrodor.android.app.store;

import android.content.DialogInterface;

class CancelPurchaseListener implements DialogInterface.OnClickListener {
	final PurchaseClickListener purchaseClick;

	CancelPurchaseListener(PurchaseClickListener purchaseClick) {
		this.purchaseClick = purchaseClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
