/*
 * Fetches the ad list from the server on a background thread and hands AdManager only the ads
 * whose media file is already stored locally at the expected size. doInBackground runs loadAds,
 * and onPostExecute runs deliverAds on the main thread. deliverAds sets manager.ads and saves the
 * list in the "ad" preference, which AdManager's constructor reads back. Missing files are
 * requested for download, so such an ad can appear on a later load once its file is present. Any
 * exception while loading yields null, which deliverAds handles the same way as an empty list.
 */
package com.jalrodor.android.ads;

import android.os.AsyncTask;

import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see : 광고로딩과 관련된 일을 하는 비동기수행함수이다.
 *
 */
class AdLoader extends AsyncTask<String, Void, JSONArray> {
	
	final AdManager manager;
	
	AdLoader(AdManager manager) { this.manager = manager; }

	@Override
	protected JSONArray doInBackground(String ... params) {
		return loadAds(params);		
	}

	protected JSONArray loadAds(String ... params) {
		JSONArray resultAds = new JSONArray();
		try {	
			SettingStore prefs = new SettingStore(manager.context);
			boolean fileExists = false;
			JSONObject request = manager.utils.getDeviceInfo();
			request.put("method", "loadAD");
			request.put("memberKey", prefs.getMemberKey());
			String result = ApiHelper.postJson(request);
			JSONObject response =  new JSONObject(result);
			if(response.getString("result").equals("OK")){
				JSONArray items = response.getJSONArray("item");
				if(response.length() >= 1){
					for(int i = 0 ; i < items.length() ; i++){
						JSONObject ad = items.getJSONObject(i);
						fileExists = false;
						long localFileSize  = 0L;
						long adFileSize = 0L;
						
						String fileUrl = ad.getString("ad_file");
						
						String[] split  = fileUrl.split("/"); 
						String extension = ApiHelper.getFileExtension(split[split.length-1]); // 확장자를 추출해 준다.
						// The local name is a hash of the whole URL plus the extension of its last
						// path segment, so the same URL is looked up under the same name on every
						// load.
						String fileName = HashUtil.hash(fileUrl)+"."+extension; // 파일명과 확장자를 붙여주는 부분
						// Local File Checking
						fileExists = manager.utils.fileExists(fileName);
						localFileSize = manager.utils.getFileSize(fileName);
						adFileSize = Long.valueOf(ad.getString("ad_file_size"),10);
						// A size mismatch deletes the stale copy and counts the file as missing,
						// so it is requested again below. For example, a local size of 1000
						// against an ad_file_size of 2048 leaves fileExists false.
						if(fileExists && localFileSize != adFileSize)
							manager.utils.deleteFile(fileName);
						fileExists = fileExists && localFileSize == adFileSize;
						//Replace Info 
						ad.put("ad_url", ad.getString("ad_url").replaceAll("\\{device\\}", manager.utils.getAndroidId()));
						ad.put("ad_url", ad.getString("ad_url").replaceAll("\\{mobile\\}", manager.utils.getPhoneNumber()));
                        String imeiInfo = "";
                        if(!manager.utils.getImei().equals(""))
                        	imeiInfo = manager.utils.getImei();
                        else
                        	imeiInfo = manager.utils.getMacAddress();
                        
						ad.put("ad_url", ad.getString("ad_url").replaceAll("\\{imei\\}", imeiInfo));
						// This block applies only to ads with non-empty ad_lat, ad_lng and
						// ad_area. If either current coordinate is exactly 0.0, the position
						// counts as unknown and the ad is dropped. If the ad's own values are 0.0,
						// no distance filter applies and the ad is kept. Otherwise the ad is
						// dropped when ApiHelper.distance exceeds ad_area. For example, an area of
						// 500 and a distance of 620 skips the ad.
						if(!ad.getString("ad_lat").equals("") && !ad.getString("ad_lng").equals("") && !ad.getString("ad_area").equals("") ){
							//광고의 위치정보가 있는 경우에 들어간다.
							Double adlat = Double.valueOf(ad.getString("ad_lat"));
							Double adlng = Double.valueOf(ad.getString("ad_lng"));
							Double adArea = Double.valueOf(ad.getString("ad_area"));
							//현재 위치를 알 수 없으면 위치기반 광고는 제외한다.
							if(manager.latitude.doubleValue() == 0.0 || manager.longitude.doubleValue() == 0.0)
								continue;
							if(!adlat.equals(0.0) && !adlng.equals(0.0) && !adArea.equals(0.0) && !manager.latitude.equals(0.0) && !manager.longitude.equals(0.0)){
								ApiHelper.log("-------------------------------------- AD SQ : " + ad.getString("sq_ad"));
								ApiHelper.log("-------------------------------------- NOW LAT : " + String.valueOf(manager.latitude));
								ApiHelper.log("-------------------------------------- NOW LNG : " + String.valueOf(manager.longitude));
								ApiHelper.log("-------------------------------------- AD LAT : " + adlat);
								ApiHelper.log("-------------------------------------- AD LNG : " + adlng);
								ApiHelper.log("-------------------------------------- DISTANCE : " + String.valueOf(ApiHelper.distance(manager.latitude, manager.longitude, adlat, adlng)));
								if(ApiHelper.distance(manager.latitude, manager.longitude, adlat, adlng) > adArea)
									continue;
							}
						}
						
						// Only ads whose file is present with its size are returned. A missing
						// file is downloaded, on mobile data only when use_data_network is "1".
						if(!fileExists){ //로컬에 파일이 존재하지 않을 때
							if(manager.utils.isNetworkAvailable()){  //네트워크가 있는 경우
								if(!manager.utils.isMobileConnected() || prefs.getValue("use_data_network").equals("1")){
									 manager.utils.downloadFile(fileUrl);
								}
							}
						}else{//로컬에 파일이 존재할 때
							resultAds.put(ad);
						}
					}
					// When GuestActivity has cleared isFirstAdLoaded, the first load to reach this
					// point sets the flag and starts one more load. Later loads skip this until
					// the flag is cleared again.
					if(prefs.getValue("isFirstAdLoaded").equals("")){
						prefs.setValue("isFirstAdLoaded", "1");
						AdManager.instance.loadAd();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Null tells deliverAds that loading failed.
			resultAds = null;
		}
		return resultAds;
	}
	
	// 로딩이 끝나면 처리하는 동작이다.
	@Override
	protected void onPostExecute(JSONArray result) {
		deliverAds(result);
	}
	
	/**
	 * A non-empty result replaces manager.ads and the saved "ad" preference. A null or empty
	 * result sets manager.ads to null but leaves the saved preference as it was, so a newly
	 * constructed AdManager restores the older list.
	 */
	protected void deliverAds(JSONArray result) {
		ApiHelper.log("ADLoader::onPostExecute");
		if( result != null && result.length() >= 1){
			manager.ads = result;
			manager.prefs.setValue("ad", result.toString());
			manager.listener.onAdsLoaded(true, "");
		}else{
			manager.ads = null;
			manager.listener.onAdsLoaded(false, "");
		}
	}

	
}
