/*
 * Background job that downloads the current ad file through ApiHelper; the video path runs it on
 * its own thread.
 */
package com.jalrodor.android.service;

class DownloadTask implements Runnable {

	final LockScreen lockScreen;
	
	DownloadTask(LockScreen lockScreen)
	{
		this.lockScreen = lockScreen;
	}
	
	@Override
	public void run()
	{
		lockScreen.utils.downloadFile(lockScreen.adFileUrl);
	}

}
