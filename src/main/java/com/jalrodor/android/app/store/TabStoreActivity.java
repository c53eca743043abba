/*
 * Runs the store tab: a category bar, a product list, and opening a product's detail screen.
 * loadStore highlights a category and sends a getStore request; handleResponse builds the category
 * bar from the first OK getStore reply and replaces the product list on each one. Tapping a
 * product sends getProduct through ProductItemClickListener, and the OK reply is copied into
 * intent extras for ProductDetailActivity. Both request kinds share the inherited request field,
 * and replies are told apart by the method stored in it.
 */
package com.jalrodor.android.app.store;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabStoreActivity extends BaseActivity {

	private ListView productListView;
	private ArrayList products;
	private ArrayList categoryNames;
	private LinearLayout categoryLayout;
	private ProductAdapter productAdapter;
	/**
	 * Set after the first OK getStore reply, so later replies reuse the category bar and only
	 * refresh products.
	 */
	private boolean categoriesLoaded = false;

	/**
	 * category is both the child index to highlight and the category sent; 0 is the all entry,
	 * and category i has index i + 1.
	 */
	void loadStore(int category) {
		// This only colours labels already in the bar; on the first call from onCreate the bar is
		// built afterwards from the reply, with all highlighted.
		for (int i = 0; i < this.categoryLayout.getChildCount(); i++) {
			TextView textView = (TextView) this.categoryLayout.getChildAt(i);
			textView.setTextColor(Color.parseColor("#CCCCCC"));
			if (i == category)
				textView.setTextColor(Color.parseColor("#000000"));
		}
		try {
			request = utils.getDeviceInfo();
			request.put("method", "getStore");
			
			// Only a negative category is left out; 0, as sent from onCreate, is included.
			if(category > -1){
				request.put("category", category);
			}
			
			request.put("memberKey", preferences.getMemberKey());

			this.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		if (!this.deviceConflict) {
			try {
				// result is read before the method check, so a reply without it falls to the catch
				// and shows the generic error dialog.
				String result = this.response.get("result").toString();
				String method = this.request.get("method").toString();
				if (method.equals("getProduct")) {
					if (result.equals("OK")) {
						Intent intent = new Intent(getApplicationContext(), ProductDetailActivity.class);
						intent.putExtra("sq", this.response.getString("sq"));
						intent.putExtra("title", this.response.getString("title"));
						intent.putExtra("category", this.response.getString("category"));
						intent.putExtra("thumb", this.response.getString("thumb"));
						intent.putExtra("salesCount", this.response.getString("salesCount"));
						intent.putExtra("description", this.response.getString("description"));
						intent.putExtra("price", this.response.getString("price"));
						startActivity(intent);
					} else {
						this.showFatalErrorDialog(this.response.get("message").toString());
					}
				}
				if (method.equals("getStore")) {
					if (result.equals("OK")) {
						if (!this.categoriesLoaded) {
							// Emptied so the labels added below are its only children, keeping
							// child index equal to view id.
							this.categoryLayout.removeAllViews();

							JSONArray categories = this.response.getJSONArray("categories");
							
							/* 전체 */
							TextView allCategoryView = new TextView(this.context);
							allCategoryView.setText(getString(R.string.all));
							allCategoryView.setTextColor(Color.parseColor("#000000"));
							allCategoryView.setPadding(utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F));
							allCategoryView.setId(0);
							allCategoryView.setOnClickListener(new AllCategoryClickListener(this));
							this.categoryLayout.addView(allCategoryView);
							
							for (int i = 0; i < categories.length(); i++) {
								String categoryName = categories.getString(i);
								// Labels get id i + 1 after the all entry's 0, so the third
								// category (i = 2) has id 3, is child 3 and is sent as category 3
								// when clicked.
								this.categoryNames.add(i, categoryName);
								TextView textView = new TextView(this.context);
								textView.setText(categoryName);
								textView.setTextColor(Color.parseColor("#CCCCCC"));
								textView.setPadding(utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F));
								textView.setId(i + 1);
								textView.setOnClickListener(new CategoryClickListener(
										this));
								this.categoryLayout.addView(textView);
							}

							this.categoriesLoaded = true;
						}

						/* 상품 리스트를 초기화 한다. */
						this.productAdapter.clear();

						/* 상품 리스트를 표시하자. */
						JSONArray item = this.response.getJSONArray("item");
						// Each OK getStore reply replaces the whole list, since the adapter is
						// cleared just before; there is no paging here.
						for (int i = 0; i < item.length(); i++) {
							JSONObject json = item.getJSONObject(i);
							ProductItem productItem = new ProductItem(this);

							// productSq must be a decimal integer string, since ProductAdapter
							// parses it into the row id.
							productItem.setProductSq(json.getString("sq"));
							productItem.setTitle(json.getString("title"));
							productItem.setThumbUrl(json.getString("thumb"));
							productItem.setDescription(json.getString("description"));
							productItem.setPrice(json.getString("price"));
							this.productAdapter.add(productItem);
						}
					} else {
						this.showFatalErrorDialog(this.response.get("message").toString());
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
		setContentView(R.layout.tab_store);

		categoryLayout = (LinearLayout) findViewById(R.id.productCategoryLayout);
		products = new ArrayList();
		productAdapter = new ProductAdapter(this, context, products);
		productListView = (ListView) findViewById(R.id.lvProduct);
		productListView.setAdapter(productAdapter);
		categoryNames = new ArrayList();

		productListView.setOnItemClickListener(new ProductItemClickListener(
				this));

		// Starts with category 0, the all entry's id, so the first reply both builds the category
		// bar and fills the list.
		this.loadStore(0);
	}
}
