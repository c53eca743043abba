/*
 * Drives AdManager against the stub server: loading and storing the ad list, caching and checking
 * its media, choosing what to download by network, filtering by location, and reporting actions,
 * views and clicks. Results come back on other threads, so every check waits through
 * TestSupport.await on listener callbacks, stored settings or posted notifications.
 */
package com.jalrodor.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.app.GuestActivity;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(AppTestRunner.class)
public class AdManagerTest {

	private static final String FILES = "http://127.0.0.1:18080/files/";
	private Application app;
	private SettingStore prefs;
	private final List<Boolean> results = new ArrayList<Boolean>();

	@Before
	public void setUp() {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = new SettingStore(app);
		prefs.setMemberKey("MK-1-5f3a9c");
		prefs.setValue("use_push", "1");
		// AdManager keeps a singleton; clearing it makes getInstance build a new manager on this
		// test's application and settings.
		AdManager.instance = null;
	}

	@Test
	public void loadDownloadsFilesThenKeepsFilledInAds() throws Exception {
		// The id, phone number and device id set here are what the landing URL's d, m and i
		// parameters carry in the last assertion.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-7");
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager phone = app.getSystemService(TelephonyManager.class);
		shadowOf(phone).setLine1Number("01012345678");
		shadowOf(phone).setDeviceId("imei-42");
		wifi();
		locate(37.5665, 126.9780);
		Robolectric.buildActivity(GuestActivity.class).setup();
		AdManager manager = AdManager.getInstance(app);
		List<List<String>> loads = new ArrayList<List<String>>();
		// Each callback records the sq_ad values of the list as it stands at that moment; one
		// loadAd yields two callbacks here.
		manager.setListener((ok, message) -> loads.add(sqs(manager.getAds())));

		manager.loadAd();
		TestSupport.await(() -> loads.size() == 2);
		// ads 1, 3 and 4 share the image: it is there once ad 1 has fetched it
		assertEquals(Arrays.asList(Arrays.asList("3", "4"), Arrays.asList("1", "2", "3", "4")), loads);
		assertEquals(822, cached("ad_image.png").length());
		assertEquals(24, cached("ad_video.mp4").length());
		assertEquals(manager.getAds().toString(), prefs.getValue("ad"));
		assertEquals(FILES + "landing.html?d=dev-7&m=01012345678&i=imei-42", manager.getAd(0).getString("ad_url"));
	}

	@Test
	public void refusedLoadKeepsStoredList() {
		// A refused load does not read the stored list into the manager: getAds stays null even
		// though "ad" holds one entry.
		prefs.setValue("ad", "[{\"sq_ad\":\"9\"}]");
		prefs.setMemberKey("MK-unknown");
		AdManager manager = manager();
		load(manager);
		assertEquals(Arrays.asList(false), results);
		assertNull(manager.getAds());
		assertEquals("[{\"sq_ad\":\"9\"}]", prefs.getValue("ad"));
	}

	@Test
	public void wrongSizeCacheIsFetchedAgainButMobileDataDownloadsNothing() throws Exception {
		prefs.setValue("isFirstAdLoaded", "1");
		// Five bytes where the served image has 822, so the cached copy has the wrong size.
		Files.write(cached("ad_image.png").toPath(), new byte[5]);
		// No network is set in this test, and Robolectric's default active network is mobile, as
		// this check confirms.
		assertTrue(ApiHelper.getInstance(app).isMobileConnected());
		load(manager());
		// The wrong-size image is deleted, and on mobile data neither file is downloaded.
		assertFalse(cached("ad_image.png").exists());
		assertFalse(cached("ad_video.mp4").exists());

		Files.copy(new File("stubs/files", "ad_image.png").toPath(), cached("ad_image.png").toPath());
		Files.write(cached("ad_video.mp4").toPath(), new byte[10]);
		wifi();
		// the video's file is fetched again with its size; ad 2 waits for the next load (3 needs a location)
		assertEquals(Arrays.asList("1", "4"), sqs(load(manager())));
		assertEquals(24, cached("ad_video.mp4").length());
	}

