/*
 * On a tap in the store list, sends a getProduct request whose sq is the tapped row's view id,
 * which ProductAdapter set to the product number; TabStoreActivity.handleResponse then opens the
 * detail screen.
 */
package com.jalrodor.android.app.store;

import android.view.View;
import android.widget.AdapterView;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
	final TabStoreActivity activity;

	ProductItemClickListener(TabStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, final View view,
			int position, long id) {
		try {
			activity.request = activity.utils.getDeviceInfo();
			activity.request.put("method", "getProduct");
			activity.request.put("sq", view.getId());
			activity.request.put("memberKey", activity.preferences.getMemberKey());
			activity.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
