/*
 * Saves the lock switch as the use_lock preference ("1" or "0") and starts or stops the ad
 * manager's locker service to match.
 */
package com.jalrodor.android.app.etc;

import android.widget.CompoundButton;

import com.jalrodor.android.ads.AdManager;

class LockSwitchListener
    implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity activity;

    LockSwitchListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        activity.preferences.setValue("use_lock", isChecked ? "1" : "0");

        // The preference is written before the service call, so it is already saved if that call
        // throws.
        AdManager adManager = AdManager.getInstance(activity.context);

        if(!isChecked)
        {
            adManager.stopLockerService();
        }
        else
        {
            adManager.startLockerService();
        }
    }

}
