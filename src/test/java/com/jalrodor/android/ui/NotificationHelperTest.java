/*
 * Tests NotificationHelper.showNotification against the use_push setting. With "1" it vibrates for
 * 500 ms and posts a notification that plays the raw beep sound and opens Main when tapped. With
 * "0" it neither vibrates nor posts.
 */
package com.jalrodor.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.net.Uri;
import android.os.Vibrator;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.app.Main;
import com.jalrodor.android.support.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(AppTestRunner.class)
public class NotificationHelperTest {

	private Application app;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf(app.getSystemService(NotificationManager.class));
	}

	@Test
	public void pushOnVibratesAndPostsNotificationOpeningMain() {
		new SettingStore(app).setValue("use_push", "1");
		NotificationHelper.showNotification(app, "You earned 10.0 points!");
		assertEquals(500, shadowOf(app.getSystemService(Vibrator.class)).getMilliseconds());
		// getNotification(0) returns the notification posted with id 0.
		Notification posted = notifications.getNotification(0);
		assertEquals("Unlock Rewards", shadowOf(posted).getContentTitle());
		assertEquals("You earned 10.0 points!", shadowOf(posted).getContentText());
		// The sound URI names the resource by its number. The next line checks that this number is
		// raw/beep, so a renumbered resource fails here rather than going unnoticed.
		assertEquals(Uri.parse("android.resource://com.jalrodor.android.app/2131034112"), posted.sound);
		assertEquals("raw/beep", app.getResources().getResourceName(2131034112).split(":")[1]);
		assertEquals(Main.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushOffPostsNothing() {
		new SettingStore(app).setValue("use_push", "0");
		NotificationHelper.showNotification(app, "You earned 10.0 points!");
		assertTrue(notifications.getAllNotifications().isEmpty());
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
	}
}
