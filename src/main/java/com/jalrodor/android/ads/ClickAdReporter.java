package com.jalrodor.android.ads;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.ui.NotificationHelper;

import java.util.ArrayList;

import org.json.JSONObject;

class ClickAdReporter implements Runnable {
		
		final AdManager manager;
		
		final JSONObject ad;
		
		ClickAdReporter(AdManager manager) { this.manager = manager; this.ad = manager.currentAd; }

		@Override
		public void run() {
			JSONObject res = null;
			Float rtn = 0f;
			JSONObject reqq = manager.utils.getDeviceInfo();
			try{
				reqq.put("method", "clickAd");
				reqq.put("memberKey", manager.prefs.getMemberKey());
				reqq.put("sq_ad", ad.getString("sq_ad"));
				String result = ApiHelper.postJson(reqq);
				res =  new JSONObject(result);
				rtn = Float.valueOf(res.get("income").toString());
				if(rtn > 0){
					String notifyContent = manager.context.getString(R.string.income_notification).replaceAll("\\{point\\}",Float.toString(rtn));
					NotificationHelper.showNotification(manager.context, notifyContent);	
				}
				// For ad_type "4", the ad itself gets clicked_datetime in epoch ms. It is then
				// stored in CPI_LOG at most once per sq_ad.
				if(ad.get("ad_type").toString().equals("4")){
					String message = "Add CPI log : " + ad.toString();
					ApiHelper.log(message);
					ad.put("clicked_datetime", System.currentTimeMillis());
					ArrayList CPIs = manager.prefs.queryValues("CPI_LOG");
					boolean is_exist = false;
					for(int i=0; i < CPIs.size(); i++){
						// sq_ad is compared as a string. A stored entry that fails to parse aborts
						// the loop, and nothing is inserted.
						JSONObject tempCPI =  new JSONObject((String) CPIs.get(i));
						if(tempCPI.getString("sq_ad").equals(ad.getString("sq_ad"))){
							is_exist = true;
							break;
						}
					}
					if(!is_exist)
						manager.prefs.insertValue("CPI_LOG", ad.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
