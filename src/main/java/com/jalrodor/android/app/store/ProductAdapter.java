/*
 * Renders each ProductItem of the store list as a row with thumbnail, title, description and
 * price, and tags the row with the product's number so a tap can identify it.
 */
package com.jalrodor.android.app.store;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.ImageView;

import java.util.ArrayList;

class ProductAdapter extends ArrayAdapter {
	final TabStoreActivity activity;
	private final Context context;
	private final ArrayList products;

	public ProductAdapter(TabStoreActivity activity, Context context, ArrayList products) {
		super(context, R.layout.product_item, products);
		this.activity = activity;
		this.context = context;
		this.products = products;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.product_item, parent, false);
		ImageView thumbView = (ImageView) row.findViewById(R.id.imgThumb);
		TextView titleView = (TextView) row.findViewById(R.id.txtTitle);
		TextView descriptionView = (TextView) row.findViewById(R.id.txtDescription);
		TextView priceView = (TextView) row.findViewById(R.id.txtPrice);

		// A failed image load is only logged, so the row still gets its text and id.
		try {
			thumbView.setImageURL(((ProductItem) products.get(position)).getThumbUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		titleView.setText(Html.fromHtml(((ProductItem) products.get(position)).getTitle()));
		descriptionView.setText(Html.fromHtml(((ProductItem) products.get(position)).getDescription()));
		priceView.setText(Html.fromHtml(((ProductItem) products.get(position)).getPrice()));
		// The row id is productSq parsed as base 10, so "42" gives id 42; ProductItemClickListener
		// sends view.getId() as the sq of getProduct, making this id the link from a tapped row to
		// its product.
		row.setId(Integer.parseInt(((ProductItem) products.get(position)).getProductSq(), 10));

		return row;
	}
}
