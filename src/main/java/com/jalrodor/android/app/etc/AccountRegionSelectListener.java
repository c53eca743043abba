/*
 * Responds to a province pick by storing its name and giving the city spinner a fresh adapter of
 * that province's cities, then applies a pending city once.
 */
package com.jalrodor.android.app.etc;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.jalrodor.android.app.R;

class AccountRegionSelectListener implements AdapterView.OnItemSelectedListener {

  final AccountActivity activity;

  AccountRegionSelectListener(AccountActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // Each province change rebuilds the city list from getCities at the same position, so the
    // spinner order must match that list.
    activity.province = parent.getItemAtPosition(position).toString();
    activity.cityAdapter = new ArrayAdapter(activity.context, android.R.layout.simple_spinner_item, activity.areaDatabase.getCities(position));
    activity.cityAdapter.setDropDownViewResource(R.layout.spinner_item);
    activity.citySpinner.setAdapter(activity.cityAdapter);

    // recvCity is a city waiting to be selected; it is used once and then cleared, so later
    // province changes leave the city to the spinner's default.
    if(!activity.recvCity.equals(""))
    {
      activity.citySpinner.setSelection(activity.cityAdapter.getPosition(activity.recvCity));
      activity.recvCity = "";
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
