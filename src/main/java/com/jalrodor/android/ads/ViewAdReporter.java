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
		JSONObject res = null;
		JSONObject reqq = manager.utils.getDeviceInfo();
		Float rtn = 0f;
		try{
			reqq.put("method", "viewAd"); 
			reqq.put("memberKey", manager.prefs.getMemberKey());
			reqq.put("sq_ad", ad.get("sq_ad"));
			String result = ApiHelper.postJson(reqq);
			res =  new JSONObject(result);
			// income must parse as a float, or nothing is shown. Example: "10" becomes 10.0, and
			// {point} is replaced by "10.0".
			rtn = Float.valueOf(res.get("income").toString());
			if(rtn > 0){
				String notifyContent = manager.context.getString(R.string.income_notification).replaceAll("\\{point\\}",Float.toString(rtn));
				NotificationHelper.showNotification(manager.context, notifyContent);	
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
