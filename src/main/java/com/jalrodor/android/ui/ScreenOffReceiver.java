/*
 * Broadcast receiver that the ad browser registers for screen-off events; when the screen turns
 * off, it closes the browser. Other actions are only logged.
 */
package com.jalrodor.android.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalrodor.android.support.ApiHelper;

class ScreenOffReceiver extends BroadcastReceiver {
	
	final NTHBrowser browser;

	ScreenOffReceiver(NTHBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ApiHelper.log("NTHBrowser.screenOff.onReceive  :" + intent.getAction());
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			browser.finish();
	}
}
