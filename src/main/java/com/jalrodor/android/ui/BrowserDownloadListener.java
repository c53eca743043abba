/*
 * Every download request becomes an ACTION_VIEW intent on its URL, started from the browser; the
 * other arguments are ignored, and with no handler installed startActivity throws
 * ActivityNotFoundException.
 */
package com.jalrodor.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download link on to whichever app views it.
 */
class BrowserDownloadListener implements DownloadListener {

	final NTHBrowser browser;

	BrowserDownloadListener(NTHBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		browser.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
