/*
 * Background job that downloads the view's image into imageBitmap, which may be null, then
 * messages the view's handler to show it.
 */
package com.jalrodor.android.ui;

import android.os.Message;

	class ImageLoadTask implements Runnable {

		final ImageView	imageView;

		ImageLoadTask(ImageView imageView) {
			this.imageView = imageView;
		}

		public void run() {
			imageView.imageBitmap = imageView.downloadBitmap(imageView.imageUrl);
			Message msg = imageView.handler.obtainMessage();
			imageView.handler.sendMessage(msg);
		}
	}
