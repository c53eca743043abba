/*
 * Holds the ad state shared by the loader and the reporters: the ad list, the selected ad, the
 * location read at start-up and the settings store. The static instance is created on the first
 * getInstance call, and any direct constructor call replaces it. loadAd fills ads asynchronously
 * through AdLoader. logView and logClick pick an ad by index from that list, logAction parses one
 * from a JSON string, and each of the three starts a reporter thread. It also starts and stops
 * LockerService for the activities.
 */
package com.jalrodor.android.ads;

import android.content.Context;
import android.content.Intent;

import com.jalrodor.android.service.LockerService;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.LocationService;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared ad state. Each reporter keeps the currentAd it was made with, whatever a later report sets.
 */
public class AdManager {
	
	static AdManager instance = null;
	
	Context context = null;   // set in Constructor	
	AdLoadListener listener = null;
	JSONArray ads = new JSONArray();
	JSONObject currentAd;
	ApiHelper utils = null;
	private LocationService locator = null;
	
	/**
	 * The location is read only once, in the constructor, and only while the locator is locating.
	 * Otherwise both values stay 0.0, which AdLoader treats as an unknown position.
	 */
	Double latitude = 0.0;
	Double longitude = 0.0;
	
	final SettingStore prefs;
	
	public static AdManager getInstance(Context context) {
        if (instance == null)
            instance = new AdManager(context);
        return instance;
    }
	
	/**
	 * 광고매니저에서는 초기화단계에서 저장되어있던 광고들에 대한 정보를 자신의
	 * JSONArray형의 ads프로퍼티에 불러온다.
	 */
	public AdManager(Context c) {               
		context = c;
		utils = ApiHelper.getInstance(c);
		prefs = new SettingStore(c);
		locator = new LocationService(c);
		if (locator.isLocating()) {
			latitude = locator.getLatitude();
			longitude = locator.getLongitude();
		}
		setListener(new NoopAdListener(this));
        ads = new JSONArray();                                                     
        try {
			// Restores the list saved by AdLoader.deliverAds. A missing, empty or malformed value
			// leaves ads empty.
			String ad = prefs.getValue("ad");
			
			if(ad!=null&&!ad.equals(""))
				ads = new JSONArray(ad);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
        instance = this;

	}
	
	/**
	 * Throws JSONException for an out-of-range index. After a load that found no ads, ads is null,
	 * and getAds returns that null.
	 */
	public JSONObject getAd(int index) throws JSONException {
		return ads.getJSONObject(index);
	}                                                      
	
	public void loadAd() {
		ApiHelper.log("ADManager::loadAd()");
		try{
			AdLoader loader = new AdLoader(this);
			// AsyncTask.execute must be called from the main thread. An AsyncTask runs only once,
			// so each call creates a new loader.
			loader.execute();
		}catch(Exception e){
			e.printStackTrace();
			ApiHelper.reportException(e);
		}		
	}                                      

	public void setListener(AdLoadListener l) {
		listener = l;
	}
	
	//광고센터에 액션통계를 발송
	public void logAction(String strJson) { 
		ApiHelper.log("AdManager::logAction - " + strJson); 
		try {
			// Invalid JSON throws before the assignment, leaving currentAd unchanged and starting
			// no thread.
			currentAd =  new JSONObject(strJson);
			ActionAdReporter actionReport = new ActionAdReporter(this);
			new Thread(actionReport).start();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	} 

	//잠금화면서비스를 시작한다.
	public void startLockerService() {
	    Intent intent = new Intent(this.context, LockerService.class);
	    context.startService(intent);
	}
	//광고인 경우에 광고센터에 view정보를 발송한다.
	public void logView(int index) {
		ApiHelper.log("AdManager::logView(" + index + ")");
		try {
			// The reporter copies currentAd in its constructor, before its thread starts. A bad
			// index throws here, and no report is sent.
			currentAd = (JSONObject) ads.get(index);
			ViewAdReporter viewReport = new ViewAdReporter(this);
			new Thread(viewReport).start();

		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	//잠금화면서비스를 멈춘다.
	public void stopLockerService() {
	    Intent intent = new Intent(this.context, LockerService.class);
	    context.stopService(intent);
	    
	}

	//광고센터에 광고 클릭정보를 발송한다.
	public void logClick(int index) { 
		// Same rules as logView. The click report may also add a CPI_LOG entry.
		ApiHelper.log("AdManager::logClick(" + index + ")"); 
		try {
			currentAd =  (JSONObject) ads.get(index);
			ClickAdReporter clickReport = new ClickAdReporter(this);
			new Thread(clickReport).start();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	} 
	
	public JSONArray getAds(){
		return ads;
	}

}
