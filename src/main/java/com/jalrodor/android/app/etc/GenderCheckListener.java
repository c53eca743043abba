/*
 * Maps the gender radio buttons to the codes "M" and "F" in the account screen's gender field,
 * which is sent on save.
 */
package com.jalrodor.android.app.etc;

import android.widget.RadioGroup;

import com.jalrodor.android.app.R;

class GenderCheckListener
    implements RadioGroup.OnCheckedChangeListener
{

    final AccountActivity activity;

    GenderCheckListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            // Any other id, such as -1 when the group's check is cleared, leaves the previous code
            // in place.
            default:
                break;

            case R.id.genderMale:
                activity.gender = "M";
                break;

            case R.id.genderFemale:
                activity.gender = "F";
                break;
        }
    }
}
