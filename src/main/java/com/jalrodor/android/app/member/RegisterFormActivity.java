/*
 * Runs the sign-up form. On creation it asks for the recommendation-point message and a
 * verification code whose image is loaded from the server, and fills the phone field. The user
 * then requests an SMS code, which the receiver fills in, and picks birthday, gender and marital
 * status through listeners that write into this activity's fields before submitting. Every call
 * puts its method name into the shared request map before startRequest, and handleResponse
 * branches on it, so request must still hold the call being answered. A successful sign-up saves
 * the member key, sets default preferences and offers a dialog leading to the dashboard.
 */
package com.jalrodor.android.app.member;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.BaseActivity;
import com.jalrodor.android.ui.ImageView;
import com.jalrodor.android.ui.SegmentedRadioGroup;

import java.net.URLEncoder;
import java.util.Calendar;

public class RegisterFormActivity extends BaseActivity {

	/**
	 * Package-visible so the listeners, timer and SMS receiver can read and update these widgets
	 * directly.
	 */
	EditText phoneNoEdit, authCodeEdit, passwordEdit, rePasswordEdit,
			birthdayEdit, recommendIdEdit, vertificationCodeEdit;
	Button sendAuthCodeButton;

	private RegisterSmsReceiver smsReceiver = null;
	private SegmentedRadioGroup genderGroup, marryGroup;
	private ImageView vertificationImage;
	private Button registerButton;
	private RegisterCountDownTimer countDownTimer;
	/**
	 * Empty until a radio button is chosen; after that gender holds M or F and marry holds 0 or 1.
	 */
	String gender = "";
	String marry = "";
	String authCode = "";
	/**
	 * Set from the registerForm reply and sent back as strVertificationCode; it stays null until
	 * that reply arrives.
	 */
	String vertificationCode;
	/**
	 * Start date for the picker; birthMonth is zero-based, so 0 means January.
	 */
	int birthYear = 1980;
	int birthMonth = 0;
	int birthDay = 1;
	final Calendar calendar = Calendar.getInstance();

	/**
	 * One listener instance serves every picker that the birthday field opens.
	 */
	final DatePickerDialog.OnDateSetListener dateSetListener = new RegisterDateSetListener(this);

	/**
	 * Its reply fills the recommendation message and the verification image in the registerForm
	 * branch of handleResponse.
	 */
	private void registerForm() {
		try {
			request = utils.getDeviceInfo();
			request.put("method", "registerForm");
			startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			showFatalErrorDialog(getString(R.string.error_message));
		}
	}

