/*
 * Account screen that loads the member's profile and delivery address from the server and lets
 * them be edited. onCreate opens the area database first, because initViews fills the province
 * spinner from it, and then sends a "getAccount" request. handleResponse fills the views, parses
 * the birthday into the birth fields and selects the stored province. The reply to "updateAccount"
 * is also handled here. The package-visible fields and the gender, marriage, province and city
 * strings are within reach of the listener classes that receive this activity.
 */
package com.jalrodor.android.app.etc;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.AreaDatabase;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.ui.BaseActivity;
import com.jalrodor.android.ui.SegmentedRadioGroup;

import java.util.Calendar;

public class AccountActivity extends BaseActivity {
	
	private TextView newIdText;
	EditText birthdayEdit;
	private SegmentedRadioGroup genderGroup;
	private SegmentedRadioGroup marriageGroup;
	EditText recvNameEdit;
	private Spinner provinceSpinner;
	private ArrayAdapter provinceAdapter;
	Spinner citySpinner;
	ArrayAdapter cityAdapter;
	EditText areaDetailEdit;
	EditText phoneNoEdit;
	EditText zipcodeEdit;
	private Button updateButton;
	
	/**
	 * Hold the selected codes: gender "M" or "F", and marriedCode "1" or "0", once getAccount has
	 * answered.
	 */
	String gender = "";
	String marriedCode = "";
	String province = "";
	String city = "";
	String recvCity = "";
	
	final Calendar calendar = Calendar.getInstance();
	
	/**
	 * Built at field initialization, so this listener holds the activity before onCreate has run.
	 */
	final DatePickerDialog.OnDateSetListener dateSetListener = new AccountDateSetListener(this);
	
	/**
	 * Default birth date, used until getAccount answers; the month is zero-based as in Calendar,
	 * so 0 is January.
	 */
	int birthYear = 1980;
	int birthMonth = 0;
	int birthDay = 1;
	
	AreaDatabase areaDatabase;
	
	/**
	 * Requires areaDatabase to be set, because the province adapter is filled from it.
	 */
	private void initViews() {
		this.newIdText = (TextView) this.findViewById(R.id.txtNewId);
		
		this.birthdayEdit = (EditText) this.findViewById(R.id.txtBirthday);
		this.birthdayEdit.setOnClickListener(new AccountDateClickListener(this));
		
		this.genderGroup = (SegmentedRadioGroup) this.findViewById(R.id.radioGender);
		this.genderGroup.setOnCheckedChangeListener(new GenderCheckListener(this));
		
		this.marriageGroup = (SegmentedRadioGroup) this.findViewById(R.id.radioMarry);
		this.marriageGroup.setOnCheckedChangeListener(new MarriageCheckListener(this));
		
		this.recvNameEdit = (EditText) this.findViewById(R.id.txtRecvName);

		this.provinceSpinner = (Spinner) this.findViewById(R.id.provinces);
		this.provinceAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, this.areaDatabase.getProvinces());
		this.provinceAdapter.setDropDownViewResource(R.layout.spinner_item);
		this.provinceSpinner.setAdapter(this.provinceAdapter);
		this.provinceSpinner.setOnItemSelectedListener(new AccountRegionSelectListener(this));
		
		this.citySpinner = (Spinner) this.findViewById(R.id.city);
		// The city spinner gets no adapter here; only the province list is loaded at this point.
		this.citySpinner.setOnItemSelectedListener(new AccountAreaSelectListener(this));
		
		this.areaDetailEdit = (EditText) this.findViewById(R.id.txtRecvAreaDetail);
		this.phoneNoEdit = (EditText) this.findViewById(R.id.txtRecvPhoneNo);
		this.zipcodeEdit = (EditText) this.findViewById(R.id.txtRecvZipcode);
	
		this.updateButton = (Button) this.findViewById(R.id.btnUpdateAccount);
		this.updateButton.setOnClickListener(new AccountSaveClickListener(this));
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonResult = this.response.get("result").toString();
			String jsonMethod = this.request.get("method").toString();
			
