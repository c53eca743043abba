/*
 * Starts the lock screen ad when the user unlocks. This happens only if an ad is stored, the lock
 * feature is on, a member key exists, no call is active and the network is up; each failed check
 * is logged. The activity is launched in a new task because a receiver has no activity stack.
 */
package com.jalrodor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

public class PhoneStatusReceiver extends BroadcastReceiver {
	private static Intent lockIntent;
	private ApiHelper utils;

	@Override
	public void onReceive(Context context, Intent intent) {
		ApiHelper.log("PhoneStatusReceiver::screenOffReceive : " + intent.getAction());
		SettingStore configStore = new SettingStore(context);
		utils = ApiHelper.getInstance(context);
		
		if (configStore.getValue("ad").equals("")) {
			ApiHelper.log("NO_AD");
		} else if (!configStore.getValue("use_lock").equals("1")) {
			ApiHelper.log("NOT_USE_LOCKER");
		} else if (configStore.getMemberKey().equals("")) {	
			ApiHelper.log("NOT_LOGINED_MEMEBER");
		} else {
			try {
				// 전화 상태 가져오기
				TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// A ringing or active call skips the ad.
				if (telManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
					ApiHelper.log("Phone status is not idle");
				} else 
				{
					// 대기모드가 해제될때 광고 시작
					if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) 
							&& utils.isNetworkAvailable()) 
					{											
						ApiHelper.log("Start LockScreen");

						lockIntent = new Intent(context, LockScreen.class);
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// SINGLE_TOP reuses a LockScreen already at the top instead of stacking a
						// second one.
						lockIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						context.startActivity(lockIntent);
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
