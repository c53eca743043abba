/*
 * AdLoader.deliverAds calls this callback after each load to report whether any ads were found.
 */
package com.jalrodor.android.ads;

/**
 * 광고로딩이벤트를 받기위한 인터페이스 
 *
 */
public interface AdLoadListener  {

	public abstract void onAdsLoaded(boolean result, String message);
}
