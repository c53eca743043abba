/*
 * Opens the screen that matches a tapped item in the etc menu by comparing the item's title with
 * each menu string resource in turn and starting the matching activity. A title that matches none
 * of them does nothing.
 */
package com.jalrodor.android.app.etc;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.MenuItem;

class EtcMenuItemClickListener
  implements AdapterView.OnItemClickListener {

  final TabEtcActivity activity;

  EtcMenuItemClickListener(TabEtcActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    // The list's adapter must yield MenuItem objects; any other item type throws a
    // ClassCastException here.
    MenuItem item = (MenuItem) adapterView.getAdapter().getItem(position);
    // Matching is by visible text, so a menu item's title must equal its string resource exactly
    // in the current language; a title changed without the resource would open nothing.
    if(item.getTitle().equals(activity.getString(R.string.etc_account)))
    {
      // Each branch builds an intent from the activity's context and starts the new screen with no
      // extras.
      Intent intent = new Intent(activity.context, AccountActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_change_phone_no)))
    {
      Intent intent = new Intent(activity.context, ChangePhoneNoActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_password)))
    {
      Intent intent = new Intent(activity.context, PasswordActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_setting)))
    {
      Intent intent = new Intent(activity.context, SettingActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_notice)))
    {
      Intent intent = new Intent(activity.context, NoticeActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_faq)))
    {
      Intent intent = new Intent(activity.context, FaqActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_contact)))
    {
      Intent intent = new Intent(activity.context, ContactActivity.class);
      activity.startActivity(intent);
    } else if(item.getTitle().equals(activity.getString(R.string.etc_about)))
    {
        Intent intent = new Intent(activity.context, AboutActivity.class);
        activity.startActivity(intent);
      }
  }
}
