/*
 * Exercises the lock screen path against a reset ApiServer. LockerService schedules a repeating
 * alarm and listens for unlocks. PhoneStatusReceiver decides whether an unlock may start
 * LockScreen. LockScreen shows the stored ad, reports views and opens NTHBrowser on a confirmed
 * click. The helpers write the ad list and member key into SettingStore, send broadcasts, idle the
 * main looper so receivers run at once, and count ApiHelper log lines to see which calls and
 * checks ran. Rewards are confirmed by reading the member's newest point entry back from the
 * server.
 */
package com.jalrodor.android.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.ImageView;
import com.jalrodor.android.ui.NTHBrowser;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import apiserver.ApiServer;

/** The lock screen's path: LockerService, its alarm and unlock receivers, LockScreen and NTHBrowser. */
@RunWith(AppTestRunner.class)
public class LockScreenTest {

	private static final String KEY = "MK-1-5f3a9c";
	private Application app;
	private SettingStore store;

	@Before
	public void setUp() throws Exception {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		store = new SettingStore(app);
		// AdManager keeps a static instance. Clearing it by reflection makes each test build a
		// fresh one that reads the ads this test stored.
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** The stub's reply to the method, asked with the member's key. */
	private JSONObject post(String method) {
		try {
			return new JSONObject(ApiHelper.postJson(ApiHelper.getInstance(app).getDeviceInfo().put("method", method).put("memberKey", KEY)));
		} catch (Exception e) {
			// Turns checked exceptions into a test failure, so post can be called inside await
			// lambdas.
			throw new AssertionError(e);
		}
	}

	/** Stores the stub's loadAD item of this sq_ad (in sq_ad order) as the only ad; logs the member in. */
	private JSONObject storeAd(int sq, String infor) throws Exception {
		// sq is 1-based and picks item sq - 1, which relies on the server listing ads in sq_ad
		// order. ad_infor is overwritten: the tests pass "1" for ads whose reward text is shown
		// and "0" for the ad that shows R.string.no_reward_ad.
		JSONObject ad = post("loadAD").getJSONArray("item").getJSONObject(sq - 1).put("ad_infor", infor);
		store.setValue("ad", new JSONArray().put(ad).toString());
		store.setMemberKey(KEY);
		return ad;
	}

	/** The member's newest point entry on the server. */
	private String lastEarned() {
		// Item 0 is the newest entry, because the server's point list walks the ledger from its
		// end.
		return post("pointList").optJSONArray("item").optJSONObject(0).optString("title");
	}

	private static int logged(String prefix) {
		// Counts the lines logged under the ApiHelper tag that start with prefix; the tests use
		// these lines as evidence of which calls and checks ran.
		return (int) ShadowLog.getLogsForTag("ApiHelper").stream().filter(l -> l.msg.startsWith(prefix)).count();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private void broadcast(Intent intent) {
		app.sendBroadcast(intent);
		// Idling the main looper runs every receiver the broadcast reached before the next
		// assertion.
		shadowOf(getMainLooper()).idle();
	}

	private static LockScreen screen() {
		return Robolectric.buildActivity(LockScreen.class).setup().get();
	}

	@Test
	public void lockerServiceKeepsAlarmAndUnlockReceiverWhileRunning() {
		var service = Robolectric.buildService(LockerService.class).create();
		var alarms = shadowOf((AlarmManager) service.get().getSystemService(Context.ALARM_SERVICE));
		// The alarm repeats every 5 * 60 * 1000 = 300000 ms and fires PhoneAlarmReceiver.
		// Destroying the service must cancel it and unregister the unlock receiver.
		assertEquals(5 * 60 * 1000, alarms.peekNextScheduledAlarm().getIntervalMs());
		Intent fired = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
		assertEquals(PhoneAlarmReceiver.class.getName(), fired.getComponent().getClassName());
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
		assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_USER_PRESENT)));
	}

	@Test
	public void bootStartsTheLockerServiceOnlyForAMember() {
		// Without a member key, boot starts nothing; once the key is saved, the same broadcast
		// starts LockerService.
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());
		store.setMemberKey(KEY);
		broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void alarmReloadsAdsAfterTheIntervalAndDeletesWeekOldFiles() throws Exception {
		store.setMemberKey(KEY);
		store.setValue("use_data_network", "1");
		File old = new File(app.getFilesDir(), "old"), recent = new File(app.getFilesDir(), "recent");
		assertTrue(old.createNewFile() && recent.createNewFile());
		// Week-old files are deleted on an alarm even when that alarm loads no ads: the 8-day-old
		// file goes and the 6-day-old file stays.
		old.setLastModified(System.currentTimeMillis() - 8 * 86400000L);
		recent.setLastModified(System.currentTimeMillis() - 6 * 86400000L);
		// With no updateMinute stored, 29 minutes after the last update loads nothing and 31
		// minutes loads once, so the default interval lies between the two.
		alarmAfter(29);
		assertEquals(0, logged("ADManager::loadAd"));
		assertFalse(old.exists());
		assertTrue(recent.exists());
		alarmAfter(31);
		assertEquals(1, logged("ADManager::loadAd"));
		TestSupport.await(() -> store.getValue("ad").contains("sq_ad"));
		// Once updateMinute is 10, an alarm 11 minutes after the last update reloads again; the
		// test waits until three ADLoader completions are logged.
		store.setValue("updateMinute", "10");
		alarmAfter(11);
		TestSupport.await(() -> logged("ADLoader::onPostExecute") == 3);
	}

	/** The alarm fires this many minutes after the last ad update. */
	private void alarmAfter(int minutes) {
		// Backdates lastUpdateTime instead of moving the clock; for example, 31 minutes gives now
		// minus 1,860,000 ms.
		store.setValue("lastUpdateTime", String.valueOf(System.currentTimeMillis() - minutes * 60000L));
		broadcast(new Intent(app, PhoneAlarmReceiver.class));
	}

	@Test
	public void unlockStartsTheLockScreen() throws Exception {
		storeAd(1, "1");
		store.setValue("use_lock", "1");
		// Creating the service registers the ACTION_USER_PRESENT receiver that the broadcast below
		// reaches.
		Robolectric.buildService(LockerService.class).create();
		broadcast(new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(LockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unlockStartsNothingWhenACheckFailsAndLogsWhich() throws Exception {
		// Each step trips one check and the next step repairs it, so the checks show up in order:
		// no stored ad, lock not enabled, no member key, a ringing phone, then no active network.
		assertRefused("NO_AD");
		storeAd(1, "1");
		// The key is cleared while use_lock is still unset, which shows that the lock setting is
		// checked before the login.
		store.setMemberKey("");
		assertRefused("NOT_USE_LOCKER");
		store.setValue("use_lock", "1");
		assertRefused("NOT_LOGINED_MEMEBER");
		store.setMemberKey(KEY);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		assertRefused("Phone status is not idle");
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertRefused("PhoneStatusReceiver");
	}

	private void assertRefused(String log) {
		// The receiver is called directly, so only its own checks decide whether LockScreen
		// starts.
		new PhoneStatusReceiver().onReceive(app, new Intent(Intent.ACTION_USER_PRESENT));
		assertEquals(1, logged(log));
		assertNull(shadowOf(app).getNextStartedActivity());
		// Clearing the log keeps every count at exactly one per call.
		ShadowLog.clear();
	}

	@Test
	public void imageAdShowsRewardLogsViewAndOpensBrowserOnConfirm() throws Exception {
		storeAd(1, "1");
		// myPoint is the locally stored balance that the screen copies into txtMyPoint.
		store.setValue("myPoint", "1500");
		LockScreen screen = screen();
		ImageView image = screen.findViewById(R.id.imageView);
		assertEquals(View.GONE, screen.findViewById(R.id.videoView).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.btnMute).getVisibility());
		assertEquals("1500", text(screen, R.id.txtMyPoint));
		assertEquals("Earn 10 points for viewing this ad.", text(screen, R.id.txtAdDesc));
		TestSupport.await(() -> image.getDrawable() != null);
		// Showing the image ad reports a view, and the reward then appears on the server as the
		// member's newest point entry.
		TestSupport.await(() -> lastEarned().equals("Ad reward: Spring sale banner"));
		// Four seconds after the screen opens, the slide layout is hidden.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, screen.findViewById(R.id.slideLayout).getVisibility());
		image.performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancel only closes the confirm dialog; the lock screen must not finish.
		confirm.findViewById(R.id.btnCancel).performClick();
		assertFalse(confirm.isShowing());
		assertFalse(screen.isFinishing());
		image.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnMoveAdPage).performClick();
		Intent browser = shadowOf(app).getNextStartedActivity();
		assertEquals(NTHBrowser.class.getName(), browser.getComponent().getClassName());
		// The browser receives the ad's position in the stored list (0), not its sq_ad.
		assertEquals(0, browser.getIntExtra("index", -1));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void emptyAdListFinishesShowingAndLoggingNothing() {
		// With an empty ad list the screen finishes at once, leaves the description empty and
		// reports no view.
		store.setValue("ad", "[]");
		store.setMemberKey(KEY);
		LockScreen screen = screen();
		assertTrue(screen.isFinishing());
		assertEquals("", text(screen, R.id.txtAdDesc));
		assertEquals(0, logged("AdManager::logView"));
	}

	@Test
	public void videoAdCountsDownToOneViewTogglesSoundAndIsCached() throws Exception {
		JSONObject ad = storeAd(2, "0");
		// The video is cached in the app's files under the hash of its URL plus ".mp4".
		// ad_file_size is the length the server reports, so equal lengths mean the download
		// finished.
		File cached = app.getFileStreamPath(HashUtil.hash(ad.getString("ad_file")) + ".mp4");
		long size = ad.getLong("ad_file_size");
		LockScreen screen = screen();
		VideoView video = screen.findViewById(R.id.videoView);
		assertEquals(ad.getString("ad_file"), shadowOf(video).getVideoURIString());
		assertEquals(app.getString(R.string.no_reward_ad), text(screen, R.id.txtAdDesc));
		// The countdown starts at 5s. The view is reported only after it runs out (six seconds
		// idled), and the countdown text is then cleared.
		assertEquals("5s", text(screen, R.id.txtRemain));
		assertEquals(0, logged("AdManager::logView"));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertEquals("", text(screen, R.id.txtRemain));
		assertEquals(1, logged("AdManager::logView"));
		// Touching the video opens a dialog but reports no second view.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, logged("AdManager::logView"));
		TestSupport.await(() -> lastEarned().equals("Ad reward: Coffee video"));

		AudioManager audio = (AudioManager) screen.getSystemService(Context.AUDIO_SERVICE);
		ImageButton mute = screen.findViewById(R.id.btnMute);
		// The screen starts with the music stream muted; the button unmutes it and switches to the
		// speaker_on icon.
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		mute.performClick();
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		assertEquals(R.drawable.speaker_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
		TestSupport.await(() -> cached.length() == size);
		// A second LockScreen built after the download plays the cached file's path instead of the
		// URL.
		assertEquals(cached.getPath(), shadowOf((VideoView) screen().findViewById(R.id.videoView)).getVideoPath());
		// Screen off finishes the open lock screen.
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(screen.isFinishing());
	}

	private static Intent browse(int index) {
		return new Intent(RuntimeEnvironment.getApplication(), NTHBrowser.class).putExtra("index", index);
	}

	@Test
	public void browserShowsTheAdPageLogsTheClickOnceAndCloses() throws Exception {
		JSONObject ad = storeAd(3, "1");
		// With no index extra, or with index 1 when only one ad is stored, the browser finishes at
		// once.
		assertTrue(Robolectric.buildActivity(NTHBrowser.class).create().get().isFinishing());
		assertTrue(Robolectric.buildActivity(NTHBrowser.class, browse(1)).create().get().isFinishing());
		NTHBrowser browser = Robolectric.buildActivity(NTHBrowser.class, browse(0)).setup().get();
		WebView web = browser.findViewById(R.id.borwserWebView);
		var shadow = shadowOf(web);
		assertEquals(ad.getString("ad_url"), shadow.getLastLoadedUrl());
		// Only progress 100 reports the click, and a second 100 reports nothing more, so the click
		// is logged once.
		shadow.getWebChromeClient().onProgressChanged(web, 60);
		assertEquals(0, logged("AdManager::logClick"));
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals(1, logged("AdManager::logClick"));
		TestSupport.await(() -> lastEarned().equals("Ad reward: City cafe near you"));
		shadow.pushEntryToHistory("a");
		shadow.pushEntryToHistory("b");
		browser.findViewById(R.id.btnBrowserBack).performClick();
		assertEquals("a", web.getUrl());
		browser.findViewById(R.id.btnBrowserFoward).performClick();
		assertEquals("b", web.getUrl());
		browser.findViewById(R.id.btnBrowserReload).performClick();
		assertEquals(1, shadow.getReloadInvocations());
		List<Integer> keys = new ArrayList<Integer>(); // a key reaches the focused view (the host's WebView has no size)
		View reload = browser.findViewById(R.id.btnBrowserReload);
		reload.setOnKeyListener((v, code, event) -> keys.add(code));
		reload.setFocusableInTouchMode(true);
		reload.requestFocus();
		browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(List.of(KeyEvent.KEYCODE_A), keys);
		// A download started from the page is handed on as an ACTION_VIEW intent for the same URL.
		shadow.getDownloadListener().onDownloadStart(ad.getString("ad_file"), "", "", "image/png", 822);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(ad.getString("ad_file"), view.getDataString());
		browser.findViewById(R.id.btnBrowserClose).performClick();
		assertTrue(browser.isFinishing());
		// A freshly opened browser also finishes when the screen turns off.
		NTHBrowser next = Robolectric.buildActivity(NTHBrowser.class, browse(0)).setup().get();
		broadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertTrue(next.isFinishing());
	}
}
