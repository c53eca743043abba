/*
 * Reads incoming SMS for the sign-up form. When the first message part contains the app name, it
 * ends the resend countdown and copies the first run of six digits into the auth code field.
 */
package com.jalrodor.android.app.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.jalrodor.android.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class RegisterSmsReceiver extends BroadcastReceiver {
	final RegisterFormActivity activity;

	RegisterSmsReceiver(RegisterFormActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle bundle = intent.getExtras();
			if (bundle == null) {
				return;
			}

			// Each pdus entry is one raw PDU byte array; a long SMS is split over several of them.
			Object[] pduArray = (Object[]) bundle.get("pdus");
			SmsMessage[] messages = new SmsMessage[pduArray.length];
			for (int i = 0; i < pduArray.length; i++) {
				messages[i] = SmsMessage
						.createFromPdu((byte[]) pduArray[i]);
			}

			if (messages.length >= 0) {
				// Only the first part's body is searched, so a code that sits in a later part of a
				// split message is missed.
				String message = messages[0].getMessageBody();

				// Only messages mentioning the app name carry the auth code
				if (message.indexOf(activity
						.getString(R.string.app_name)) >= 0) {
					// This runs before the digit search, so the button is enabled again even when
					// the body holds no six-digit run.
					activity.resetSendAuthCodeButton();
					try {
						// find takes the leftmost run, so a body containing 98765432 yields
						// 987654.
						Pattern r = Pattern.compile("[0-9]{6}");
						Matcher matcher = r.matcher(message);
						if (matcher.find()) {
							activity.authCodeEdit.setText(matcher.group().trim());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
