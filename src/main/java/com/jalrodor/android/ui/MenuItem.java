/*
 * Only the title and the navigable flag are stored. Description, bold text, right text and icon
 * are fixed values, so a row that shows others needs a subclass overriding those getters. hasMore
 * stays false until setNavigable(true).
 */
package com.jalrodor.android.ui;

/**
 * One row of a MenuItemAdapter. Absent texts are "" and an absent icon is -1; a navigable item
 * shows the "more" arrow.
 */
public class MenuItem {

	private final String title;
	private boolean navigable = false;

	public MenuItem(String title) {
		this.title = title;
	}

	public void setNavigable(boolean navigable) {
		this.navigable = navigable;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return "";
	}

	public String getBoldText() {
		return "";
	}

	public String getRightText() {
		return "";
	}

	public int getIcon() {
		return -1;
	}

	public boolean hasMore() {
		return navigable;
	}
}
