/*
 * Watches incoming SMS for a message naming the app and, when one arrives, resets the auth UI and
 * fills the code field with six digits from its body.
 */
package com.jalrodor.android.app.etc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.jalrodor.android.app.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SmsAuthCodeReceiver extends BroadcastReceiver
{

    final ChangePhoneNoActivity activity;

    SmsAuthCodeReceiver(ChangePhoneNoActivity activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    if(!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) return;

    Bundle bundle = intent.getExtras();

    if(bundle == null) return;

    Object[] pdus = (Object[]) bundle.get("pdus");
    SmsMessage[] messages = new SmsMessage[pdus.length];

    for(int i = 0; i < pdus.length; i++)
      messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);

    if(messages.length < 0) return;

    // Only the first part's body is read, so text in later parts is not searched.
    SmsMessage sms = messages[0];
    String body = sms.getMessageBody();
    if(body.indexOf(activity.getString(R.string.app_name)) < 0) return;

    // This runs before the search, so the UI is reset even when no code is found.
    activity.resetAuthUi();

    try
    {
      // Fill in the six-digit code found in the verification message
      Matcher matcher = Pattern.compile("[0-9]{6}").matcher(body);

      // find takes the first match, so "code 123456" gives 123456, and a seven-digit run yields
      // its first six digits.
      if ( matcher.find() )
      {
        activity.authCodeEdit.setText(matcher.group().trim());
      }
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
    }
  }
}
