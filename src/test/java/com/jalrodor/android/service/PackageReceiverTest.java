/*
 * Checks how PackageReceiver settles CPI click logs when a package is installed. click stores a
 * CPI_LOG row in SettingStore holding the sq_ad, ad type 4, the package name and a click time age
 * milliseconds ago. installed registers the package with the package manager and hands an
 * ACTION_PACKAGE_ADDED intent directly to the receiver. A recent log for the installed package is
 * reported to the server and removed; the tests see the report through the posted notification and
 * the stored action log.
 */
package com.jalrodor.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import apiserver.ApiServer;

@RunWith(AppTestRunner.class)
public class PackageReceiverTest {

	private static final long DAY = 24 * 60 * 60 * 1000L;
	private Application app;
	private SettingStore prefs;

	@Before
	public void setUp() {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = new SettingStore(app);
		prefs.setMemberKey("MK-1-5f3a9c");
		prefs.setValue("use_push", "1");
		new AdManager(app); // replaces the shared instance left by an earlier test
	}

	@Test
	public void installedCpiAdIsReportedAsAction() throws Exception {
		// Clicked one second ago, so the log is recent; the notification text carries the points
		// the report earned.
		click("4", "com.example.rewardgame", 1000);
		installed("com.example.rewardgame");
		TestSupport.await(() -> notified().equals("You earned 200.0 points!"));
		// Waits until a value is stored under action_log_4, and then requires the CPI log to be
		// empty.
		TestSupport.await(() -> !prefs.getValue("action_log_4").isEmpty());
		assertTrue(prefs.queryValues("CPI_LOG").isEmpty());
	}

	@Test
	public void oldLogsAreDroppedAndNotYetInstalledKept() throws Exception {
		// The two-day-old log is dropped even though its package was never installed. The
		// one-second-old log for a package that is not yet installed is kept.
		click("4", "com.example.old", 2 * DAY);
		click("3", "com.example.other", 1000);
		installed("com.example.rewardgame");
		List<?> logs = prefs.queryValues("CPI_LOG");
		assertEquals(1, logs.size());
		assertEquals("3", new JSONObject((String) logs.get(0)).getString("sq_ad"));
	}

	private void click(String sq, String packageName, long age) throws Exception {
		prefs.insertValue("CPI_LOG", new JSONObject().put("sq_ad", sq).put("ad_type", "4").put("ad_packagename", packageName)
				.put("clicked_datetime", System.currentTimeMillis() - age).toString());
	}

	/** Robolectric registers manifest receivers without their data scheme, so the test delivers it. */
	private void installed(String packageName) throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// The lookup checks that the manifest routes this action to PackageReceiver; the receiver
		// is then created from that class name and called directly.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		assertEquals(PackageReceiver.class.getName(), receivers.get(0).activityInfo.name);
		((BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(app, added);
	}

	private String notified() {
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		// The first posted notification's text, or "" while none is posted, so an await can poll
		// it.
		return posted.isEmpty() ? "" : String.valueOf(shadowOf(posted.get(0)).getContentText());
	}
}
