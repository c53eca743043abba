/*
 * Handles the Yes button of the purchase confirmation: it closes the dialog and sends a
 * purchaseProduct request carrying the member key and the detail screen's productSq, reaching that
 * activity through the PurchaseClickListener it was built with. The reply arrives in
 * ProductDetailActivity.handleResponse.
 */
package com.jalrodor.android.app.store;

import android.content.DialogInterface;

import com.jalrodor.android.app.R;

class ConfirmPurchaseListener implements DialogInterface.OnClickListener {
	final PurchaseClickListener purchaseClick;

	ConfirmPurchaseListener(PurchaseClickListener purchaseClick) {
		this.purchaseClick = purchaseClick;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		try {
			purchaseClick.activity.request = purchaseClick.activity.utils.getDeviceInfo();
			purchaseClick.activity.request.put("method", "purchaseProduct");
			purchaseClick.activity.request.put("memberKey", purchaseClick.activity.preferences.getMemberKey());
			purchaseClick.activity.request.put("sq", purchaseClick.activity.productSq);
			purchaseClick.activity.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			purchaseClick.activity.showErrorDialog(purchaseClick.activity.getString(R.string.error_message));
		}
	}
}
