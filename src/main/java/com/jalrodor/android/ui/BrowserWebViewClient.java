/*
 * Keeps every link in the browser's own web view: it loads the URL there and returns true, so no
 * other app opens it.
 */
package com.jalrodor.android.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class BrowserWebViewClient extends WebViewClient {
	
	final NTHBrowser browser;

	BrowserWebViewClient(NTHBrowser browser) {
		this.browser = browser;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

}
