package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

class PushSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    PushSwitchListener(SettingActivity settingactivity)
    {
        this.activity = settingactivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean ischecked)
    {
        // Stored as the string "1" or "0", not as a boolean.
        activity.preferences.setValue("use_push", ischecked ? "1" : "0");
    }

}
