/*
 * Saves the data network switch state as the use_data_network preference, "1" when on and "0" when
 * off, on each change.
 */
package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

class DataNetworkSwitchListener
    implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    DataNetworkSwitchListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.preferences.setValue("use_data_network", isChecked ? "1" : "0");
    }

}
