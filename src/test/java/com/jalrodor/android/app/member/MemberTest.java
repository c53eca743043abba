/*
 * Robolectric tests that drive the guest screens by typing into their fields and pressing their
 * buttons, then check the member key, the settings and the screen that is started. The server
 * calls run off the main thread, so results are awaited: closeDialog waits for the next message
 * dialog and presses it, started waits for the next started activity, and sendCode runs the whole
 * SMS round trip and returns the code. Each test resets ApiServer, and store reads the same
 * settings the app writes, so an empty member key means nobody is logged in.
 */
package com.jalrodor.android.app.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.app.DashBoardActivity;
import com.jalrodor.android.app.GuestActivity;
import com.jalrodor.android.app.R;
import com.jalrodor.android.app.etc.FaqActivity;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import apiserver.ApiServer;

/** Log in, sign up, lost password and another device's login, through the guest screens. */
@RunWith(AppTestRunner.class)
public class MemberTest {

	/**
	 * The dashboard's class name, compared against the component of each started intent.
	 */
	private static final String DASHBOARD = DashBoardActivity.class.getName();
	private Application app;
	private SettingStore store;

	@Before
	public void setUp() {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		store = new SettingStore(app);
	}

	@Test
	public void loginStoresKeyAndSettingsAndOpensDashboard() {
		// login only clicks; the dashboard starts after the server replies, which started() waits
		// for.
		GuestActivity guest = login("01012345678", "pass1234");
		assertEquals(DASHBOARD, started());
		assertTrue(guest.isFinishing());
		assertEquals("MK-1-5f3a9c", store.getMemberKey());
		// A successful login stores all four switches as "1" for the fixture member.
		for (String key : new String[] { "use_lock", "use_vibration", "use_push", "use_data_network" })
			assertEquals(key, "1", store.getValue(key));
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		GuestActivity guest = login("01012345678", "wrong");
		assertEquals("The phone number or password is wrong.", closeDialog());
		assertFalse(guest.isFinishing());
		// An empty key shows the failed login stored nothing.
		assertEquals("", store.getMemberKey());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the exit toast.
		guest.dispatchKeyEvent(back);
		assertEquals(app.getString(R.string.finish_message), ShadowToast.getTextOfLatestToast());
		// Advancing 2100 ms passes the two-second window, so the next press counts as a first
		// press again and shows the toast; only the third press, made within the window, finishes
		// the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		guest.dispatchKeyEvent(back);
		assertFalse(guest.isFinishing());
		guest.dispatchKeyEvent(back);
		assertTrue(guest.isFinishing());
	}

	@Test
	public void urlOpensAppSite() {
		Robolectric.buildActivity(GuestActivity.class).setup().get().findViewById(R.id.txtUrl).performClick();
		Intent view = TestSupport.awaitStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The link opens the app's site with ACTION_VIEW and the app_url string as its data.
		assertEquals(app.getString(R.string.app_url), view.getDataString());
	}

	@Test
	public void loginOnAnotherDeviceSendsThisOneBackToGuest() throws Exception {
		// A fixed device id for this phone, so the second login below comes from a different
		// device.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "this-phone");
		login("01012345678", "pass1234");
		started();
		// Built by hand instead of from getDeviceInfo, so the request names the other device.
		JSONObject other = new JSONObject().put("method", "login").put("device", "other-phone")
				.put("phoneNo", "01012345678").put("password", "pass1234");
		assertEquals("OK", new JSONObject(ApiHelper.postJson(other)).getString("result"));

		// The FAQ screen asks the server for data when it opens; the reply for this device is the
		// other-device refusal.
		FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
		assertEquals(app.getString(R.string.error_diff_device_logined), closeDialog());
		// The refusal clears the stored key, sends this phone back to the guest screen and
		// finishes the current one.
		assertEquals("", store.getMemberKey());
		assertEquals(GuestActivity.class.getName(), started());
		assertTrue(faq.isFinishing());
	}

