/*
 * Stores the push switch state in the use_push preference as "1" when on or "0" when off, each
 * time it changes.
 */
package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

class PushSwitchListener
    implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    PushSwitchListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.preferences.setValue("use_push", isChecked ? "1" : "0");
    }

}
