package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

class DataNetworkSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    DataNetworkSwitchListener(SettingActivity settingactivity)
    {
        this.activity = settingactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked)
    {
        // Saved as "1" or "0" under use_data_network; this listener changes nothing else.
        activity.preferences.setValue("use_data_network", ischecked ? "1" : "0");
    }

}
