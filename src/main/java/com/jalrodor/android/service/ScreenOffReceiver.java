/*
 * Receiver that LockScreen registers for screen-off broadcasts. It finishes that activity so the
 * ad does not stay up when the screen turns off.
 */
package com.jalrodor.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrodor.android.support.ApiHelper;

class ScreenOffReceiver extends BroadcastReceiver 
{		
	final LockScreen lockScreen;
	
	ScreenOffReceiver(LockScreen lockScreen)
	{
		super();
		this.lockScreen = lockScreen;
	}			
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ApiHelper.log("BroadcastReceiver Screen off");
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{	
			// 화면이 OFF되면 현재 실행되고 있는 Activity(접속 중인 Activity)를 종료
			lockScreen.finish();
		}
	}
};
