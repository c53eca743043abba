/*
 * Opens the yes/no purchase confirmation for the product shown in ProductDetailActivity and stores
 * the dialog in that activity's confirmDialog. Both button listeners receive this object, and
 * ConfirmPurchaseListener reaches the activity through it to send purchaseProduct.
 */
package com.jalrodor.android.app.store;

import android.app.AlertDialog;
import android.view.View;

import com.jalrodor.android.app.R;

class PurchaseClickListener implements View.OnClickListener {

	final ProductDetailActivity activity;

	PurchaseClickListener(ProductDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity.context);
		builder.setTitle(R.string.purchase);
		builder.setMessage(R.string.do_you_purchase_product);
		builder.setPositiveButton(R.string.confirm_yes, new ConfirmPurchaseListener(
				this));
		builder.setNegativeButton(R.string.confirm_no, new CancelPurchaseListener(
				this));
		activity.confirmDialog = builder.create();
		activity.confirmDialog.show();
	}
}
