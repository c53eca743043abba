/*
 * getInstance must run before any static member that reads the instance, which means getApiUrl
 * and, through it, postJson. A request starts as getDeviceInfo's object, gains the caller's own
 * keys and goes out through postJson, which reads the whole reply with readAll. downloadFile uses
 * the same reader to cache content under a name built with HashUtil.hash. The device, network and
 * file queries all go through the stored context, and every getInstance call replaces that
 * context.
 */
package com.jalrodor.android.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.jalrodor.android.app.R;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Talks to the API server and answers questions about the device, the network and the app's
 * private files. One instance, holding the application context.
 */
public class ApiHelper {

	private static final String TAG = "ApiHelper";
	/**
	 * Created lazily and never cleared here, so the first getInstance fixes the object and later
	 * calls only refresh its context.
	 */
	private static ApiHelper instance;

	private Context context;

	public static ApiHelper getInstance(Context context) {
		if (instance == null)
			instance = new ApiHelper();
		// Keeping the application context rather than the caller's one means a destroyed activity
		// is not held by the singleton.
		instance.context = context.getApplicationContext();
		return instance;
	}

	// The API address, ending in "/", from the setting api_url.
	public static String getApiUrl() {
		// Throws NullPointerException if getInstance has not run yet, because instance is still
		// null.
		return instance.context.getString(R.string.api_url);
	}

	// POSTs the request's JSON text to the API and returns the reply's text.
	public static String postJson(JSONObject request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(getApiUrl()).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		try {
			// The reply is always decoded as UTF-8, whatever charset the server names. An HTTP
			// error status makes getInputStream throw IOException, so the caller gets an exception
			// instead of the error body. disconnect runs in both cases.
			return new String(readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * Copies the stream to its end in 8192-byte chunks and then closes it; the whole content is
	 * held in memory at once.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] chunk = new byte[8192];
		int n;
		while ((n = in.read(chunk)) != -1)
			buf.write(chunk, 0, n);
		in.close();
		return buf.toByteArray();
	}

	/**
	 * Returns null after logging when the fetch fails, and BitmapFactory also returns null for
	 * content it cannot decode, so callers get null in both cases.
	 */
	public static Bitmap downloadBitmap(String url) {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		} catch (IOException e) {
			reportException(e);
			return null;
		}
	}

	// "a.png" gives "png"; a name without a dot gives "".
	public static String getFileExtension(String name) {
		// The last dot wins: "a.tar.gz" gives "gz", and "a." gives the empty string.
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.PRODUCT.equals("sdk") || Build.PRODUCT.startsWith("sdk_");
	}

	// Great-circle distance in kilometres.
	public static double distance(Double lat1, Double lng1, Double lat2, Double lng2) {
		// Haversine formula with a mean Earth radius of 6371 km: one degree of latitude along a
		// meridian gives 6371 × π/180 ≈ 111.2 km. The Double arguments are unboxed, so a null
		// throws NullPointerException.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	public static boolean listContains(ArrayList list, String value) {
		return list.contains(value);
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void reportException(Exception e) {
		Log.e(TAG, "Exception", e);
	}

	public int dpToPx(float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
		// which gives 5 rather than 4.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// A new request holding the device's id, model and OS version.
	public JSONObject getDeviceInfo() {
		// A new object on each call, so a caller can add method, memberKey and other keys without
		// touching anyone else's request; a failing put is logged and the keys already put are
		// kept.
		JSONObject info = new JSONObject();
		try {
			info.put("device", getAndroidId());
			info.put("model", Build.MODEL);
			info.put("osVersion", Build.VERSION.RELEASE);
		} catch (Exception e) {
			reportException(e);
		}
		return info;
	}

	public boolean isNetworkAvailable() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isMobileConnected() {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public boolean fileExists(String name) {
		return context.getFileStreamPath(name).exists();
	}

	public long getFileSize(String name) {
		return context.getFileStreamPath(name).length();
	}

	public boolean deleteFile(String name) {
		return context.deleteFile(name);
	}

	// Saves the URL's content in the app's files as <hash of the URL>.<extension>.
	public void downloadFile(String url) {
		String[] split = url.split("/");
		// split drops trailing empty strings, so a URL ending in "/" names the file after the
		// segment before it. When that segment has no dot, the name ends in a bare ".".
		File file = context.getFileStreamPath(HashUtil.hash(url) + "." + getFileExtension(split[split.length - 1]));
		try {
			// The whole body is read before the file is opened, so a failed fetch leaves any
			// earlier file of this name untouched.
			byte[] data = readAll(new URL(url).openStream());
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			reportException(e);
		}
	}

	public String getAndroidId() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public String getPhoneNumber() {
		try {
			String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
			return number == null ? "" : number;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getImei() {
		try {
			String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return imei == null ? "" : imei;
		} catch (SecurityException e) {
			return "";
		}
	}

	public String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		String mac = wifi == null || wifi.getConnectionInfo() == null ? null : wifi.getConnectionInfo().getMacAddress();
		return mac == null ? "" : mac;
	}

	public void openUrl(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Required because the stored context is the application context, and starting an activity
		// from outside an activity fails without this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
