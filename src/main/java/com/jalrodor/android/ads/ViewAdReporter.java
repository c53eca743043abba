package com.jalrodor.android.ads;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.ui.NotificationHelper;

import org.json.JSONObject;

/**
 * Posts viewAd, on its own thread, for manager.currentAd as it was when this was made. It notifies
 * only when the reported income is above zero.
 */
class ViewAdReporter implements Runnable {
	
	final AdManager manager;
	
	final JSONObject ad;
	
	ViewAdReporter(AdManager manager) { this.manager = manager; this.ad = manager.currentAd; }

	@Override
	public void run() {
		JSONObject response = null;
		JSONObject request = manager.utils.getDeviceInfo();
		Float income = 0f;
		try{
			request.put("method", "viewAd"); 
			request.put("memberKey", manager.prefs.getMemberKey());
			request.put("sq_ad", ad.get("sq_ad"));
			String result = ApiHelper.postJson(request);
			response =  new JSONObject(result);
			// income must parse as a float, or nothing is shown. Example: "10" becomes 10.0, and
			// {point} is replaced by "10.0".
			income = Float.valueOf(response.get("income").toString());
			if(income > 0){
				String notifyContent = manager.context.getString(R.string.income_notification).replaceAll("\\{point\\}",Float.toString(income));
				NotificationHelper.showNotification(manager.context, notifyContent);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
