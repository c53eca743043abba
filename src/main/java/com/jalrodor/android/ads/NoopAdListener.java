/*
 * Listener that ignores load results. AdManager installs it until setListener replaces it.
 */
package com.jalrodor.android.ads;

class NoopAdListener implements AdLoadListener {

	final AdManager manager;
	
	NoopAdListener(AdManager manager) {
		this.manager = manager; 
	}

	@Override
	public void onAdsLoaded(boolean result, String message) {
	}
	
}
