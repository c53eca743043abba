/*
 * Drives password recovery by phone: the user asks for an SMS code, the code is filled in from the
 * incoming message, and the new password is submitted. Every server call puts its method name into
 * the shared request map before startRequest, and handleResponse branches on that name, so request
 * must still hold the call being answered when its reply is handled. A successful code request
 * locks the phone field and send button and starts a two-minute countdown. A successful reset
 * saves the returned member key, sets four preference flags and offers a dialog that leads to the
 * dashboard. The SMS receiver and the timer are released in onDestroy.
 */
package com.jalrodor.android.app.member;

import android.app.AlertDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.BaseActivity;

public class LostPasswordActivity extends BaseActivity {

	/**
	 * Package-visible so the timer, SMS receiver and click listeners can read and change these
	 * widgets directly.
	 */
	EditText phoneNoEdit, authCodeEdit;
	Button sendAuthCodeButton;
	EditText newPasswordEdit, rePasswordEdit;
	private Button changePasswordButton;
	private LostPasswordCountDownTimer countDownTimer;
	private LostPasswordSmsReceiver smsReceiver = null;

	/**
	 * Sent with the reset request as strAuthCode, next to the code the user typed.
	 */
	String authCode = "";

	/**
	 * Reached only after the send-code listener has seen at least 10 characters in the phone
	 * field.
	 */
	void sendAuthCode() {
		try {
			request = utils.getDeviceInfo();
			request.put("method", "sendLostPassAuthCode");
			request.put("phoneNo", phoneNoEdit.getText().toString());
			startRequest();

			// Listen for the incoming SMS so the auth code can be filled in
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// A higher IntentFilter priority puts this receiver ahead of lower-priority receivers
			// for the SMS broadcast.
			filter.setPriority(1000);
			// Without this, each repeated send would leave one more receiver registered.
			if (smsReceiver != null)
				this.unregisterReceiver(smsReceiver);
			smsReceiver = new LostPasswordSmsReceiver(this);
			this.registerReceiver(smsReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			showFatalErrorDialog(getString(R.string.error_message));
		}
	}

	/**
	 * Called by the SMS receiver once the code arrives, so the user need not wait out the
	 * countdown; cancelling the timer also stops later onTick and onFinish calls.
	 */
	void resetSendAuthCodeButton() {
		phoneNoEdit.setEnabled(true);
		sendAuthCodeButton.setEnabled(true);
		sendAuthCodeButton.setText(getString(R.string.member_send_auth_code));

		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}

	private void initViews() {
		phoneNoEdit = (EditText) findViewById(R.id.txtPhoneNo);
		authCodeEdit = (EditText) findViewById(R.id.txtAuthCode);
		phoneNoEdit.addTextChangedListener(new LostPasswordPhoneTextWatcher(
				this));

		sendAuthCodeButton = (Button) findViewById(R.id.btnSendAuthCode);
		sendAuthCodeButton.setOnClickListener(new LostPasswordSendCodeListener(
				this));

		newPasswordEdit = (EditText) findViewById(R.id.txtPass);
		rePasswordEdit = (EditText) findViewById(R.id.txtRePass);

		changePasswordButton = (Button) findViewById(R.id.btnChangeNewPass);
		changePasswordButton
				.setOnClickListener(new LostPasswordSubmitListener(this));
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		try {
			// The method name stored by the caller decides which branch handles this reply.
			if (request.get("method").toString().equals("sendLostPassAuthCode")) {
				if (response.get("result").toString().equals("OK")) {
					phoneNoEdit.setEnabled(false);
					sendAuthCodeButton.setEnabled(false);

					// 120000 ms with 1000 ms ticks gives a two-minute wait, with the button label
					// showing the seconds left.
					countDownTimer = new LostPasswordCountDownTimer(
							LostPasswordActivity.this, 120000L, 1000L);
					countDownTimer.start();
				} else {
					showErrorDialog(response.get("message").toString());
				}
			} else if (request.get("method").toString()
					.equals("setNewPassword")) {
				if (response.get("result").toString().equals("OK")) {
					// Saves the member key from the reply and sets the four preference flags to 1.
					SettingStore settingStore = new SettingStore(context);
					settingStore.setMemberKey(response.get("memberKey")
							.toString());
					settingStore.setValue("use_push", "1");
					settingStore.setValue("use_vibration", "1");
					settingStore.setValue("use_lock", "1");
					settingStore.setValue("use_data_network", "1");

					// 성공시 팝업후 //대쉬보드
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setMessage(response.get("message").toString());
					builder.setPositiveButton(getString(R.string.alert_close),
							new LostPasswordDashBoardListener(
									LostPasswordActivity.this));
					builder.show();
				} else {
					showErrorDialog(response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// A failed lookup in the reply lands here and is reported, and no dialog is shown to
			// the user.
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lost_password);
		showTitle(getString(R.string.title_lost_password));
		initViews();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver exists only after a code was requested, so it can still be null here.
		if (smsReceiver != null) {
			this.unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
		if (countDownTimer != null)
			countDownTimer.cancel();
	}
}
