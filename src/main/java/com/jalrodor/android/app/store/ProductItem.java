/*
 * Holds one store-list product as server strings: productSq, title, thumbnail URL, price and
 * description. TabStoreActivity fills it from a getStore reply, and ProductAdapter reads it to
 * draw a row, using productSq as the row's view id, so productSq must hold a decimal integer.
 */
package com.jalrodor.android.app.store;

class ProductItem {

	private String productSq;
	private String title;
	private String thumbUrl;
	private String price;
	private String description;
	final TabStoreActivity activity;

	public ProductItem(TabStoreActivity activity) {
		this.activity = activity;
	}

	public String getProductSq() {
		return productSq;
	}

	public void setProductSq(String productSq) {
		this.productSq = productSq;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
