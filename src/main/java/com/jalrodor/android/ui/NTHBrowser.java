/*
 * Full-screen web browser that opens the landing page of one ad and closes on Back or when the
 * screen turns off. onCreate needs an "index" extra, looks the ad up in AdManager and reads its
 * "ad_url". A missing index, a failed lookup or no network finishes the activity before initViews
 * runs. initViews sets up the web view, its progress, link and download clients, and the toolbar
 * buttons. Those helper classes read and write webView, progressBar, adManager, index and
 * pageLoaded directly.
 */
package com.jalrodor.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;

import org.json.JSONObject;

public class NTHBrowser extends Activity {
	AdManager			adManager;
	/**
	 * Position of the ad in AdManager; -1 means the extra was missing.
	 */
	int					index;
	private ApiHelper	utils;
	private JSONObject	adInfo;
	private String		adUrl;
	WebView				webView;
	ProgressBar			progressBar;
	private ImageButton	backButton;
	private ImageButton	forwardButton;
	private ImageButton	reloadButton;
	private ImageButton	closeButton;
	private BroadcastReceiver	screenOffReceiver;
	
	/**
	 * Set on the first full load so the ad click is logged only once per activity.
	 */
	boolean pageLoaded = false;

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {

		IntentFilter iFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		screenOffReceiver = new ScreenOffReceiver(this);
		// Registered here and unregistered in onDestroy, whose null check covers runs that
		// finished before this point.
		registerReceiver(screenOffReceiver, iFilter);

		progressBar = (ProgressBar) findViewById(R.id.browserProgressBar);
		webView = (WebView) findViewById(R.id.borwserWebView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Keeps this view from loading file system URLs.
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setAppCacheEnabled(true);
		// Uses any cached copy, even a stale one, before going to the network.
		webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setWebViewClient(new BrowserWebViewClient(this));
		webView.setDownloadListener(new BrowserDownloadListener(this));
		webView.loadUrl(adUrl);

		backButton = (ImageButton) findViewById(R.id.btnBrowserBack);
		backButton.setOnClickListener(new BackClickListener(this));

		forwardButton = (ImageButton) findViewById(R.id.btnBrowserFoward);
		forwardButton.setOnClickListener(new ForwardClickListener(this));

		reloadButton = (ImageButton) findViewById(R.id.btnBrowserReload);
		reloadButton.setOnClickListener(new ReloadClickListener(this));

		closeButton = (ImageButton) findViewById(R.id.btnBrowserClose);
		closeButton.setOnClickListener(new CloseClickListener(this));

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
		// Only key-up finishes and is consumed; key-down still goes to the default dispatch. Back
		// never steps through web history; the toolbar's back button does that.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			result = true;
			finish();
		}
		return result || super.dispatchKeyEvent(event);
	}

	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser);
		// Lets the page show over the lock screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		if (Build.VERSION_CODES.FROYO < Build.VERSION.SDK_INT) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		adManager = AdManager.getInstance(this);

		utils = ApiHelper.getInstance(this);

		try {
			// The extra is required; without it the default -1 finishes the activity at once.
			index = super.getIntent().getIntExtra("index", -1);
			if (index == -1) {
				finish();
				return;
			}
			adInfo = adManager.getAd(index);
			// A missing ad or a missing "ad_url" key throws here and finishes the activity.
			adUrl = adInfo.getString("ad_url");

		} catch (Exception e) {
			e.printStackTrace();
			finish();
			return;
		}

		if (false == utils.isNetworkAvailable()) {
			Toast.makeText(NTHBrowser.this, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}

		initViews();
	}

	public void onDestroy() {

		ApiHelper.log("NTHBrowser::onDestroy()");

		super.onDestroy();

		// webView is null when onCreate finished early, so destroy is guarded.
		if (webView != null) {
			webView.destroy();
			webView = null;
		}

		if (screenOffReceiver != null)
			unregisterReceiver(screenOffReceiver);

	}

	@Override
	public void onPause() {
		super.onPause();
		webView.onPause();
	}
}
