/*
 * Main is started against a server reporting app_version_code 2. The tests follow the update
 * dialog either through the download to the install intent, or to the message that no storage is
 * mounted.
 */
package com.jalrodor.android.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import apiserver.ApiServer;

/** Main with a newer version on the server: the update dialog, the download and the install. */
@RunWith(AppTestRunner.class)
public class AppUpdateTest {

	@Before
	public void setUp() {
		ApiServer.reset();
		ApiServer.setSetting("app_version_code", "2");
	}

	private static boolean shows(int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Compares the newest dialog's message with the string resource, so it stays false until
		// that dialog is the latest one shown.
		return dialog != null && RuntimeEnvironment.getApplication().getString(message).equals(String.valueOf(shadowOf(dialog).getMessage()));
	}

	/** Starts Main, waits for the update dialog and answers Yes. */
	private static Main acceptUpdate() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TestSupport.await(() -> shows(R.string.new_version_download));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted to the main looper before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// The second test leaves this unset and gets the no-card message instead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Main main = acceptUpdate();
		// Found now and read only after the install intent arrives, when it must show the final
		// byte count.
		TextView progress = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txt_Msg);
		Intent install = TestSupport.awaitStarted();
		File apk = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("file://" + apk, install.getDataString());
		assertEquals("application/vnd.android.package-archive", install.getType());
		byte[] served = Files.readAllBytes(new File("stubs/files/app.apk").toPath());
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		// Progress reads as a percentage followed by downloaded and total bytes, which are equal
		// at the end.
		assertEquals("100% (" + served.length + "/" + served.length + ")", progress.getText().toString());
		// Main finishes once it has handed the file to the installer.
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutStorageTheUpdateSaysNoCardIsMounted() {
		acceptUpdate();
		TestSupport.await(() -> shows(R.string.not_mounted_internal_sd_card));
	}
}
