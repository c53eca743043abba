/*
 * Reports a user action on one ad to the server, and when the reply credits income above zero it
 * shows a notification and records when the credit happened.
 */
package com.jalrodor.android.ads;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.ui.NotificationHelper;

import org.json.JSONObject;

/**
 * Posts actionAd, on its own thread, for manager.currentAd as it was when this was made.
 */
class ActionAdReporter implements Runnable {
	
	final AdManager manager;
	
	final JSONObject ad;
	
	ActionAdReporter(AdManager manager) { this.manager = manager; this.ad = manager.currentAd; }

	@Override
	public void run() {
		JSONObject response = null;
		// The income is parsed from its string form, so a JSON number or a numeric string both
		// work. For example, 12.5 becomes "12.5" in the {point} placeholder. A reply without
		// income throws, and the exception is only printed.
		Float income = 0f;
		JSONObject request = manager.utils.getDeviceInfo();
		try{
			request.put("method", "actionAd");
			request.put("memberKey", manager.prefs.getMemberKey());
			request.put("sq_ad", ad.get("sq_ad"));
			String result = ApiHelper.postJson(request);
			response =  new JSONObject(result);
			income = Float.valueOf(response.get("income").toString());
			if(income > 0){
				String notifyContent = manager.context.getString(R.string.income_notification).replaceAll("\\{point\\}",Float.toString(income));
				NotificationHelper.showNotification(manager.context, notifyContent);	
				// The key is action_log_ followed by sq_ad, and the value is the time in epoch
				// milliseconds.
				manager.prefs.setDouble("action_log_" + ad.get("sq_ad"), System.currentTimeMillis());
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
