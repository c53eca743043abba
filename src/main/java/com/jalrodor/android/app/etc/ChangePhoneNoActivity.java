/*
 * Phone number change screen. onCreate sends "getPhoneNo" to show the current number. The send
 * button's listener leads to requestAuthCode, which sends "sendAuthCode" and registers a receiver
 * for incoming SMS. An OK reply locks the phone field and the send button and starts a two-minute
 * countdown; resetAuthUi undoes that lock. The submit listener's "setNewPhoneNo" reply is handled
 * here too. The receiver and the timer are owned by this activity and released in onDestroy.
 */
package com.jalrodor.android.app.etc;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.ui.BaseActivity;

public class ChangePhoneNoActivity extends BaseActivity {
	
	private TextView nowPhoneNoText;
	EditText phoneNoEdit;
	EditText authCodeEdit;
	Button sendAuthButton;
	private Button changeButton;
	
	private AuthCodeCountDownTimer authTimer;
	private SmsAuthCodeReceiver smsReceiver;
	
	String authCode = "";
	
	private void initViews() {
		this.nowPhoneNoText = (TextView) this.findViewById(R.id.txtNowPhoneNo);
		
		this.phoneNoEdit = (EditText) this.findViewById(R.id.txtPhoneNo);
		this.phoneNoEdit.addTextChangedListener(new AuthPhoneTextWatcher(this));
		
		this.authCodeEdit = (EditText) this.findViewById(R.id.txtAuthCode);
		
		this.sendAuthButton = (Button) this.findViewById(R.id.btnSendAuthCode);
		this.sendAuthButton.setOnClickListener(new ChangePhoneNoNextClickListener(this));
		
		this.changeButton = (Button) this.findViewById(R.id.btnChangePhoneNo);
		this.changeButton.setOnClickListener(new ChangePhoneNoSubmitListener(this));
	}
	
	/**
	 * Rebuilds the shared request field, so the next reply is matched to "sendAuthCode".
	 */
	final void requestAuthCode() {
		try {
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "sendAuthCode");
			this.request.put("phoneNo", this.phoneNoEdit.getText().toString());

			this.startRequest();
			
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// Priority 1000 puts this receiver ahead of lower-priority receivers of the ordered
			// SMS broadcast.
			filter.setPriority(1000);
			
			// A previous receiver is unregistered before the new one is registered, so repeated
			// sends keep only one registered.
			if(this.smsReceiver!=null)
				this.unregisterReceiver(this.smsReceiver);
			this.smsReceiver = new SmsAuthCodeReceiver(this);
			this.registerReceiver(this.smsReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}
	
	/**
	 * Restores the state from before a code was sent: the phone field and button are enabled, the
	 * label is reset, and any running countdown is cancelled and dropped.
	 */
	final void resetAuthUi() {
		this.phoneNoEdit.setEnabled(true);
		this.sendAuthButton.setEnabled(true);
		this.sendAuthButton.setText(this.getString(R.string.member_send_auth_code));
		
		if(this.authTimer!=null) {
			this.authTimer.cancel();
			this.authTimer = null;
		}
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonResult = this.response.get("result").toString();
			String jsonMethod = this.request.get("method").toString();
			
			if(jsonMethod.equals("getPhoneNo")) {
				if(jsonResult.equals("OK")) {
					// The decoded value is expected to hold fields separated by "|", and the
					// second one is shown; without a "|" the index throws and the error is
					// reported below.
					String mobile = HashUtil.decode(this.response.getString("mobile"));
					// split takes a regex, so the pipe is escaped; "x|y" gives parts[1] equal to
					// "y".
					String[] parts = mobile.split("\\|");
					this.nowPhoneNoText.setText(parts[1]);
				}
			} else if(jsonMethod.equals("sendAuthCode")) {
				if(this.response.get("result").toString().equals("OK")) {
					this.phoneNoEdit.setEnabled(false);
					this.sendAuthButton.setEnabled(false);
					
					//start count down
					this.authTimer = new AuthCodeCountDownTimer(this, 2*60*1000L, 1000L);
					// The timer runs 2*60*1000 = 120000 ms, with a tick every 1000 ms.
					this.authTimer.start();
				} else {
					this.showErrorDialog(this.response.get("message").toString());
				}
			} else if(jsonMethod.equals("setNewPhoneNo")) {
				// Success and failure both show the server's message, through the fatal and the
				// ordinary error dialog respectively.
				if(jsonResult.equals("OK")) {
					this.showFatalErrorDialog(this.response.get("message").toString());
				} else {
					this.showErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_change_phone_no);
		
		this.showTitle(this.getString(R.string.etc_change_phone_no));
		
		this.initViews();
		
		try {
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "getPhoneNo");
			this.request.put("memberKey", preferences.getMemberKey());
			
			this.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The receiver was registered at run time, so it is unregistered here to keep it from
		// outliving the activity.
		if(this.smsReceiver!=null) {
			this.unregisterReceiver(this.smsReceiver);
			this.smsReceiver = null;
		}
		// Cancelling stops any further tick or finish callback from reaching a destroyed activity.
		if(this.authTimer!=null)
			this.authTimer.cancel();
	}
	
}
