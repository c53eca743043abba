/*
 * Runs on the view's handler thread and applies whatever bitmap the loader thread last stored,
 * null included.
 */
package com.jalrodor.android.ui;

import android.os.Message;

	class ImageViewHandler extends android.os.Handler {
		final ImageView	imageView;

		ImageViewHandler(ImageView imageView) {
			this.imageView = imageView;
		}

		public void handleMessage(Message msg) {
			imageView.setImageBitmap(imageView.imageBitmap);

		}
	}
