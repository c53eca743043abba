/*
 * Robolectric tests of the launch activity Main, which sends a device with no stored member key to
 * GuestActivity and a device with one to DashBoardActivity, then finishes. With no active network
 * it shows a toast, finishes and starts nothing. Each test resets the in-process ApiServer and
 * fixes the device id first, so every run starts from the same accounts. The shortcut check
 * depends on the "addedShortCut" setting lasting between two launches in the same test, so the
 * install broadcast goes out once only.
 */
package com.jalrodor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

@RunWith(AppTestRunner.class)
public class MainTest {

	private Application app;

	@Before
	public void setUp() {
		// Resets the test server so accounts, passwords and sent messages start from the same
		// fixture in every test.
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Fixes ANDROID_ID so the device info the app sends with its requests is the same on every
		// run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a7c0ffee1d2b3c4");
	}

	@Test
	public void guestGoesToGuestScreenAndShortcutIsAddedOnce() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(GuestActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
		// Main only routes: once the next screen is started it finishes itself.
		assertTrue(main.isFinishing());
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shadowOf(app).getBroadcastIntents().get(0).getAction());

		// A second launch in the same test finds the flag stored by the first one, so no second
		// INSTALL_SHORTCUT broadcast is sent and the count stays at 1.
		Robolectric.buildActivity(Main.class).setup();
		TestSupport.awaitStarted();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void memberGoesToDashboard() throws Exception {
		// Logs in straight through ApiHelper with the fixture member's phone and password and
		// stores the returned key, so Main sees a logged-in member without going through the guest
		// screen.
		JSONObject login = ApiHelper.getInstance(app).getDeviceInfo();
		login.put("method", "login");
		login.put("phoneNo", "01012345678");
		login.put("password", "pass1234");
		new SettingStore(app).setMemberKey(new JSONObject(ApiHelper.postJson(login)).getString("memberKey"));

		Robolectric.buildActivity(Main.class).setup();
		assertEquals(DashBoardActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void noNetworkShowsErrorAndFinishes() {
		// A null active network makes the device look offline to the app.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals(app.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
		// The flag is still unset, so the network check runs and stops the launch before the
		// shortcut is added.
		assertFalse(new SettingStore(app).getValue("addedShortCut").equals("1"));
	}
}