	/**
	 * Same flow as the lost-password screen, but with the sendAuthCode method: it asks for an SMS
	 * code and listens for the message that carries it.
	 */
	void sendAuthCode() {
		try {
			request = utils.getDeviceInfo();
			request.put("method", "sendAuthCode");
			request.put("phoneNo", phoneNoEdit.getText().toString());
			startRequest();

			// Listen for the incoming SMS so the auth code can be filled in
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.provider.Telephony.SMS_RECEIVED");
			// A higher priority puts this receiver ahead of lower-priority receivers for the
			// ordered SMS broadcast.
			filter.setPriority(1000);
			// Without this, each repeated send would leave one more receiver registered.
			if (smsReceiver != null)
				this.unregisterReceiver(smsReceiver);
			smsReceiver = new RegisterSmsReceiver(this);
			this.registerReceiver(smsReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
			showFatalErrorDialog(getString(R.string.error_message));
		}
	}

	/**
	 * Called by the SMS receiver when the code arrives; cancelling the timer also stops its later
	 * onTick and onFinish calls.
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

	/**
	 * Each required label gets the require_mark string in front and is passed through
	 * Html.fromHtml, so the mark can carry markup.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.lbRequireMsg)).setText(Html
				.fromHtml(getString(R.string.require_msg)));
		TextView phoneNoLabel = (TextView) findViewById(R.id.lbPhoneNo);
		phoneNoLabel.setText(Html.fromHtml(getString(R.string.require_mark)
				+ " " + phoneNoLabel.getText()));
		TextView authCodeLabel = (TextView) findViewById(R.id.lbAuthCode);
		authCodeLabel.setText(Html.fromHtml(getString(R.string.require_mark)
				+ " " + authCodeLabel.getText()));
		TextView passwordLabel = (TextView) findViewById(R.id.lbPassword);
		passwordLabel.setText(Html.fromHtml(getString(R.string.require_mark)
				+ " " + passwordLabel.getText()));
		TextView rePasswordLabel = (TextView) findViewById(R.id.lbRePassword);
		rePasswordLabel.setText(Html.fromHtml(getString(R.string.require_mark)
				+ " " + rePasswordLabel.getText()));
		TextView birthdayLabel = (TextView) findViewById(R.id.lbBirthday);
		birthdayLabel.setText(Html.fromHtml(getString(R.string.require_mark)
				+ " " + birthdayLabel.getText()));
		TextView genderLabel = (TextView) findViewById(R.id.lbGender);
		genderLabel.setText(Html.fromHtml(getString(R.string.require_mark) + " "
				+ genderLabel.getText()));
		TextView marryLabel = (TextView) findViewById(R.id.lbMarry);
		marryLabel.setText(Html.fromHtml(getString(R.string.require_mark) + " "
				+ marryLabel.getText()));
		TextView vertificationCodeLabel = (TextView) findViewById(R.id.lbVertificationCode);
		vertificationCodeLabel.setText(Html.fromHtml(getString(R.string.require_mark) + " "
				+ vertificationCodeLabel.getText()));
		phoneNoEdit = (EditText) findViewById(R.id.txtPhoneNo);
		authCodeEdit = (EditText) findViewById(R.id.txtAuthCode);

		sendAuthCodeButton = (Button) findViewById(R.id.btnSendAuthCode);
		sendAuthCodeButton
				.setOnClickListener(new RegisterSendCodeListener(this));

		birthdayEdit = (EditText) findViewById(R.id.txtBirthday);
		birthdayEdit.setOnClickListener(new RegisterBirthdayClickListener(this));

		passwordEdit = (EditText) findViewById(R.id.txtPass);
		rePasswordEdit = (EditText) findViewById(R.id.txtRePass);
		birthdayEdit = (EditText) findViewById(R.id.txtBirthday);

		genderGroup = (SegmentedRadioGroup) findViewById(R.id.radioGender);
		genderGroup.setOnCheckedChangeListener(new RegisterGenderChangeListener(
				this));
		marryGroup = (SegmentedRadioGroup) findViewById(R.id.radioMarry);
		marryGroup.setOnCheckedChangeListener(new RegisterMarryChangeListener(
				this));

		recommendIdEdit = (EditText) findViewById(R.id.txtRecommendId);
		vertificationCodeEdit = (EditText) findViewById(R.id.txtVertificationCode);

		registerButton = (Button) findViewById(R.id.btnRegisterForm);
		registerButton.setOnClickListener(new RegisterSubmitListener(this));

		vertificationImage = (ImageView) findViewById(R.id.imgVertificationCode);
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		try {
			if (request.get("method").toString().equals("registerForm")) {
				String recommendPoint = response.getString("recommendPoint");
				String currency = getString(R.string.currency);

				// replaceAll takes a regex, hence the escaped braces. With point 500 and currency
				// P, the literal {point}{currency} in the template becomes <font
				// color='red'><strong>500 P</strong></font>.
				String recommendMsg = getString(R.string.member_recommend_msg)
						.replaceAll(
								"\\{point\\}\\{currency\\}",
								"<font color='red'><strong>" + recommendPoint
										+ " " + currency + "</strong></font>");
				((TextView) findViewById(R.id.txtRecommendMsg))
						.setText(Html.fromHtml(recommendMsg));

				vertificationCode = response.getString("vertificationCode");
				// The code is URL-encoded so characters such as spaces or & cannot break the query
				// string.
				vertificationImage
						.setImageBitmap(ApiHelper.downloadBitmap(ApiHelper
								.getApiUrl()
								+ "vertification.php?code="
								+ URLEncoder.encode(vertificationCode, "UTF-8")));
			} else if (request.get("method").toString().equals("sendAuthCode")) {
				if (response.get("result").toString().equals("OK")) {
					phoneNoEdit.setEnabled(false);
					sendAuthCodeButton.setEnabled(false);

					// 120000 ms with 1000 ms ticks gives a two-minute wait, with the button label
					// counting the seconds down.
					countDownTimer = new RegisterCountDownTimer(
							RegisterFormActivity.this, 120000L, 1000L);
					countDownTimer.start();
				} else {
					showErrorDialog(response.get("message").toString());
				}
			} else if (request.get("method").toString()
					.equals("memberRegister")) {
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
					builder.setMessage(getString(R.string.member_register_message));
					builder.setPositiveButton(getString(R.string.alert_close),
							new RegisterDashBoardListener(
									RegisterFormActivity.this));
					builder.show();
				} else {
					showErrorDialog(response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// A missing key in any reply lands here and is reported, and no dialog is shown to the
			// user.
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_form);
		showTitle(getString(R.string.title_member_form));
		initViews();
		// The request is started before the phone field is filled; the phone number is not part of
		// this request.
		registerForm();
		// Fills the phone field from utils.getPhoneNumber; the field stays editable until a code
		// has been sent.
		phoneNoEdit.setText(utils.getPhoneNumber());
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
