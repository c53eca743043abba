/*
 * Login screen, opened from Main when no member key is stored. onCreate stops LockerService and
 * clears isFirstAdLoaded. LoginClickListener fills request and starts it, and handleResponse acts
 * on the reply. An OK login turns on four settings and opens DashBoardActivity in a fresh task;
 * any other result shows the server's message. Register, lost-password and URL taps go to their
 * own listeners.
 */
package com.jalrodor.android.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.BaseActivity;

public class GuestActivity extends BaseActivity {
	
	private Button loginButton;
	private Button registerButton; 
	private Button lostIdButton;
	EditText phoneInput;
	EditText passwordInput;
	
	boolean exiting = false;
	private AdManager adManager;

	private void initViews() {
		phoneInput = (EditText) findViewById(R.id.txtLoginPhoneNo);
		passwordInput = (EditText) findViewById(R.id.txtLoginPassword);
		loginButton = (Button) findViewById(R.id.btnLogin);
		loginButton.setOnClickListener(new LoginClickListener(this));
		
		registerButton = (Button) findViewById(R.id.btnRegister);
		registerButton.setOnClickListener(new RegisterPolicyClickListener(this));
		
		lostIdButton = (Button) findViewById(R.id.btnLostId);
		lostIdButton.setOnClickListener(new LostPasswordClickListener(this));
		
		TextView txt = (TextView) findViewById(R.id.txtCopyright);
		txt.setText(Html.fromHtml("Copyright \u00a9 <strong>" + getString(R.string.company) + "</strong> All Rights Reserved."));
		
		TextView url = (TextView) findViewById(R.id.txtUrl);
		url.setClickable(true);
		url.setOnClickListener(new AppUrlClickListener(this));
	}

	//응답을 받았을 때 처리하는 동작이다.
	@Override
	protected void handleResponse() {
		super.handleResponse();
		try {
			// Only replies to a request whose method is "login" are handled; any other reply is
			// ignored here.
			if (request.get("method").toString().equals("login")) { //로그인인 경우
				if (response.get("result").toString().equals("OK")) {//응답이 성공적인 경우
					SettingStore prefs = new SettingStore(this.context);
					prefs.setValue("use_lock", "1");
					prefs.setValue("use_vibration", "1");
					prefs.setValue("use_push", "1");
					// A value of "1" lets AdLoader download ad files over mobile data.
					prefs.setValue("use_data_network", "1");
					Intent intent = new Intent(context, DashBoardActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// NEW_TASK together with CLEAR_TASK removes this screen and anything under it
					// from the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
					finish();
				} else { //응답이 성공적이지 않은 경우
					showErrorDialog(response.get("message").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// On API levels above FROYO, the policy for this thread permits all operations.
		if (Build.VERSION_CODES.FROYO < Build.VERSION.SDK_INT) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
					.Builder()
					.permitAll()
					.build();
			StrictMode.setThreadPolicy(policy);
		} 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guest);
		initViews();
		adManager = AdManager.getInstance(this);
		adManager.stopLockerService();
		SettingStore prefs = new SettingStore(this);
		// Clearing the flag makes the next successful AdLoader pass start one extra load.
		prefs.setValue("isFirstAdLoaded", "");
	}
	
	// ANDROID HARDWARE back 버튼에 대한 처리
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only shows finish_message and starts GuestLockTimer with 2000 ms. A
		// press while exiting is true finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (exiting) {
				finish();
				return true;
			} else {
				Toast.makeText(context, getString(R.string.finish_message), Toast.LENGTH_SHORT).show();
				new GuestLockTimer(this, 2000, 1).start();
			}
        }
        return false;
    }
}
