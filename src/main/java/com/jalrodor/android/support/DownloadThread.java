/*
 * Downloads the APK named by the updater's URL into the "download" folder of external storage, on
 * its own thread. Each read updates the updater's progress fields and posts code 1, and the end of
 * the stream posts code 2 to start installation. Missing storage posts 3 and any exception posts
 * 4. Cancelling sets updater.cancelled, which stops the loop after the current chunk.
 */
package com.jalrodor.android.support;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {
	final AppUpdater updater;

	DownloadThread(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			updater.handler.sendEmptyMessage(3);
		} else {
			try {
				String sdcard = Environment.getExternalStorageDirectory() + "/";
				// savePath is set before connecting so that installApk later builds the same path.
				updater.savePath = sdcard + "download";
				URL url = new URL(this.updater.downloadUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.connect();
				// HttpURLConnection gives -1 when the length is unknown, and the percent below
				// then comes out negative.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				File file = new File(this.updater.savePath);
				if (!file.exists()) {
					file.mkdir();
				}
				File apkfile = new File(this.updater.savePath,
						this.updater.fileName);
				FileOutputStream fos = new FileOutputStream(apkfile);
				int count = 0;
				this.updater.progressBar.setMax(length);
				this.updater.progressBar.setProgress(0);
				this.updater.progressBar.setIndeterminate(false);
				byte buf[] = new byte[1024];
				// Reports progress after every read until the download ends or is cancelled.
				do {
					int numread = is.read(buf);
					// Math.max keeps the -1 from the end of the stream out of count, so the last
					// progress message shows the full total.
					count += Math.max(numread, 0);
					// E.g. count 512000 of length 1024000 gives 0.5 * 100 = 50 and the text "50%
					// (512000/1024000)".
					updater.percent = (int) (((float) count / length) * 100);
					updater.progress = count;
					updater.progressText = this.updater.percent + "% (" + count
							+ "/" + length + ")";
					updater.handler.sendEmptyMessage(1);
					if (numread <= 0) {
						updater.handler.sendEmptyMessage(2);
						break;
					}
					fos.write(buf, 0, numread);
				} while (!updater.cancelled);
				fos.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				this.updater.handler.sendEmptyMessage(4);
				return;
			}
			// This runs after a normal end or a cancel, but not after an exception, where the
			// handler's code 4 dismisses instead.
			this.updater.dialog.dismiss();
		}
	}
}
