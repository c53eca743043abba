/*
 * Builds an updateAccount request from the account screen's fields and starts it; if building the
 * request throws, a fatal error dialog is shown and nothing is sent.
 */
package com.jalrodor.android.app.etc;

import android.view.View;

import com.jalrodor.android.app.R;

class AccountSaveClickListener
  implements View.OnClickListener
{

  final AccountActivity activity;

  AccountSaveClickListener(AccountActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      // Starts from the device info object, then adds the account fields on top. The birthYear key
      // gets the whole birthday text, e.g. 2001-03-05.
      activity.request = activity.utils.getDeviceInfo();
      activity.request.put("method", "updateAccount");
      activity.request.put("memberKey", activity.preferences.getMemberKey());
      activity.request.put("birthYear", activity.birthdayEdit.getText().toString());
      activity.request.put("gender", activity.gender);
      activity.request.put("isMarried", activity.marriedCode);
      activity.request.put("recvName", activity.recvNameEdit.getText().toString());
      activity.request.put("recvArea1", activity.province);
      activity.request.put("recvArea2", activity.city);
      activity.request.put("recvAreaDetail", activity.areaDetailEdit.getText().toString());
      activity.request.put("recvPhoneNo", activity.phoneNoEdit.getText().toString());
      activity.request.put("recvZipcode", activity.zipcodeEdit.getText().toString());
    }
    catch(Exception exception)
    {
      exception.printStackTrace();
      activity.showFatalErrorDialog(activity.getString(R.string.error_message));
      // Returning here keeps a half-built request from being sent.
      return;
    }

    activity.startRequest();
  }
}
