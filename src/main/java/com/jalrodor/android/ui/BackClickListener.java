/*
 * Click handler that moves the ad browser's web view one step back in its page history.
 */
package com.jalrodor.android.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final NTHBrowser	browser;

	BackClickListener(NTHBrowser browser) {
		this.browser = browser;
	}
	public void onClick(View v) {
		browser.webView.goBack();
	}
}
