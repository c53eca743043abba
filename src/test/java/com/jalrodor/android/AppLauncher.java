/*
 * A JUnit test used as a launcher. It blocks until Main has started its next activity, so it fails
 * after TestSupport's ten-second limit if that start never happens.
 */
package com.jalrodor.android;

import android.app.Activity;

import com.jalrodor.android.app.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import apiserver.ApiServer;

/**
 * The start command (see README): the host's part only. Starts the stub API server, launches Main
 * as the launcher would, waits for its getSetting reply and prints the screen it goes on to.
 * Its name keeps it out of the normal test run.
 */
@RunWith(AppTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		Robolectric.buildActivity(Main.class).setup();
		// launch builds the started activity from its intent, so the printed screen has gone
		// through its own setup.
		Activity screen = TestSupport.launch(TestSupport.awaitStarted());
		System.out.println("Screen: " + screen.getClass().getName());
		for (String text : TestSupport.visibleTexts(screen.getWindow().getDecorView()))
			System.out.println("  " + text);
	}
}