	@Test
	public void policyMustBeAgreedBeforeTheForm() throws Exception {
		// The policy text is set on the server before the screen loads it.
		ApiServer.setSetting("service_policy", "Be kind to the lock screen.");
		Robolectric.buildActivity(GuestActivity.class).setup().get().findViewById(R.id.btnRegister).performClick();
		// The register button starts the policy screen; launch returns it as an activity the test
		// can drive.
		RegisterPolicyActivity policy = (RegisterPolicyActivity) TestSupport.launch(TestSupport.awaitStarted());
		TestSupport.await(() -> text(policy, R.id.txtServicePolicy).equals("Be kind to the lock screen."));

		policy.findViewById(R.id.btnRegisterFrom).performClick();
		assertEquals(app.getString(R.string.need_agree_policy), closeDialog());
		// Without agreement the dialog is all that happens: no screen is started.
		assertNull(shadowOf(app).getNextStartedActivity());
		policy.findViewById(R.id.chkAgree).performClick();
		policy.findViewById(R.id.btnRegisterFrom).performClick();
		assertEquals(RegisterFormActivity.class.getName(), started());
	}

	@Test
	public void registerSignsUpWithTheFormsValues() throws Exception {
		RegisterFormActivity form = openForm();
		assertTrue(text(form, R.id.txtRecommendMsg).contains("earn 100 points."));
		ImageView picture = form.findViewById(R.id.imgVertificationCode);
		// The verification picture is a bitmap 120 pixels wide.
		assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// The form fills its code field from the delivered SMS, so it equals the code sendCode
		// found in the message.
		assertEquals(sendCode(form, "01077778888"), text(form, R.id.txtAuthCode));
		form.findViewById(R.id.txtBirthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months count from zero, so 4 is May and the field shows 1990-05-15.
		picker.updateDate(1990, 4, 15);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the date callback write the field before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1990-05-15", text(form, R.id.txtBirthday));
		form.findViewById(R.id.genderFemale).performClick();
		form.findViewById(R.id.married).performClick();
		submit(form, "secret1", "secret1");

		// The welcome dialog must be closed before the dashboard starts.
		assertEquals(app.getString(R.string.member_register_message), closeDialog());
		assertEquals(DASHBOARD, started());
		assertEquals("1", store.getValue("use_lock"));
		// Reads the new account back from the server with the stored key; isMarried is 1 because
		// Married was chosen.
		JSONObject account = ApiHelper.getInstance(app).getDeviceInfo().put("method", "getAccount").put("memberKey", store.getMemberKey());
		account = new JSONObject(ApiHelper.postJson(account));
		assertEquals("1990-05-15 F 1", account.get("birthYear") + " " + account.get("gender") + " " + account.get("isMarried"));
	}

	@Test
	public void registerRefusalsAreShown() throws Exception {
		RegisterFormActivity form = openForm();
		// A six-digit number is refused with the empty-number message.
		type(form, R.id.txtPhoneNo, "010777");
		form.findViewById(R.id.btnSendAuthCode).performClick();
		assertEquals(app.getString(R.string.member_empty_phone_no), closeDialog());

		String code = sendCode(form, "01077778888");
		form.findViewById(R.id.genderMale).performClick();
		form.findViewById(R.id.notMarried).performClick();
		type(form, R.id.txtBirthday, "1980-01-01");
		submit(form, "secret1", "secret2");
		assertEquals("The passwords do not match.", closeDialog());
		// Changes only the last digit so the code must differ: 9 becomes 0 and any other digit
		// becomes 9, e.g. 123459 turns into 123450.
		type(form, R.id.txtAuthCode, code.substring(0, 5) + (code.charAt(5) == '9' ? '0' : '9'));
		submit(form, "secret1", "secret1");
		assertEquals("The authentication code does not match.", closeDialog());
		// None of the refusals logged anyone in.
		assertEquals("", store.getMemberKey());
	}

	@Test
	public void lostPasswordSetsANewOne() throws Exception {
		Robolectric.buildActivity(GuestActivity.class).setup().get().findViewById(R.id.btnLostId).performClick();
		LostPasswordActivity lost = (LostPasswordActivity) TestSupport.launch(TestSupport.awaitStarted());
		// 01098765432 is the second fixture member, whose key is checked below.
		assertEquals(sendCode(lost, "01098765432"), text(lost, R.id.txtAuthCode));
		setNewPassword(lost, "newpass9");
		assertEquals("Your password has been changed.", closeDialog());
		assertEquals(DASHBOARD, started());
		assertEquals("MK-2-8b1d4e", store.getMemberKey());
		JSONObject login = ApiHelper.getInstance(app).getDeviceInfo().put("method", "login").put("phoneNo", "01098765432").put("password", "newpass9");
		assertEquals("OK", new JSONObject(ApiHelper.postJson(login)).getString("result"));
	}

	@Test
	public void lostPasswordRefusals() throws Exception {
		LostPasswordActivity lost = Robolectric.buildActivity(LostPasswordActivity.class).setup().get();
		// An empty phone number is refused before anything is sent.
		lost.findViewById(R.id.btnChangeNewPass).performClick();
		assertEquals(app.getString(R.string.member_empty_phone_no), closeDialog());
		type(lost, R.id.txtPhoneNo, "01011112222");
		lost.findViewById(R.id.btnSendAuthCode).performClick();
		// The server refuses a number that no member has.
		assertEquals("No member uses this phone number.", closeDialog());

		String code = sendCode(lost, "01098765432");
		// Empties the code the SMS filled in.
		type(lost, R.id.txtAuthCode, "");
		lost.findViewById(R.id.btnChangeNewPass).performClick();
		assertEquals(app.getString(R.string.member_empty_auth_code), closeDialog());
		// Only the SMS carries a code, and it is refused for another number.
		JSONObject ask = ApiHelper.getInstance(app).getDeviceInfo().put("method", "sendLostPassAuthCode").put("phoneNo", "01012345678");
		assertFalse(new JSONObject(ApiHelper.postJson(ask)).has("code"));
		type(lost, R.id.txtPhoneNo, "01012345678");
		// The code that was sent to 01098765432 is now used with 01012345678.
		type(lost, R.id.txtAuthCode, code);
		setNewPassword(lost, "newpass9");
		assertEquals("The authentication code does not match.", closeDialog());
		assertEquals("", store.getMemberKey());
	}

	/**
	 * Returns right after the click; callers wait for the dialog or the started screen.
	 */
	private static GuestActivity login(String phone, String password) {
		GuestActivity guest = Robolectric.buildActivity(GuestActivity.class).setup().get();
		type(guest, R.id.txtLoginPhoneNo, phone);
		type(guest, R.id.txtLoginPassword, password);
		guest.findViewById(R.id.btnLogin).performClick();
		return guest;
	}

	private static RegisterFormActivity openForm() {
		RegisterFormActivity form = Robolectric.buildActivity(RegisterFormActivity.class).setup().get();
		// The recommend message comes from the server, so a non-empty text shows the form has
		// loaded.
		TestSupport.await(() -> text(form, R.id.txtRecommendMsg).length() > 0);
		return form;
	}

	private static void submit(RegisterFormActivity form, String pass, String rePass) {
		type(form, R.id.txtPass, pass);
		type(form, R.id.txtRePass, rePass);
		// Copies the form's own vertificationCode into the field, so this check always passes and
		// the other fields decide the result.
		type(form, R.id.txtVertificationCode, form.vertificationCode);
		form.findViewById(R.id.btnRegisterForm).performClick();
	}

	private static void setNewPassword(LostPasswordActivity lost, String pass) {
		type(lost, R.id.txtPass, pass);
		type(lost, R.id.txtRePass, pass);
		lost.findViewById(R.id.btnChangeNewPass).performClick();
	}

	/** Sends a code to the number with the screen's button, then delivers the server's SMS. */
	private static String sendCode(Activity screen, String number) throws Exception {
		type(screen, R.id.txtPhoneNo, number);
		Button send = screen.findViewById(R.id.btnSendAuthCode);
		send.performClick();
		// Waits until the button is disabled and its label ends in a space and a three-digit
		// number from 100 to 199 in brackets, such as "(179)", which shows the request went out.
		TestSupport.await(() -> !send.isEnabled() && send.getText().toString().matches(".+ \\(1[0-9]{2}\\)"));
		String sms = ApiServer.lastSms();
		TestSupport.deliverSms(sms);
		// Delivering the SMS puts the button back: enabled and showing its first label.
		assertTrue(send.isEnabled());
		assertEquals(screen.getString(R.string.member_send_auth_code), send.getText().toString());
		// The first run of six digits in the SMS is taken as the code.
		Matcher code = Pattern.compile("[0-9]{6}").matcher(sms);
		assertTrue(code.find());
		return code.group();
	}

	/** Waits for the next message dialog, presses its button and returns its text. */
	private static String closeDialog() {
		// Waits for a shown message dialog; a ProgressDialog is an AlertDialog too and is skipped.
		TestSupport.await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		// Pressing the button and draining the looper lets whatever follows the dialog run, such
		// as starting the dashboard.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	private static String started() {
		// Waits for the next started activity and returns its class name.
		return TestSupport.awaitStarted().getComponent().getClassName();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
