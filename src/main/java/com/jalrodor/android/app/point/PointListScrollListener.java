/*
 * Asks TabPointActivity for the next page whenever the list is scrolled so that its last item is
 * visible, leaving loadPage's own checks to stop extra requests.
 */
package com.jalrodor.android.app.point;

import android.widget.AbsListView;

import com.jalrodor.android.support.ApiHelper;

class PointListScrollListener implements AbsListView.OnScrollListener {
	final TabPointActivity activity;

	PointListScrollListener(TabPointActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With firstVisibleItem 20, visibleItemCount 5 and totalItemCount 25, lastItem is 25 and a
		// page is requested; an empty list also matches (0 == 0), and loadPage's loading and
		// hasMore checks absorb repeated calls.
		final int lastItem = firstVisibleItem + visibleItemCount;
		boolean loadMore = (lastItem == totalItemCount);

		ApiHelper.log("firstVisibleItem : " + firstVisibleItem
				+ "  /  visibleItemCount : " + visibleItemCount
				+ "  /  totalItemCount : " + totalItemCount);

		if (loadMore) {
			activity.loadPage();
		}
	}
}
