/*
 * Robolectric tests of the screens under the etc tab: the menu, the account form, the phone number
 * change with an SMS code, the password change, the settings switches, notices and FAQ, contact
 * and about. Each test resets ApiServer and stores a member key, so the screens load that member's
 * data. The screens reach the server off the main thread, so the tests wait with await and drain
 * the main looper with idleMainLooper before reading views. The helpers start, open and click
 * build a screen, wait until a given text view is filled, and press a view and return the message
 * of the dialog that follows.
 */
package com.jalrodor.android.app.etc;

import static com.jalrodor.android.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.app.R;
import com.jalrodor.android.service.LockerService;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.SwitchButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import apiserver.ApiServer;

/**
 * DeviceSpinner replaces the spinner shadow for the whole class, so a selection callback only runs
 * when the looper is drained; this is why the account tests call idleMainLooper after each
 * setSelection.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = EtcScreensTest.DeviceSpinner.class)
public class EtcScreensTest {

	/** Robolectric's spinner shadow calls the listener inside setSelection; a device does so on the next layout. */
	@Implements(android.widget.AbsSpinner.class)
	public static class DeviceSpinner extends ShadowAdapterView<SpinnerAdapter> {
	}

	private Application app;

	@Before
	public void setUp() {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Every screen here needs a logged-in member; this is the key the server returns for the
		// fixture member 01012345678.
		new SettingStore(app).setMemberKey("MK-1-5f3a9c");
	}

	@Test
	public void menuRowsOpenTheirScreens() {
		ListView menu = start(TabEtcActivity.class).findViewById(R.id.etcMenu);
		// The menu rows must stay in this order, because row i is expected to open screens[i]
		// below.
		assertEquals("My account|Change phone number|Change password|Settings|Notices|FAQ|Contact us|About", texts(menu));
		Class<?>[] screens = { AccountActivity.class, ChangePhoneNoActivity.class, PasswordActivity.class, SettingActivity.class,
				NoticeActivity.class, FaqActivity.class, ContactActivity.class, AboutActivity.class };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(menu).performItemClick(i);
			// getNextStartedActivity consumes each start, so the next pass of the loop reads only
			// the start its own click caused.
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void accountFormShowsAndSavesTheAccount() {
		// Switches to the second fixture member, whose stored account has the birthday 1990-07-21
		// and gender F.
		new SettingStore(app).setMemberKey("MK-2-8b1d4e");
		AccountActivity a = open(AccountActivity.class, R.id.txtNewId);
		assertEquals("01098765432 1990-07-21 F", text(a, R.id.txtNewId) + " " + text(a, R.id.txtBirthday) + " " + a.gender);
		a.birthdayEdit.performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 6 is July, which matches the stored 1990-07-21.
		assertEquals(6, picker.getDatePicker().getMonth());
		// Month 0 is January, so this date is saved and later shown as 1991-01-05.
		picker.updateDate(1991, 0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.genderMale).performClick();
		a.findViewById(R.id.married).performClick();
		a.recvNameEdit.setText("Luis Gil");
		((Spinner) a.findViewById(R.id.provinces)).setSelection(1);
		idleMainLooper();
		assertEquals("Barcelona|Badalona|Sabadell", a.cityAdapter.getItem(0) + "|" + a.cityAdapter.getItem(1) + "|" + a.cityAdapter.getItem(2));
		// Index 2 is Sabadell in the city list checked just above.
		a.citySpinner.setSelection(2);
		a.areaDetailEdit.setText("Carrer Gran 5");
		a.phoneNoEdit.setText("01011112222");
		a.zipcodeEdit.setText("08201");
		// Lets the city selection callback run, so the chosen city is in place before the save.
		idleMainLooper();
		assertEquals("Your account has been updated.", click(a, R.id.btnUpdateAccount));

		// A fresh screen loads the account from the server again, so this proves the save reached
		// the server rather than only the open form.
		AccountActivity b = open(AccountActivity.class, R.id.txtNewId);
		idleMainLooper();
		assertEquals("My account|ID|01098765432|1991-01-05|Male|Female|Single|Married|Delivery address|Luis Gil|Barcelona|Sabadell|Carrer Gran 5|01011112222|08201|Save", texts(b.getWindow().getDecorView()));
		assertEquals(R.id.genderMale, ((RadioGroup) b.findViewById(R.id.radioGender)).getCheckedRadioButtonId());
		assertEquals(R.id.married, ((RadioGroup) b.findViewById(R.id.radioMarry)).getCheckedRadioButtonId());
	}

	@Test
	public void firstProvinceCityShowsWhenTheReplyComesAfterLayout() {
		AccountActivity a;
		// While this block holds the ApiServer.class monitor, the account reply stays pending, so
		// the screen lays out and picks a province before any account data arrives.
		synchronized (ApiServer.class) {
			a = start(AccountActivity.class);
			idleMainLooper();
			// With no reply yet, the province falls back to the first in the list.
			assertEquals("Madrid", a.province);
		}
		// Leaving the block lets the reply through; the filled ID field shows that it has been
		// handled.
		await(() -> ((TextView) a.findViewById(R.id.txtNewId)).length() > 0);
		idleMainLooper();
		// The first province never changes, yet its city must still be filled in and selected once
		// the reply comes after layout.
		assertEquals("Madrid|Getafe", a.province + "|" + a.city);
		assertEquals("Getafe", a.citySpinner.getSelectedItem());
	}

	@Test
	public void phoneNumberChangesWithTheSmsCode() throws Exception {
		ChangePhoneNoActivity c = open(ChangePhoneNoActivity.class, R.id.txtNowPhoneNo);
		assertEquals("01012345678", text(c, R.id.txtNowPhoneNo));
		c.phoneNoEdit.setText("01077778888");
		c.sendAuthButton.performClick();
		// The phone field is disabled while a code is pending; waiting on it shows the request
		// went out.
		await(() -> !c.phoneNoEdit.isEnabled());
		String sms = ApiServer.lastSms();
		// Delivering the SMS makes the screen copy its last six characters into the code field and
		// enable the phone field again.
		TestSupport.deliverSms(sms);
		assertEquals(sms.substring(sms.length() - 6), c.authCodeEdit.getText().toString());
		assertTrue(c.phoneNoEdit.isEnabled());
		assertEquals("Your phone number has been changed.", click(c, R.id.btnChangePhoneNo));
		// Reopening loads the number from the server, so the change is seen as stored.
		assertEquals("01077778888", text(open(ChangePhoneNoActivity.class, R.id.txtNowPhoneNo), R.id.txtNowPhoneNo));
	}

	@Test
	public void phoneChangeRefusesEmptyFieldsAndACodeForAnotherNumber() throws Exception {
		ChangePhoneNoActivity c = open(ChangePhoneNoActivity.class, R.id.txtNowPhoneNo);
		// A nine-digit number is refused with the same message as an empty one, and no SMS is
		// sent.
		c.phoneNoEdit.setText("010777788");
		assertEquals(app.getString(R.string.member_empty_phone_no), click(c, R.id.btnSendAuthCode));
		assertEquals("", ApiServer.lastSms());
		c.phoneNoEdit.setText("");
		assertEquals(app.getString(R.string.member_empty_phone_no), click(c, R.id.btnChangePhoneNo));
		c.phoneNoEdit.setText("01077778888");
		assertEquals(app.getString(R.string.member_empty_auth_code), click(c, R.id.btnChangePhoneNo));
		c.sendAuthButton.performClick();
		await(() -> !c.phoneNoEdit.isEnabled());
		TestSupport.deliverSms(ApiServer.lastSms());
		// The code was sent for 01077778888, so sending it with 01077778889 is refused by the
		// server.
		c.phoneNoEdit.setText("01077778889");
		assertEquals("The authentication code does not match.", click(c, R.id.btnChangePhoneNo));
	}

	@Test
	public void changedPasswordLogsIn() throws Exception {
		// start rather than open: the password screen has nothing to load before use.
		PasswordActivity p = start(PasswordActivity.class);
		fill(p, "pass1234", "newpass1", "newpass1");
		assertEquals("Your password has been changed.", click(p, R.id.btnPasswordUpdate));
		// Logs in through ApiHelper without the UI; the reply's result is "OK" or "FAIL".
		assertEquals("OK", login("newpass1"));
		assertEquals("FAIL", login("pass1234"));
	}

	@Test
	public void passwordRefusalsShowTheServerMessage() throws Exception {
		PasswordActivity p = start(PasswordActivity.class);
		fill(p, "pass9999", "newpass1", "newpass1");
		assertEquals("The current password is wrong.", click(p, R.id.btnPasswordUpdate));
		// Both new passwords differ here; the refusal text comes from the server.
		fill(p, "pass1234", "newpass1", "newpass2");
		assertEquals("The passwords do not match.", click(p, R.id.btnPasswordUpdate));
		// Neither refusal changed the password, so the old one still logs in.
		assertEquals("OK", login("pass1234"));
	}

	@Test
	public void settingSwitchesShowAndSaveTheSettings() {
		SettingStore store = new SettingStore(app);
		// Settings are stored as the strings "1" for on and "0" for off.
		store.setValue("use_push", "1");
		store.setValue("use_lock", "0");
		store.setValue("use_data_network", "1");
		SettingActivity s = start(SettingActivity.class);
		SwitchButton push = s.findViewById(R.id.swhPush), lock = s.findViewById(R.id.swhLockScreen), data = s.findViewById(R.id.swhDataNetwork);
		assertEquals("true false true", push.isChecked() + " " + lock.isChecked() + " " + data.isChecked());
		push.performClick();
		data.performClick();
		// Each switch writes its value at once; turning the lock screen on also starts
		// LockerService.
		lock.performClick();
		assertEquals("0 1 0", store.getValue("use_push") + " " + store.getValue("use_lock") + " " + store.getValue("use_data_network"));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Turning the lock screen off again saves "0" and stops the service.
		lock.performClick();
		assertEquals("0", store.getValue("use_lock"));
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void noticesAndFaqExpandToTheirContent() {
		// expandFirst shows every group title plus the children of the first group only, which is
		// why the second title has no content after it.
		assertEquals("Welcome to Unlock Rewards|2024-05-01|Unlock your phone, see an ad and earn points every day.|New products in the store|2024-06-10",
				expandFirst(start(NoticeActivity.class), R.id.noticeList));
		assertEquals("How do I earn points?|View, click or install the ads shown when you unlock your phone.|Where does my purchase go?",
				expandFirst(start(FaqActivity.class), R.id.faqList));
	}

	@Test
	public void contactIsSentAndTheFieldsClear() {
		ContactActivity c = start(ContactActivity.class);
		c.emailEdit.setText("ana@example.com");
		c.messageEdit.setText("Where is my order?");
		assertEquals("Thank you. Your message has been sent.", click(c, R.id.btnContact));
		// The server records the email and the message joined by a newline.
		assertEquals("ana@example.com\nWhere is my order?", ApiServer.lastContact());
		// A successful send clears both fields.
		assertEquals("", c.emailEdit.getText().toString() + c.messageEdit.getText());
	}

	@Test
	public void contactNeedsEmailAndMessage() {
		ContactActivity c = start(ContactActivity.class);
		c.messageEdit.setText("Hello");
		assertEquals(app.getString(R.string.enter_email), click(c, R.id.btnContact));
		c.emailEdit.setText("ana@example.com");
		// A message of only spaces counts as empty.
		c.messageEdit.setText("  ");
		assertEquals(app.getString(R.string.enter_message), click(c, R.id.btnContact));
		// Neither refusal reached the server.
		assertEquals("", ApiServer.lastContact());
	}

	@Test
	public void aboutShowsVersionAndDescription() {
		AboutActivity a = start(AboutActivity.class);
		assertEquals("About|Version : 1.0|" + app.getString(R.string.app_description), texts(a.getWindow().getDecorView()));
	}

	private static <T extends Activity> T start(Class<T> type) {
		// setup takes the activity through create, start and resume, so its views exist and its
		// first requests have begun.
		return Robolectric.buildActivity(type).setup().get();
	}

	private static <T extends Activity> T open(Class<T> type, int filledId) {
		T activity = start(type);
		// The given view is filled only by the server's reply, so a non-empty text marks the
		// screen as loaded.
		await(() -> ((TextView) activity.findViewById(filledId)).length() > 0);
		return activity;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String texts(android.view.View view) {
		return String.join("|", TestSupport.visibleTexts(view));
	}

	/** Clicks the view and returns the message of the dialog that follows. */
	private static String click(Activity activity, int id) {
		// The dialog shown before the click is kept, so an earlier message isn't read as this
		// click's result.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		activity.findViewById(id).performClick();
		// ProgressDialog is itself an AlertDialog and is shown while the request runs, so it is
		// skipped.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != before && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void fill(PasswordActivity p, String now, String pass, String rePass) {
		p.nowPassEdit.setText(now);
		p.newPassEdit.setText(pass);
		p.newRePassEdit.setText(rePass);
	}

	/**
	 * Logs in through ApiHelper without the UI and returns the reply's result field.
	 */
	private String login(String password) throws Exception {
		JSONObject login = ApiHelper.getInstance(app).getDeviceInfo();
		login.put("method", "login");
		login.put("phoneNo", "01012345678");
		login.put("password", password);
		return new JSONObject(ApiHelper.postJson(login)).getString("result");
	}

	private static String expandFirst(Activity activity, int listId) {
		ExpandableListView list = activity.findViewById(listId);
		// The list gets its adapter only once the server's reply has arrived.
		await(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(0);
		// Expanding lays out the child rows on the main looper, so it is drained before the texts
		// are read.
		idleMainLooper();
		return texts(list);
	}

	/** Broadcasts the text as a received SMS: one GSM 03.40 SMS-DELIVER PDU, 7-bit text. */
}
