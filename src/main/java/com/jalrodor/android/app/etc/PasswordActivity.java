/*
 * Password change form with current, new and repeated new password fields; nothing is sent on
 * creation, and only the reply to an "updatePassword" request is handled.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

public class PasswordActivity extends BaseActivity {

	EditText nowPassEdit;
	EditText newPassEdit;
	EditText newRePassEdit;
	private Button updateButton;
	
	private void initViews() {
		this.nowPassEdit = (EditText) this.findViewById(R.id.txtNowPass);
		this.newPassEdit = (EditText) this.findViewById(R.id.txtNewPass);
		this.newRePassEdit = (EditText) this.findViewById(R.id.txtNewRePass);
		
		this.updateButton = (Button) this.findViewById(R.id.btnPasswordUpdate);
		this.updateButton.setOnClickListener(new PasswordSaveClickListener(this));
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonMethod = this.request.get("method").toString();
			
			if(jsonMethod.equals("updatePassword")) {
				// OK shows the server's message through the fatal dialog; any other result shows
				// it through the ordinary error dialog.
				if(this.response.get("result").toString().equals("OK")) {
					this.showFatalErrorDialog(this.response.get("message").toString());	
				} else {
					this.showErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// Failures here are only printed: no dialog is shown and nothing is reported.
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_password);
		
		this.showTitle(this.getString(R.string.etc_password));
		
		this.initViews();
	}
	
}
