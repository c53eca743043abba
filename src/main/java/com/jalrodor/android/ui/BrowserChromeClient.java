/*
 * Shows page load progress in the ad browser, updating the bar while loading and hiding it at 100.
 */
package com.jalrodor.android.ui;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class BrowserChromeClient extends WebChromeClient {
	final NTHBrowser	browser;

	BrowserChromeClient(NTHBrowser browser) {
		this.browser = browser;
	}

	public void onProgressChanged(WebView view, int newProgress) {

		if (newProgress == 100) {
			// The first page to reach 100 logs the ad click once; later loads in the same browser
			// skip it.
			if(!browser.pageLoaded){
				browser.adManager.logClick(browser.index);
				browser.pageLoaded = true;
			}
			
			browser.progressBar.setVisibility(View.GONE);
		} else {
			if (browser.progressBar.getVisibility() != View.VISIBLE)
				browser.progressBar.setVisibility(View.VISIBLE);
			browser.progressBar.setProgress(newProgress);
		}
	}
}
