/*
 * Contact form with e-mail and message fields; no request is sent on creation, and the only reply
 * handled is one to a "contact" request.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

public class ContactActivity extends BaseActivity {
	
	EditText emailEdit;
	EditText messageEdit;
	private Button contactButton;
	
	private void initViews() {
		this.emailEdit = (EditText) this.findViewById(R.id.txtEmail);
		this.messageEdit = (EditText) this.findViewById(R.id.txtMessage);
		
		this.contactButton = (Button) this.findViewById(R.id.btnContact);
		this.contactButton.setOnClickListener(new ContactSubmitClickListener(this));
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonMethod = this.request.get("method").toString();
			
			if(jsonMethod.equals("contact")) {
				// On OK the fields are cleared before the message is shown; on failure they keep
				// their text, and the same fatal dialog shows the server's message.
				if(this.response.get("result").toString().equals("OK")) {
					this.emailEdit.setText("");
					this.messageEdit.setText("");
					
					this.showFatalErrorDialog(this.response.get("message").toString());
				} else {
					this.showFatalErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// Errors here use the ordinary error dialog with the generic message, unlike the
			// server replies above.
			e.printStackTrace();
			this.showErrorDialog(this.getString(R.string.error_message));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_contact);
		
		this.showTitle(this.getString(R.string.etc_contact));
		
		this.initViews();
	}
	
}
