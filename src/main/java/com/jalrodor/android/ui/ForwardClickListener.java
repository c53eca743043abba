/*
 * Click handler that moves the ad browser's web view one step forward in its page history.
 */
package com.jalrodor.android.ui;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {
	
	final NTHBrowser browser;
	
	ForwardClickListener(NTHBrowser browser) {
		this.browser = browser;
	}
	public void onClick(View v) {
		browser.webView.goForward();
	}
}
