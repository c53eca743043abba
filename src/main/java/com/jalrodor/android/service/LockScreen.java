/*
 * Full-screen activity that shows one randomly chosen ad after unlock: a video when the file URL
 * contains .mp4, otherwise an image. onCreate sets up the settings store, ad manager, ad list and
 * views, then loadRandomAd copies the ad's JSON fields into package fields that the listeners and
 * timers here read back. A view is logged once, guarded by rewarded: either at once, or for
 * view-type video ads after the play-limit countdown or a touch. A slide-out timer later hides the
 * reward panel. Screen-off, leaving the screen or the end of the video finishes the activity, and
 * onDestroy cancels timers, unmutes and asks AdManager to load ads.
 */
package com.jalrodor.android.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.HashUtil;
import com.jalrodor.android.support.SettingStore;
import com.jalrodor.android.ui.ImageView;

import java.io.File;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreen extends Activity {
	
	ImageButton muteButton;
	/**
	 * Type codes compared with ad_type. cpvCode marks the view-type ad, whose video view is logged
	 * after the countdown or a touch.
	 */
	final String cpvCode = "1";
	final String cpcCode = "2";
	final String cpaCode = "3";
	final String cpiCode = "4";
	final String cpeCode = "5";
	/**
	 * Codes compared with ad_media and ad_infor. codeTwo together with cpvCode selects the timed
	 * path, and codeOne in ad_infor keeps the reward text.
	 */
	final String codeOne = "1";
	final String codeTwo = "2";
	final String codeThree = "3";
	AudioManager  audioManager;
	private SettingStore configStore;
	AdManager adManager;
	Context context;
	ApiHelper utils;
	Dialog confirmDialog;
	private CountDownTimer rewardTimer;
	private CountDownTimer playLimitTimer;
	private Handler handler;	
	final int threshold = 3;
	/**
	 * Seconds already counted by AdCountdownTimer, used to show what remains of playLimit.
	 */
	int elapsedSeconds = 0;
	String adType = "";
	String adMedia = "";
	
	LinearLayout slideLayout;
	private TextView adDescView;
	private TextView myPointView;
	
	/**
	 * Cleared when ad_infor is not codeOne, which swaps the reward text for the no-reward text.
	 */
	private boolean showReward = true;
	String adFileUrl = "";
	private long adFileSize = 0;
	private String adPackageName = "";	
	
	private String userPoint = "";
	private JSONArray adList;
	private ImageView adImageView;	
	private VideoView videoView;
	/**
	 * Position of the shown ad in adList, passed to logView and to the browser screen.
	 */
	int adIndex;
	private JSONObject currentAd;
	TextView remainView;
	/**
	 * Length of the countdown in seconds, from ad_play_limit; stays 0 when that field is empty.
	 */
	int playLimit = 0;
	
	/**
	 * Tracks the mute button state; starts true because playVideoAd mutes the music stream on
	 * start.
	 */
	boolean muted = true;
	/**
	 * Guards logView so a view is logged once per screen; the timer, the touch handler and the
	 * untimed path all check or set it.
	 */
	boolean rewarded = false;
	
	/**
	 * Registered in onCreate and unregistered in onDestroy, so a screen-off finishes this
	 * activity.
	 */
	BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	
	/**
	 * Picks an ad, reads its fields, shows it, then either logs the view at once or starts the
	 * timed path, and finally fills the reward text.
	 */
	private void loadRandomAd()
	{
		// Without any ad list the activity finishes and shows nothing.
		if(adList == null) {
			finish();
		}
		else {		
			int startIndex = 0;
			int endIndex = adList.length();
		
			// Math.random() is in [0,1), so with 5 ads the index is 0..4. An empty list gives 0,
			// which has no entry, so the JSON read throws and the activity finishes showing nothing.
			adIndex = (int) (Math.random() * (endIndex - startIndex)) + startIndex;
			try 
			{
				JSONObject item = adList.getJSONObject(adIndex);
				
				currentAd = item;
				adType = item.getString("ad_type");
				adMedia = item.getString("ad_media");
				adFileUrl = item.getString("ad_file");
				adFileSize = item.getLong("ad_file_size");
				adPackageName = item.getString("ad_packagename");
				String adInfor = item.getString("ad_infor");
				
				if(!adInfor.equals(codeOne)) {
					showReward = false;
				}
				
				String adPlayLimit = item.getString("ad_play_limit");
				if(!adPlayLimit.equals("")) {
					// Parsed in base 10, so "15" gives a 15-second countdown.
					playLimit = Integer.parseInt(adPlayLimit, 10);
				}
				userPoint = item.getString("user_point");
							
			}
			catch (JSONException e) 
			{	
				e.printStackTrace();
				finish();
				return;
			}
			
			// .mp4 파일이면 비디오 광고
			if(adFileUrl.indexOf(".mp4") > -1) {
				playVideoAd();
			}
			else {
				showImageAd();	
			}
			
			// Precedence groups this as rewarded || (cpv && video). Example: playLimit 15 gives
			// 15100 ms, so the 1000 ms ticks run their course before onFinish logs the view. Every
			// other ad is logged here at once.
			if(rewarded || adType.equals(cpvCode) && adMedia.equals(codeTwo)) {
				playLimitTimer = new AdCountdownTimer(this, playLimit * 1000 + 100, 1000);  //milliseconds
				playLimitTimer.start();
			}			
			else {
				adManager.logView(adIndex);
				rewarded = true;
			}
			
			showRewardText();
		}
	}

	/**
	 * Hides the video controls, locks portrait and loads the image from adFileUrl; a load error
	 * finishes the activity.
	 */
	private void showImageAd() {
		videoView.setVisibility(View.GONE);				
		muteButton.setVisibility(View.GONE);
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
		
		try {
			adImageView.setImageURL(adFileUrl);

			adImageView.setOnClickListener(new AdClickListener(this));								
		}
		catch(Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Mutes the music stream, locks landscape and plays the video. It plays the cached internal
	 * file when that exists with the expected size; otherwise it streams from the URL while a
	 * background thread downloads the file.
	 */
	private void playVideoAd() {
		adImageView.setVisibility(View.GONE);								
		audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		muteButton.setOnClickListener(new MuteToggleListener(this));
		
		this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); 
		
		try 
		{
			URL url = new URL(adFileUrl);
			String[] path = url.toString().split("/");
			// The cache name is the URL's hash plus the extension of its last path segment, so
			// each URL maps to one file.
			String file = HashUtil.hash(url.toString())
						+ "." + ApiHelper.getFileExtension(path[path.length - 1]);
			File internalFile = context.getFileStreamPath(file);
			
			
			boolean fileExists = utils.fileExists(file);
			
			// A size different from ad_file_size, such as a partial download, falls back to
			// streaming.
			if(fileExists && adFileSize == internalFile.length()) {
				videoView.setVideoPath(internalFile.getPath());
			}    				
			else {
				videoView.setVideoURI(Uri.parse(adFileUrl));
				Thread downloadThread = new Thread(new DownloadTask(this));
				downloadThread.start();
			}				
		}
		catch(Exception e) {
			e.printStackTrace();
			finish();
		}					

		videoView.requestFocus();

		videoView.start();		    				
		videoView.setOnTouchListener(new AdTouchListener(this));
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
	}
	
	/**
	 * Builds a fresh untitled, transparent dialog on each call and keeps it in confirmDialog,
	 * which the cancel, ad page and onDestroy paths dismiss.
	 */
	final void showConfirmDialog() {
		confirmDialog = new Dialog(context);
		confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Android requires the no-title feature to be requested before setContentView and throws
		// otherwise.
		confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		confirmDialog.setContentView(R.layout.ad_click_confirm);
		
		Button btnCancel = (Button) confirmDialog.findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new CancelDialogListener(this));
		
		Button btnAdPage = (Button) confirmDialog.findViewById(R.id.btnMoveAdPage);
		btnAdPage.setOnClickListener(new MoveAdPageListener(this));
		
		confirmDialog.show();
	}
	
	/**
	 * Fills the point and description text and starts the slide-out timer.
	 */
	private void showRewardText()
	{
		slideLayout = (LinearLayout) findViewById(R.id.slideLayout);
		myPointView = (TextView) findViewById(R.id.txtMyPoint);
		myPointView.setText(configStore.getValue("myPoint"));		
		
		adDescView = (TextView) findViewById(R.id.txtAdDesc);
		String desc;
		
		if(showReward) {
			// {userPoint} is replaced first, then {adType} with the label for the type. Any type
			// outside codes 1 to 4 gets the cpe label.
			desc = getString(R.string.ad_desc).replaceAll("\\{userPoint\\}", userPoint);
			if(adType.equals(cpvCode)) {
				desc = desc.replaceAll("\\{adType\\}", getString(R.string.ad_cpv));
			}	
			else if(adType.equals(cpcCode)) {
				desc = desc.replaceAll("\\{adType\\}", getString(R.string.ad_cpc));
			}	
			else if(adType.equals(cpaCode)) {
				desc = desc.replaceAll("\\{adType\\}", getString(R.string.ad_cpa));
			}
			else if(adType.equals(cpiCode)) {
				desc = desc.replaceAll("\\{adType\\}", getString(R.string.ad_cpi));
			}
			else {
				desc = desc.replaceAll("\\{adType\\}", getString(R.string.ad_cpe));
			}
		}
		else {
			desc = getString(R.string.no_reward_ad);
		}
		
		adDescView.setText(Html.fromHtml(desc));
		
		// 52 * 60 = 3120 ms, so the panel starts sliding out about three seconds after the text
		// appears.
		rewardTimer = new SlideOutTimer(this, 52 * 60, 1000);
		rewardTimer.start();
	}		
	
	/**
	 * Posts the slide animation through a new Handler on the calling thread's looper, so it runs
	 * as a later message.
	 */
	final void slideOutLayout() {
		handler = new Handler(); 
		handler.post(new SlideOutTask(this));			
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_screen);
		
		// On newer releases, permits all thread-policy checks, so disk and network access on the
		// main thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) 
		{ 
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build(); 
			StrictMode.setThreadPolicy(policy); 
		} 
		
		//수신부 등록
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(screenOffReceiver, filter);
		
		// Everything set from here to the view lookups must be ready before loadRandomAd, which
		// uses context, adManager, adList, utils and the views.
		context = this;
		configStore = new SettingStore(context);
		adManager = AdManager.getInstance(context);
		adList = this.adManager.getAds();
		utils = ApiHelper.getInstance(context);
		
		adImageView = (ImageView) findViewById(R.id.imageView);
		videoView = (VideoView) findViewById(R.id.videoView);
		remainView = (TextView) findViewById(R.id.txtRemain);
		muteButton = (ImageButton) findViewById(R.id.btnMute);
		loadRandomAd();
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		unregisterReceiver(screenOffReceiver);
		if(playLimitTimer != null) {
			playLimitTimer.cancel();
		}
		if(rewardTimer != null) {
			rewardTimer.cancel();		
		}
		if(confirmDialog != null) {
			confirmDialog.dismiss();
		}
		// Only playVideoAd sets audioManager, so playback is stopped and sound restored only after
		// a video ad.
		if(audioManager != null) {
			videoView.stopPlayback();
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		
		// Each closed screen asks AdManager to load ads again.
		adManager.loadAd();
	}
	
	@Override
	public void onPause() {
		ApiHelper.log("LockScreen::onPause();");
		
		super.onPause();
	}
	
	@Override
	public void onRestart() {
		ApiHelper.log("LockScreen::onRestart();");
		
		super.onRestart();
	}
	
	@Override
	public void onResume() {
		ApiHelper.log("LockScreen::onResume();");
		
		super.onResume();
	}

	@Override
	public void onStop() {
		ApiHelper.log("LockScreen::onStop();");
		
		super.onStop();
		// Finishing on stop means a hidden ad screen is not kept; the next unlock starts a new
		// instance.
		finish();
	}
}
