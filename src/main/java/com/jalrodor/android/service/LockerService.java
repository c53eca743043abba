/*
 * Background service that, while running, fires PhoneAlarmReceiver every five minutes and listens
 * for user-present broadcasts through PhoneStatusReceiver. registerAlarm runs on create and
 * unregisterAlarm on destroy. State is kept in static fields, so the unregister step can reach
 * what the register step made.
 */
package com.jalrodor.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.jalrodor.android.support.ApiHelper;

public class LockerService extends Service {
	public static AlarmManager alarmManager;
	public static PendingIntent alarmIntent;

	private static PhoneStatusReceiver phoneStatusReceiver;
	private static IntentFilter userPresentFilter; // 대기모드 해제

	@Override
	public IBinder onBind(Intent intent) {
		ApiHelper.log("LockerService.onBind()");

		// Returning null means the service cannot be bound, only started.
		return null;
	}

	@Override
	public void onCreate() {
		ApiHelper.log("LockerService.onCreate()");

		super.onCreate();
		registerAlarm();
	}

	@Override
	public void onDestroy() {
		ApiHelper.log("LockerService.onDestroy()");

		super.onDestroy();
		unregisterAlarm();
	}

	public void registerAlarm() {
		ApiHelper.log("LockerService.registerAlram()");
		
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// A trigger time of 0 in elapsed real time is already past, so the first alarm fires at
		// once. After that it fires every 300000 ms and wakes the device.
		alarmIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, PhoneAlarmReceiver.class), 0);

		// 5분마다 반복
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, 
				0L, 1000 * 60 * 5, alarmIntent);

		userPresentFilter = new IntentFilter();
		userPresentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// System-high priority delivers this broadcast here before receivers of ordinary priority.
		userPresentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		
		phoneStatusReceiver = new PhoneStatusReceiver();
		registerReceiver(phoneStatusReceiver, userPresentFilter);
	}

	public void unregisterAlarm() {
		ApiHelper.log("LockerService.unregisterAlram()");
		
		if (alarmManager != null) {
			alarmManager.cancel(alarmIntent);
			alarmManager = null;
		}
		
		if (alarmIntent != null) {
			alarmIntent.cancel();
			alarmIntent = null;
		}
		
		if(phoneStatusReceiver != null) {
			unregisterReceiver(phoneStatusReceiver);
		}
	}
}
