/*
 * Start-up gate: it ends early without a network or on an emulator. Otherwise it adds a launcher
 * shortcut once, stores a promotion code and requests the app_version_code and app_download_url
 * settings. handleResponse deletes any earlier downloaded update file, then either shows
 * AppUpdater's dialog when the server version is newer than the installed one, or opens
 * GuestActivity or DashBoardActivity depending on whether a member key is stored. A settings reply
 * that is not OK shows a fatal error dialog.
 */
package com.jalrodor.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.widget.Toast;

import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.AppUpdater;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

//앱 첫 실행시 보여지는 splash화면을 Main이라 하며 이 화면을 위해 만들어진 클라스가 Main이다.
public class Main extends BaseActivity {

	private ApiHelper utils;
	private Context context;
	private BaseActivity listener;
	private SettingStore prefs;

	//homescreen위에 app shortcut을 만들어준다.
	private void createShortcut() {
		// The addedShortCut flag limits this to one broadcast per stored settings. The "duplicate"
		// extra is set to false.
		if (!prefs.getValue("addedShortCut").equals("1")) {
			Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
			shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			shortcutIntent.setClassName(context, "com.jalrodor.android.app.Main");
			shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Intent intent = new Intent();
			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getResources().getString(R.string.app_name));
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
			intent.putExtra("duplicate", false);
			intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
			sendBroadcast(intent);
			prefs.setValue("addedShortCut", "1");
		}
	}

	//서버로부터 받은 설정정보로 업데이트가 필요한지 판단하고 다음 화면으로 이동한다.
	@Override
	protected void handleResponse() {
		super.handleResponse();
		try {
			if (request.get("method").toString().equals("getSetting")) { //최초에 서버로부터 판단기준을 ("getSetting") 받는 과정
				if (response.get("result").toString().equals("OK")) {//응답이 정상이면
					PackageManager pManager = context.getPackageManager();
					// settings holds the two values requested in onCreate. The update path is the
					// external download folder plus the URL's last segment. For example, a URL
					// ending in /app.apk gives download/app.apk.
					int versionCode = Integer.parseInt(settings.get("app_version_code").toString(), 10);
					String updateUrl = settings.get("app_download_url").toString();
					String updatePath = Environment.getExternalStorageDirectory() + "/download/";
					String[] split  = updateUrl.split("/"); 
					updatePath += split[split.length - 1];
					File file = new File(updatePath);
					// An existing file at that path is deleted whether or not an update is needed.
					if(file.exists())
						file.delete();	
					// Only a strictly greater server version triggers the dialog. For example, 12
					// against an installed 11 updates, while 11 against 11 moves on.
					if(versionCode>pManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionCode){	
						
						AppUpdater appUpdater = new AppUpdater(context, listener, updateUrl);
						appUpdater.showUpdateDialog();
					}else{
						
						Intent intent;
						// An empty member key means no login is stored, so the guest screen opens.
						if (prefs.getMemberKey().equals("")) {
							intent = new Intent(context, GuestActivity.class);
						} else {
							intent = new Intent(context, DashBoardActivity.class);
						}
						context.startActivity(intent);
						finish();
					}
				} else {
					showFatalErrorDialog(response.get("message").toString());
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
		setContentView(R.layout.splash); 
		context = this;
		listener = this;
		utils = ApiHelper.getInstance(context);
		prefs = new SettingStore(context);
		if (!utils.isNetworkAvailable()) {
			Toast.makeText(context, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			finish();
		} else if (ApiHelper.isEmulator()) {
			Toast.makeText(context, "Can not running application on emulator", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			createShortcut();
			// promotion_code is overwritten with a fixed value on every launch that passes both
			// checks.
			prefs.setValue("promotion_code", "ff");
			requestSettings(new ArrayList<String> (Arrays.asList("app_version_code" , "app_download_url"))); //최초구동시 최신 업데이트 파일정보 등 기본정보를 받아오기 위해 발송하는 부분이다.
		}
	}

}
