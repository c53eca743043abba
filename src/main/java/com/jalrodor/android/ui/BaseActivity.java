/*
 * Base screen that sends one JSON request at a time to the server and turns the reply into screen
 * state. A caller fills request, or calls requestSettings, and then startRequest shows the
 * progress dialog and runs RequestRunnable on a new thread. That thread stores response and
 * messages handler, which calls handleResponse on the main thread. A getSetting reply is turned
 * into the settings map by JsonUtil.toMap. Other replies may save a new member key or, on a login
 * from another device, send the user to the guest screen. onCreate must run first, since it
 * creates utils, preferences and the progress dialog.
 */
package com.jalrodor.android.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.JsonUtil;
import com.jalrodor.android.support.SettingStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends Activity {

	public SettingStore preferences;
	public JSONObject request;
	protected JSONObject response;
	public ApiHelper utils;
	private RelativeLayout topBar = null;
	/**
	 * Set once a reply reports a login from another device; nothing here clears it again.
	 */
	protected boolean deviceConflict = false;
	public Context context;
	ProgressDialog progressDialog;
	/**
	 * True while a settings request is in flight. startRequest reads it to make the dialog
	 * non-cancelable, and the handler clears it when a successful reply arrives.
	 */
	boolean requesting = false;
	protected Thread requestThread;
	protected HashMap settings;
	private TextView titleView;

	/**
	 * Created in a field initializer, so its messages are handled on the thread that built the
	 * activity, the main thread.
	 */
	protected Handler handler = new BaseActivityHandler(this);

	protected void handleResponse() {
		try {

			// A missing key in the request or reply throws here and is only printed, so a
			// malformed reply leaves the screen unchanged.
			if (request.get("method").toString().equals("getSetting")) {
				settings = JsonUtil.toMap(response);
			} else {

				String result = response.get("result").toString();

				if (result.equals("OK") && response.has("memberKey")) {
					preferences.setMemberKey(response.get("memberKey").toString());
				}

				if (result.equals("DIFF_DEVICE_LOGINED")) {
					deviceConflict = true;
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setMessage(getString(R.string.error_diff_device_logined));
					alert.setPositiveButton(getString(R.string.alert_close), new GuestLoginClickListener(this));
					alert.show();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showTitle(String title) {

		// The bar is built on the first call only; later calls just change the text. The layout
		// must already hold R.id.topBar.
		if (topBar == null) {

			topBar = (RelativeLayout) findViewById(R.id.topBar);
			topBar.setPadding(0, utils.dpToPx(5), 0, utils.dpToPx(5));
			topBar.setBackgroundColor(Color.parseColor("#D05D16"));
			topBar.setGravity(Gravity.CENTER_VERTICAL);

			// add app logo image
			RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(utils.dpToPx(40), utils.dpToPx(20));
			logoParams.addRule(RelativeLayout.CENTER_VERTICAL);

			android.widget.ImageView logoImage = new android.widget.ImageView(this);
			logoImage.setImageResource(R.drawable.logo);
			logoImage.setLayoutParams(logoParams);
			// Id 1 is what the RIGHT_OF rule below uses to place the title beside the logo.
			logoImage.setId(1);

			topBar.addView(logoImage);

			// add title text view
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textParams.addRule(RelativeLayout.RIGHT_OF, logoImage.getId());
			textParams.addRule(RelativeLayout.CENTER_VERTICAL);

			titleView = new TextView(this);
			titleView.setTextSize(18f);
			titleView.setLayoutParams(textParams);
			titleView.setTextColor(Color.parseColor("#FFFFFF"));
			topBar.addView(titleView);

		}

		titleView.setText(title);

	}

	protected void requestSettings(ArrayList keys) {
		requesting = true;
		JSONArray keyArray;
		try {
			keyArray = new JSONArray();
			Iterator it = keys.iterator();
			while (it.hasNext()) {
				// Each key must be a String, or the cast throws; the exception is reported and
				// startRequest still runs with the request that was set before.
				keyArray.put((String) it.next());
			}

			request = new JSONObject();
			request.put("method", "getSetting");
			request.put("memberKey", preferences.getMemberKey());
			request.put("key", keyArray);

		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
		startRequest();
	}

	public void startRequest() {
		// Settings requests set requesting first, so the user cannot cancel their dialog; this is
		// the only place the dialog is made non-cancelable.
		if (requesting)
			progressDialog.setCancelable(false);
		progressDialog.show();
		requestThread = new Thread(new RequestRunnable(this));
		requestThread.start();
	}

	public void showErrorDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.alert_close), new DismissClickListener(this));
		dialog.show();
	}

	public void showFatalErrorDialog(String message) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setMessage(message);
		dialog.setPositiveButton(getString(R.string.alert_close), new FinishClickListener(this));
		dialog.show();
	}

	protected void onCreate(Bundle savedInstanceState) {

		// Above API level 8, lifts all StrictMode thread checks, so disk and network calls on the
		// main thread are not flagged.
		if (Build.VERSION_CODES.FROYO < Build.VERSION.SDK_INT) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		super.onCreate(savedInstanceState);
		utils = ApiHelper.getInstance(this);
		context = this;
		preferences = new SettingStore(this);

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(getString(R.string.loading));
		progressDialog.setCancelable(true);
		// Canceling the dialog interrupts the running request thread.
		progressDialog.setOnCancelListener(new CancelListener(this));

	}

}
