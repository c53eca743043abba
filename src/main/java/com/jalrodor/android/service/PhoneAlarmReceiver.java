/*
 * Alarm handler run by LockerService's repeating alarm. For a signed-in member with network, it
 * reloads ads once the configured interval has passed. On every alarm it then deletes app files
 * older than a week. onReceive fills the shared context, settings and helper fields before calling
 * both steps, which rely on them.
 */
package com.jalrodor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

import java.io.File;

public class PhoneAlarmReceiver extends BroadcastReceiver 
{
	private SettingStore configStore;
	private static Context		appContext;
	private ApiHelper utils;

	/**
	 * Compares now with lastUpdateTime against updateMinute, which is 30 when unset. Example: with
	 * interval 30 and a last update 31 minutes ago, 1860000 >= 1800000, so ads reload and the time
	 * is reset.
	 */
	void refreshAdIfDue() {
		long currentTimeMillis = System.currentTimeMillis();
		String strMin = configStore.getValue("updateMinute");
		
		if (strMin.equals("")) {
			strMin = "30";
		}
		
		int intMin = Integer.parseInt(strMin, 10);
		
		// 이전 업데이트 시간 가져옴
		String last = configStore.getValue("lastUpdateTime");
		// On the first run the stored time becomes now, so the first reload waits a full interval.
		if (last.equals("")) {
			configStore.setValue("lastUpdateTime", String.valueOf(currentTimeMillis)); 
		}
		
		long lastUpdateTime = Long.valueOf(configStore.getValue("lastUpdateTime"), 10);
		
		ApiHelper.log("-- Now Time : " + currentTimeMillis);
		ApiHelper.log("-- Last Update Time : " + lastUpdateTime);
		ApiHelper.log("-- Last Update Time - cfg : " + configStore.getValue("lastUpdateTime"));
		ApiHelper.log("-- Now Time - LastUpdateTime : " + (currentTimeMillis - lastUpdateTime));
		ApiHelper.log("-- Need Time "+ ((intMin * 60 * 1000) - (currentTimeMillis - lastUpdateTime)) / 1000 /60 + "Minutes");					

		// 마지막 업데이트 시간을 확인해서 설정된 시간(기본 30분) 이상 지났으면 업데이트 한다.
		if ((currentTimeMillis - lastUpdateTime) >= (intMin * 60 * 1000)) {
			ApiHelper.log("PhoneAlarmReceiver.refreshAd");							
			AdManager.getInstance(appContext).loadAd();
			// The timestamp is written only after loadAd is requested.
			configStore.setValue("lastUpdateTime", String.valueOf(currentTimeMillis));
		}				
	}
	
	void deleteOldFiles() {
		ApiHelper.log("PhoneAlarmReceiver.refreshAdFiles");
		
		// 1주일 이상된 파일 삭제
		File updateFiles = new File(appContext.getFilesDir().getAbsolutePath());
		for (File child : updateFiles.listFiles()) {
			long lastModified = child.lastModified();
			// 7 * 24 * 60 * 60 * 1000 = 604800000 ms, which still fits in an int.
			if (lastModified < System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)) {
				if (child.exists()) {
					child.delete();
				}
			}
		}				
	}
	
	@Override 
	public void onReceive(Context context, Intent intent) {
		ApiHelper.log("PhoneAlarmReceiver.onReceive");

		appContext = context;		
		configStore = new SettingStore(context);
		utils = ApiHelper.getInstance(context);
		
		try 
		{
			if(!configStore.getMemberKey().equals("") && utils.isNetworkAvailable()) {
				refreshAdIfDue();
			}
			
			// Cleanup runs for every alarm, even for non-members or without network.
			deleteOldFiles();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}			
}
