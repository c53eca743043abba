/*
 * Reacts to app install broadcasts by checking stored click logs for install ads. Each recent, not
 * yet seen ad whose package is now installed is reported through AdManager, and the uninstalled
 * ones are saved back. onReceive sets up the settings store, ad manager and helper fields that
 * reportCpiLogs reads, so they must be set before it runs. Removals are only logged.
 */
package com.jalrodor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

import java.util.ArrayList;

import org.json.JSONObject;

public class PackageReceiver extends BroadcastReceiver {
	private AdManager adManager;
	private ApiHelper utils;
	private SettingStore configStore;

	/**
	 * Reads every CPI_LOG entry, drops those clicked over a day ago and handles each sq_ad once.
	 * Installed ones are reported; uninstalled ones are kept for a later install.
	 */
	private void reportCpiLogs(Context context, Intent intent) {
		try {
			ArrayList<String> logs = configStore.queryValues("CPI_LOG");
			ArrayList<String> installedAds = new ArrayList<String>();
			ArrayList<String> failLogs = new ArrayList<String>();

			for (int i = 0; i < logs.size(); i++) {
				JSONObject logObject = new JSONObject(logs.get(i));
				// clicked_datetime is read as a double and cut to whole milliseconds.
				long timestamp = (long) logObject.getDouble("clicked_datetime");
				long gap = System.currentTimeMillis() - timestamp;

				// 클릭후 1일이 지난 로그는 삭제
				if (gap > 24 * 60 * 60 * 1000) {
					ApiHelper.log("Old CPI log : " + logObject.toString());
					continue;
				}
				
				// A later log with the same sq_ad is skipped entirely and is not kept as a failure
				// either.
				if (!ApiHelper.listContains(installedAds, logObject.getString("sq_ad"))) {
					// 중복 데이터 체크용 플래그
					installedAds.add(logObject.getString("sq_ad"));

					if (utils.isPackageInstalled(logObject.getString("ad_packagename"))) {
						adManager.logAction(logObject.toString());
					} else {
						failLogs.add(logs.get(i));
					}
				}
			}

			// All entries are removed and only the failed ones are inserted again. An exception in
			// the loop above leaves the stored logs unchanged.
			configStore.removeValue("CPI_LOG");

			for (int i = 0; i < failLogs.size(); i++) {
				configStore.insertValue("CPI_LOG", failLogs.get(i));
			}
		} catch (Exception e) {
			ApiHelper.reportException(e);
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		String actionName = intent.getAction();
		adManager = AdManager.getInstance(context);
		configStore = new SettingStore(context);
		utils = ApiHelper.getInstance(context);

		if (actionName.equals(Intent.ACTION_PACKAGE_ADDED)) {
			ApiHelper.log("New Application Installed : " + intent.getData().getSchemeSpecificPart());

			reportCpiLogs(context, intent);
		} else if (actionName.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			ApiHelper.log("Application removed : " + intent.getData().getSchemeSpecificPart());
		}
	}
}
