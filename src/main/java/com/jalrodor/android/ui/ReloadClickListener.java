/*
 * Click handler that reloads the current page in the ad browser's web view.
 */
package com.jalrodor.android.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	
	final NTHBrowser browser;

	ReloadClickListener(NTHBrowser browser) {
		this.browser = browser;
	}
	public void onClick(View v) {
		browser.webView.reload();
	}
}
