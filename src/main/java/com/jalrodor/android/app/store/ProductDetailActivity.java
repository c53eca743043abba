/*
 * Shows one product's details from the intent extras that TabStoreActivity fills after a
 * getProduct reply, and runs the purchase flow. The purchase button opens a confirmation dialog
 * through PurchaseClickListener; confirming sends purchaseProduct, and handleResponse turns the
 * reply into a completion dialog, a missing-address prompt or an error dialog. confirmDialog is
 * shared with PurchaseClickListener, which stores the confirmation there.
 */
package com.jalrodor.android.app.store;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;
import com.jalrodor.android.ui.ImageView;

public class ProductDetailActivity extends BaseActivity {

	private ImageView thumbView;
	private TextView titleView;
	private TextView salesCountView;
	private TextView priceView;
	private TextView descriptionView;
	private Button purchaseButton;

	private String thumbUrl;
	private String category;
	private String title;
	private String salesCount;
	private String price;
	private String description;
	/**
	 * productSq and confirmDialog are package-visible so the store listeners can read the product
	 * number and hold the open dialog.
	 */
	String productSq;
	Dialog confirmDialog;

	private void initViews() {
		thumbView = (ImageView) findViewById(R.id.imgProductThumb);
		try {
			thumbView.setImageURL(thumbUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}

		titleView = (TextView) findViewById(R.id.txtProductTitle);
		titleView.setText(title);

		salesCountView = (TextView) findViewById(R.id.txtProductSalesCount);
		salesCountView.setText(salesCount);

		priceView = (TextView) findViewById(R.id.txtProductPrice);
		priceView.setText(price);

		descriptionView = (TextView) findViewById(R.id.txtProductDescription);
		// Only the description is rendered as HTML; title, sales count and price are set as plain
		// text.
		descriptionView.setText(Html.fromHtml(description));

		purchaseButton = (Button) findViewById(R.id.btnPurchase);
		purchaseButton.setOnClickListener(new PurchaseClickListener(this));
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		if (!this.deviceConflict) {
			try {
				String method = this.request.get("method").toString();
				// Replies for any other method are ignored here.
				if (method.equals("purchaseProduct")) {
					String result = this.response.get("result").toString();

					if (result.equals("OK")) {
						this.showFatalErrorDialog(getString(R.string.purchase_completed));
					} else {
						// EMPTY_RECEIVE_ADDRESS gets a yes/no dialog whose Yes opens
						// AccountActivity; any other message goes to an error dialog.
						if (response.get("message").toString().equals("EMPTY_RECEIVE_ADDRESS")) {
							// 수령주소가 없는 경우
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle(R.string.purchase);
							builder.setMessage(R.string.empty_recive_address);
							builder.setPositiveButton(R.string.confirm_yes,
									new EmptyAddressConfirmListener(this));
							builder.setNegativeButton(R.string.confirm_no,
									new DismissDialogListener(this));
							confirmDialog = builder.create();
							confirmDialog.show();
						} else {
							this.showErrorDialog(this.response.get("message").toString());
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.showFatalErrorDialog(this.getString(R.string.error_message));
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_store_detail);

		Intent intent = this.getIntent();
		// Every detail comes from the extras as strings, so the activity must be started with
		// these extras, as TabStoreActivity does.
		productSq = intent.getExtras().getString("sq");
		thumbUrl = intent.getExtras().getString("thumb");
		title = intent.getExtras().getString("title");
		// category is used only for the title bar, shown as menu_store followed by " > " and the
		// category.
		category = intent.getExtras().getString("category");
		salesCount = intent.getExtras().getString("salesCount");
		price = intent.getExtras().getString("price");
		description = intent.getExtras().getString("description");

		this.showTitle(this.getString(R.string.menu_store) + " > " + category);

		this.initViews();
	}
}
