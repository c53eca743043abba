/*
 * Handler for the confirm dialog's ad page button. It dismisses the dialog, opens the in-app
 * browser screen with the shown ad's index, then finishes the lock screen.
 */
package com.jalrodor.android.service;

import android.content.Intent;
import android.view.View;

import com.jalrodor.android.ui.NTHBrowser;

class MoveAdPageListener implements View.OnClickListener {

	final LockScreen lockScreen;

	MoveAdPageListener(LockScreen lockScreen) {		
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void onClick(View v) {
		lockScreen.confirmDialog.dismiss();
		try 
		{
			// 인터넷 브라우저 실행 페이지
			Intent httpIntent = new Intent(lockScreen.context, NTHBrowser.class);
			// The browser screen finds the ad by its adList index under the key "index".
			httpIntent.putExtra("index", lockScreen.adIndex);
			lockScreen.context.startActivity(httpIntent);
			lockScreen.finish();
		}   				
		catch (Exception e) 
		{	
			e.printStackTrace();
		}
	}
}
