/*
 * Copies the city spinner's chosen item text into the account screen's city field on every
 * selection.
 */
package com.jalrodor.android.app.etc;

import android.view.View;
import android.widget.AdapterView;

class AccountAreaSelectListener
    implements AdapterView.OnItemSelectedListener
{

    final AccountActivity activity;

    AccountAreaSelectListener(AccountActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // This text is what the save button sends as recvArea2.
    activity.city = parent.getItemAtPosition(position).toString();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
