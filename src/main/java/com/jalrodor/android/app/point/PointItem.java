/*
 * Holds one point-history entry as the three server strings date, title and point, filled by
 * TabPointActivity.handleResponse and read by PointAdapter.getView.
 */
package com.jalrodor.android.app.point;

class PointItem {
	final TabPointActivity activity;
	private String date;
	private String title;
	private String point;

	public PointItem(TabPointActivity activity) {
		this.activity = activity;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
