package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

import com.jalrodor.android.ads.AdManager;

class LockSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    LockSwitchListener(SettingActivity settingactivity)
    {
        this.activity = settingactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked)
    {
        // The preference is written before the locker service is started or stopped, so it stays
        // saved even if that call throws.
        activity.preferences.setValue("use_lock", ischecked ? "1" : "0");

        AdManager adManager = AdManager.getInstance(activity.context);

        if(!ischecked)
        {
            adManager.stopLockerService();
        }
        else
        {
            adManager.startLockerService();
        }
    }

}
