/*
 * Helpers that run on the test thread. await drives the main looper until a condition holds;
 * awaitStarted and launch follow the app from one activity to the next; visibleTexts reads a
 * screen; deliverSms feeds in a text message. Work that the app's threads post to the main looper
 * runs only while these helpers idle it.
 */
package com.jalrodor.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.android.internal.telephony.GsmAlphabet;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the main looper while the app's request threads talk to the stub server. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds, failing after ten seconds. */
	public static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the callbacks that request threads have already posted, which is
			// the only way a condition set on the main thread can become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The condition is checked before the deadline on every pass, so it still gets one
			// last check after the final idle before the wait fails.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			try {
				// The pause lets background threads make progress without a busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the next activity the app starts, and takes it off the queue. */
	public static Intent awaitStarted() {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		// getNextStartedActivity removes the intent peeked above, so the next call waits for a
		// newer start.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Starts the activity the intent names, as the host would. */
	public static Activity launch(Intent intent) throws ClassNotFoundException {
		// The intent needs an explicit component; asSubclass throws ClassCastException if the
		// named class is not an Activity.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The texts (or hints of empty fields) of the visible views, in layout order. */
	public static List<String> visibleTexts(View view) {
		List<String> texts = new ArrayList<String>();
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return texts;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// Buttons count too, since they are TextViews; the hint is used only for an empty
			// EditText.
			CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
			if (shown != null && shown.length() > 0)
				texts.add(shown.toString());
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Delivers the text to the app as a received SMS (a GSM 03.40 SMS-DELIVER PDU, 7-bit text). */
	public static void deliverSms(String text) throws Exception {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no SMSC address; SMS-DELIVER; sender "1234"; protocol 0; 7-bit coding; time stamp 24-01-01 12:34:56
		pdu.writeBytes(new byte[] { 0, 4, 4, (byte) 0x81, 0x21, 0x43, 0, 0, 0x42, 0x10, 0x10, 0x21, 0x43, 0x65, 0 });
		pdu.writeBytes(GsmAlphabet.stringToGsm7BitPacked(text)); // septet count, then the packed septets
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu.toByteArray() }));
		// Idling runs the receivers the broadcast reached before the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
