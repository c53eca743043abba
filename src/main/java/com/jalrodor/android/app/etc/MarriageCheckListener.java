/*
 * Maps the marital status radio buttons to the codes "0" (not married) and "1" (married) in the
 * account screen's marriedCode, which is sent as isMarried on save.
 */
package com.jalrodor.android.app.etc;

import android.widget.RadioGroup;

import com.jalrodor.android.app.R;

class MarriageCheckListener
  implements RadioGroup.OnCheckedChangeListener
{

    final AccountActivity activity;

    MarriageCheckListener(AccountActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        switch (checkedId)
        {
            // Other ids, including -1 on a cleared group, keep the earlier code.
            default:
                break;

            case R.id.notMarried:
                activity.marriedCode = "0";
                break;

            case R.id.married:
                activity.marriedCode = "1";
                break;
        }
    }
}
