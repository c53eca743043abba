/*
 * Reloads the store for a category label's view id, which is i + 1 for the category at index i.
 */
package com.jalrodor.android.app.store;

import android.view.View;

class CategoryClickListener implements View.OnClickListener {
	final TabStoreActivity activity;

	CategoryClickListener(TabStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStore(v.getId());
	}
}
