/*
 * Click handler that closes the ad browser by finishing its activity.
 */
package com.jalrodor.android.ui;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final NTHBrowser	browser;

	CloseClickListener(NTHBrowser browser) {
		this.browser = browser;
	}
	public void onClick(View v) {
		browser.finish();
	}
}