			// The reply is dispatched on the method of the request last sent, since one handler
			// serves both calls.
			if(jsonMethod.equals("getAccount")) {
				if(jsonResult.equals("OK")) {
					// The ID arrives encoded and is decoded with HashUtil before it is displayed.
					this.newIdText.setText(HashUtil.decode(this.response.getString("id")));
					// The birthday text must have a four-digit year at the start, a two-digit
					// month at positions 5-6 and a two-digit day at positions 8-9.
					this.birthdayEdit.setText(this.response.getString("birthYear"));
					
					// For "1985-07-23" this gives birthYear 1985, birthMonth 6 (July, zero-based)
					// and birthDay 23; a shorter or non-numeric value throws and skips the rest of
					// this branch.
					this.birthYear = Integer.parseInt(this.birthdayEdit.getText().toString().substring(0, 4), 10);
					this.birthMonth = Integer.parseInt(this.birthdayEdit.getText().toString().substring(5, 7), 10)-1;
					this.birthDay = Integer.parseInt(this.birthdayEdit.getText().toString().substring(8, 10), 10);
					
					// Any gender other than "M" is treated as female, and the matching radio
					// button is checked so the group shows it.
					if(this.response.getString("gender").equals("M")) {
						gender = "M";
						RadioButton btn = (RadioButton) this.findViewById(R.id.genderMale);
						btn.setChecked(true);
					} else {
						gender = "F";
						RadioButton btn = (RadioButton) this.findViewById(R.id.genderFemale);
						btn.setChecked(true);
					}
					
					// Only "1" counts as married; every other value selects not married.
					if(this.response.getString("isMarried").equals("1")) {
						marriedCode = "1";
						RadioButton btn = (RadioButton) this.findViewById(R.id.married);
						btn.setChecked(true);
					} else {
						marriedCode = "0";
						RadioButton btn = (RadioButton) this.findViewById(R.id.notMarried);
						btn.setChecked(true);
					}
					
					this.recvNameEdit.setText(this.response.getString("recvName"));
					
					// This local shadows the field of the same name; the comparison below reads
					// the field, which holds the province already selected.
					String province = this.response.getString("recvArea1");
					// The city is kept on the instance rather than in a local; an empty value
					// skips re-running the province listener below.
					this.recvCity = this.response.getString("recvArea2");
					
					// An empty province leaves the spinner at whatever it already shows.
					if(!province.equals("")) {
						// ArrayAdapter.getPosition returns -1 when the name is not in the province
						// list.
						int position = this.provinceAdapter.getPosition(province);
						this.provinceSpinner.setSelection(position);
						// The listener doesn't run for the province already selected, so it is run here.
						if(province.equals(this.province) && !this.recvCity.equals(""))
							this.provinceSpinner.getOnItemSelectedListener().onItemSelected(this.provinceSpinner, null, position, position);
					}

					this.areaDetailEdit.setText(this.response.getString("recvAreaDetail"));
					this.phoneNoEdit.setText(this.response.getString("recvPhoneNo"));
					this.zipcodeEdit.setText(this.response.getString("recvZipcode"));
				}
			} else if(jsonMethod.equals("updateAccount")) {
				// An OK update shows the server's message through the fatal error dialog; a
				// failure shows it through the ordinary error dialog.
				if(jsonResult.equals("OK")) {
					this.showFatalErrorDialog(this.response.get("message").toString());	
				} else {
					this.showErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// Parsing or view errors are reported through ApiHelper; views set before the failure
			// keep their new values.
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_account);
		
		this.showTitle(this.getString(R.string.etc_account));
		
		// Created before initViews, which reads the provinces from it.
		this.areaDatabase = new AreaDatabase(this);
		
		this.initViews();
		
		try {
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "getAccount");
			this.request.put("memberKey", preferences.getMemberKey());
			// startRequest is inside the try, so a failure while building the request shows the
			// generic error instead of sending it.
			this.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}
	
}
