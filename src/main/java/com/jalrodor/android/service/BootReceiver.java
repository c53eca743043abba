/*
 * On boot completion, starts the locker service through AdManager, but only when a member key is
 * stored; otherwise it just logs. Broadcasts with other actions do nothing beyond the first log
 * line.
 */
package com.jalrodor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

/**
 * 부팅시 자동실행
 * 
 */
public class BootReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		ApiHelper.log("BootReceiver::onReceive");
		
		SettingStore configStore = new SettingStore(context);
		
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) 
		{
			// An empty member key means no signed-in member, so no service is started.
			if (!configStore.getMemberKey().equals("")) {
				AdManager adManager = new AdManager(context);
				adManager.startLockerService();
				ApiHelper.log("Boot service started");
			} 
			else 
			{
				ApiHelper.log("Not member");
			}
		}
	}	
}
