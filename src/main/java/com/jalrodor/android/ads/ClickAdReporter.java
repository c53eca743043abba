/*
 * Reports a click on the selected ad to the server on its own thread, started by
 * AdManager.logClick. When the reply credits income it shows a notification, and for ad_type "4"
 * it records a CPI_LOG entry in settings.
 */
package com.jalrodor.android.ads;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.ui.NotificationHelper;

import java.util.ArrayList;

import org.json.JSONObject;

class ClickAdReporter implements Runnable {
		
		final AdManager manager;
		
		final JSONObject ad;
		
		/**
		 * logClick passes the ad object held in manager.ads, so the clicked_datetime put below
		 * also changes that list entry.
		 */
		ClickAdReporter(AdManager manager) { this.manager = manager; this.ad = manager.currentAd; }

		@Override
		public void run() {
			JSONObject response = null;
			Float income = 0f;
			JSONObject request = manager.utils.getDeviceInfo();
			try{
				request.put("method", "clickAd");
				request.put("memberKey", manager.prefs.getMemberKey());
				request.put("sq_ad", ad.getString("sq_ad"));
				String result = ApiHelper.postJson(request);
				response =  new JSONObject(result);
				// Float.toString formats the credit, so 10 appears as "10.0" in the {point}
				// placeholder.
				income = Float.valueOf(response.get("income").toString());
				if(income > 0){
					String notifyContent = manager.context.getString(R.string.income_notification).replaceAll("\\{point\\}",Float.toString(income));
					NotificationHelper.showNotification(manager.context, notifyContent);	
				}
				// For ad_type "4", the ad itself gets clicked_datetime in epoch ms. It is then
				// stored in CPI_LOG at most once per sq_ad.
				if(ad.get("ad_type").toString().equals("4")){
					String message = "Add CPI log : " + ad.toString();
					ApiHelper.log(message);
					ad.put("clicked_datetime", System.currentTimeMillis());
					ArrayList cpiLogs = manager.prefs.queryValues("CPI_LOG");
					boolean exists = false;
					for(int i=0; i < cpiLogs.size(); i++){
						// Each stored entry is a JSON string. An entry that is not valid JSON or
						// has no sq_ad throws, which ends the scan without inserting.
						JSONObject cpiLog =  new JSONObject((String) cpiLogs.get(i));
						if(cpiLog.getString("sq_ad").equals(ad.getString("sq_ad"))){
							exists = true;
							break;
						}
					}
					if(!exists)
						manager.prefs.insertValue("CPI_LOG", ad.toString());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}
