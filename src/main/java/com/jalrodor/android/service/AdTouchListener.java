/*
 * Touch handler for the video ad. The first touch on a view-type video that is not yet rewarded
 * logs the view, then every touch opens the confirm dialog.
 */
package com.jalrodor.android.service;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {

	final LockScreen lockScreen;

	AdTouchListener(LockScreen lockScreen)
	{
		this.lockScreen = lockScreen;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(!lockScreen.rewarded && lockScreen.adType.equals(lockScreen.cpvCode) && lockScreen.adMedia.equals(lockScreen.codeTwo))
		{
			lockScreen.adManager.logView(lockScreen.adIndex);
			lockScreen.rewarded = true;
		}
		
		lockScreen.showConfirmDialog();
		// Returning false leaves the touch event unconsumed.
		return false;
	}

}