	@Test
	public void locationAdKeptOnlyWithinItsArea() throws Exception {
		prefs.setValue("isFirstAdLoaded", "1");
		for (String name : new String[] { "ad_image.png", "ad_video.mp4" })
			Files.copy(new File("stubs/files", name).toPath(), cached(name).toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The two positions used lie 0.12 degrees of latitude apart on one meridian, about 13.3 km
		// by ApiHelper.distance; only the first keeps ad 3.
		locate(37.58, 126.98);
		assertEquals(Arrays.asList("1", "2", "3", "4"), sqs(load(manager())));
		locate(37.70, 126.98);
		AdManager.instance = null;
		assertEquals(Arrays.asList("1", "2", "4"), sqs(load(manager())));
		assertTrue(shadowOf(app.getSystemService(LocationManager.class)).getLocationUpdateListeners().isEmpty());
		// With no arguments the last known location becomes null, and ad 3 is dropped just as it
		// is when out of range.
		locate();
		AdManager.instance = null;
		assertEquals(Arrays.asList("1", "2", "4"), sqs(load(manager())));
	}

	@Test
	public void reportsCreditTheAdsPointsAndNotify() throws Exception {
		JSONObject request = ApiHelper.getInstance(app).getDeviceInfo();
		request.put("method", "loadAD");
		// The list comes straight from the server through postJson and is stored under "ad" with
		// no loadAd call; the same request object, with its method changed, later asks for the
		// dashboard.
		prefs.setValue("ad", new JSONObject(ApiHelper.postJson(request.put("memberKey", "MK-1-5f3a9c"))).getString("item"));
		AdManager manager = manager();

		// The action report takes the ad's JSON text; its 200-point credit shows both as a
		// notification and as a stored action_log_4 value.
		manager.logAction(manager.getAd(3).toString());
		TestSupport.await(() -> notified().equals("You earned 200.0 points!"));
		TestSupport.await(() -> !prefs.getValue("action_log_4").isEmpty());
		manager.logView(0);
		manager.logClick(2); // at once: each report keeps the ad it was made for
		request.put("method", "dashboard");
		// 1740 is 1500, the points the reset server reports on the dashboard, plus 200, 10 and 30.
		TestSupport.await(() -> nowPoint(request).equals("1740"));
		// The pattern accepts 10 or 30, whichever report's notification is the one read.
		TestSupport.await(() -> notified().matches("You earned (10|30)\\.0 points!"));
	}

	/**
	 * Checked exceptions cannot leave a BooleanSupplier lambda, so failures are rethrown as
	 * AssertionError.
	 */
	private static String nowPoint(JSONObject request) {
		try {
			return new JSONObject(ApiHelper.postJson(request)).getString("nowPoint");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void zeroIncomePostsNothingAndCpiClickIsLoggedOnce() throws Exception {
		AdManager manager = manager();
		// Setting currentAd directly hands ClickAdReporter an ad without any load; two runs on the
		// test thread must leave one CPI_LOG row and post no notification.
		manager.currentAd = new JSONObject("{\"sq_ad\":\"4\",\"ad_type\":\"4\",\"ad_packagename\":\"com.example.rewardgame\"}");
		new ClickAdReporter(manager).run();
		new ClickAdReporter(manager).run();
		assertEquals(1, prefs.queryValues("CPI_LOG").size());
		assertEquals("", notified());
	}

	private AdManager manager() {
		AdManager manager = AdManager.getInstance(app);
		manager.setListener((ok, message) -> results.add(ok));
		return manager;
	}

	private JSONArray load(AdManager manager) {
		// Callbacks are counted before the call, so only one arriving after it ends the wait.
		int before = results.size();
		manager.loadAd();
		TestSupport.await(() -> results.size() > before);
		return manager.getAds();
	}

	private void wifi() {
		// Replaces the default mobile network with a connected Wi-Fi network.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	private void locate(double... latLng) {
		LocationManager locations = app.getSystemService(LocationManager.class);
		Location here = null;
		if (latLng.length > 0) {
			here = new Location(LocationManager.NETWORK_PROVIDER);
			here.setLatitude(latLng[0]);
			here.setLongitude(latLng[1]);
		}
		// Only the network provider is enabled, and its last known location is set, even when that
		// location is null.
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
	}

	private File cached(String name) {
		// Same naming as ApiHelper.downloadFile: the hash of the full URL plus the file's
		// extension.
		return app.getFileStreamPath(HashUtil.hash(FILES + name) + "." + ApiHelper.getFileExtension(name));
	}

	private static List<String> sqs(JSONArray ads) {
		List<String> sqs = new ArrayList<String>();
		for (int i = 0; i < ads.length(); i++)
			sqs.add(ads.optJSONObject(i).optString("sq_ad"));
		return sqs;
	}

	private String notified() {
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// The empty string when nothing was posted; otherwise the content text of the first
		// notification.
		return posted.isEmpty() ? "" : String.valueOf(shadowOf(posted.get(0)).getContentText());
	}
}
