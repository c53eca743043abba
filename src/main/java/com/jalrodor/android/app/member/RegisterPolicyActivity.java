/*
 * Shows the service policy, which is fetched through requestSettings when the screen is created,
 * together with an agree checkbox and a button whose listeners are attached in initViews. The
 * agreed flag starts false and is package-visible, so those listeners can set and read it.
 */
package com.jalrodor.android.app.member;

import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.ui.BaseActivity;

import java.util.ArrayList;

public class RegisterPolicyActivity extends BaseActivity {

	private TextView policyText;
	private CheckBox agreeCheckBox;
	private Button registerButton;

	boolean agreed = false;

	private void initViews() {
		policyText = (TextView) findViewById(R.id.txtServicePolicy);
		agreeCheckBox = (CheckBox) findViewById(R.id.chkAgree);
		agreeCheckBox.setOnCheckedChangeListener(new PolicyCheckListener(this));

		registerButton = (Button) findViewById(R.id.btnRegisterFrom);
		registerButton.setOnClickListener(new PolicyAgreeClickListener(this));
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		try {
			// Only the getSetting reply is handled here, and the policy text is read from the
			// inherited settings map rather than from response.
			if (request.get("method").toString().equals("getSetting")) {
				policyText.setText(settings.get("service_policy").toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_policy);
		showTitle(getString(R.string.title_member_policy));
		initViews();
		// Only service_policy is requested, which is the one key read back in handleResponse.
		ArrayList<String> keys = new ArrayList<String>();
		keys.add("service_policy");
		requestSettings(keys);
	}
}
