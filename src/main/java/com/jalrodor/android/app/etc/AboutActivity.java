/*
 * About screen that shows the installed package's version name and the app description, turning
 * each newline in the description into an HTML line break.
 */
package com.jalrodor.android.app.etc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

public class AboutActivity extends BaseActivity {
	
	private void showVersionInfo() {
		final PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo;
		String version = "";
		
		try {
			// If the package lookup fails, the version stays empty and the label reads "Version :
			// " with nothing after it.
			packageInfo = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		final TextView txtVersion = (TextView) this.findViewById(R.id.txtVersion);
		txtVersion.setText("Version : "+version);
		
		final String description = this.getString(R.string.app_description);
		final TextView txtDescription = (TextView) this.findViewById(R.id.txtDescription);
		
		// The regex matches a newline character, so "a\nb" becomes "a<br />b" before Html.fromHtml
		// renders it as two lines.
		txtDescription.setText(Html.fromHtml(description.replaceAll("\\\n", "<br />")));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_about);
		
		this.showTitle(this.getString(R.string.etc_about));
		
		this.showVersionInfo();
	}
	
}
