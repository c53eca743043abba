/*
 * Settings screen with three switches, for push, lock screen and data network use; each switch
 * starts from a preference value and gets its own change listener.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;
import com.jalrodor.android.ui.SwitchButton;

public class SettingActivity extends BaseActivity {
	
	private SwitchButton pushSwitch;
	private SwitchButton lockScreenSwitch;
	private SwitchButton dataNetworkSwitch;
	
	private void initViews() {
		this.pushSwitch = (SwitchButton) this.findViewById(R.id.swhPush);
		// A switch is on only when its stored value is exactly "1"; any other string leaves it
		// off.
		this.pushSwitch.setChecked(this.preferences.getValue("use_push").equals("1"));
		// The listener is attached after setChecked, so it is not yet registered when the stored
		// state is applied.
		this.pushSwitch.setOnCheckedChangeListener(new PushSwitchListener(this));
		
		this.lockScreenSwitch = (SwitchButton) this.findViewById(R.id.swhLockScreen);
		this.lockScreenSwitch.setChecked(this.preferences.getValue("use_lock").equals("1"));
		this.lockScreenSwitch.setOnCheckedChangeListener(new LockSwitchListener(this));
		
		this.dataNetworkSwitch = (SwitchButton) this.findViewById(R.id.swhDataNetwork);
		this.dataNetworkSwitch.setChecked(this.preferences.getValue("use_data_network").equals("1"));
		this.dataNetworkSwitch.setOnCheckedChangeListener(new DataNetworkSwitchListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_setting);
		
		this.showTitle(this.getString(R.string.etc_setting));
		
		this.initViews();
	}

}
