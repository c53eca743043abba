/*
 * Reloads the store for the clicked view's id, which is 0 for the all entry TabStoreActivity
 * builds.
 */
package com.jalrodor.android.app.store;

import android.view.View;

class AllCategoryClickListener implements View.OnClickListener {
	final TabStoreActivity activity;

	AllCategoryClickListener(TabStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStore(v.getId());
	}
}
