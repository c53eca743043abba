/*
 * Image view that shows a picture from a URL and keeps a copy of each download in the app's
 * private files. setImageURL builds a file name from a hash of the URL plus an extension taken
 * from the last path segment. On a cache hit it decodes the file at once on the calling thread; on
 * a miss it stores the URL and starts ImageLoadTask on a new thread. That task calls
 * downloadBitmap, leaves the result in imageBitmap and messages handler, whose ImageViewHandler
 * then sets the bitmap.
 */
package com.jalrodor.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;

import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ImageView extends android.widget.ImageView {

	private final ApiHelper			utils;
	private final Context		context;
	/**
	 * Shared with the loader thread; the task reads this when it runs, not when it is started.
	 */
	URL							imageUrl;
	Bitmap						imageBitmap;

	/**
	 * Bound to the thread that builds the view, which is where the downloaded bitmap is applied.
	 */
	protected Handler			handler	= new ImageViewHandler(this);

	/**
	 * Runs on the loader thread and returns null after an IOException or for data that is no
	 * image, which is not saved. The file name must be built
	 * exactly as in setImageURL, or the cache lookup never finds it.
	 */
	final Bitmap downloadBitmap(URL aURL) {
		Bitmap bitmap = null;
		try {
			URLConnection conn = aURL.openConnection();
			// Only the connect step is limited, to 3000 ms; no read timeout is set here.
			conn.setConnectTimeout(3000);
			conn.setUseCaches(true);
			InputStream is = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(is);
			if (bitmap == null)
				throw new IOException("not an image");
			String name = aURL.toString();
			String[] name_arr = name.split("/");
			name = HashUtil.hash(aURL.toString()) + "." + ApiHelper.getFileExtension(name_arr[name_arr.length - 1]);
			FileOutputStream oFs = context.openFileOutput(name, Context.MODE_PRIVATE);
			// Stored as PNG whatever the source format; the quality value has no effect for PNG.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, oFs);
			oFs.flush();
			oFs.close();
			is.close();
			ApiHelper.log("Save file : " + name);
		} catch (IOException e) {
			e.printStackTrace();
			ApiHelper.log("failed to load image from " + aURL.toString());
			bitmap = null;
		}
		return bitmap;
	}

	public ImageView(Context context) {
		super(context);
		this.context = context;
		utils = ApiHelper.getInstance(context);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		utils = ApiHelper.getInstance(context);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		utils = ApiHelper.getInstance(context);
	}

	public void setImageURL(String imageUrlString) throws MalformedURLException {
		URL url = new URL(imageUrlString);
		String filename = url.toString();
		String[] filename_arr = filename.split("/");
		// Example: for a URL ending in /pics/cat.png, the name is the hash of the whole URL, a
		// dot, and what getFileExtension returns for cat.png.
		filename = HashUtil.hash(url.toString()) + "." + ApiHelper.getFileExtension(filename_arr[filename_arr.length - 1]);
		if (!utils.fileExists(filename)) {
			imageUrl = url;
			new Thread(new ImageLoadTask(this)).start();

		} else {
			File cachedFile = context.getFileStreamPath(filename);
			// Each cache hit refreshes the file's modification time.
			cachedFile.setLastModified(System.currentTimeMillis());
			setImageBitmap(BitmapFactory.decodeFile(cachedFile.getPath()));

		}
	}
}
