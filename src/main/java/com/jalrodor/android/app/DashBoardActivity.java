/*
 * Main signed-in screen: a four-tab host that embeds TabDashBoardActivity, TabStoreActivity,
 * TabPointActivity and TabEtcActivity through a LocalActivityManager. onCreate checks
 * connectivity, loads ads and starts LockerService, then builds the tabs. DashBoardTabListener
 * calls updateTabStyles on every tab change so that only the selected tab is highlighted. Pause,
 * resume and destroy are forwarded to the embedded activities. Back exits only on a second release
 * while exiting is true, a window that ExitTimer holds open for 2000 ms.
 */
package com.jalrodor.android.app;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.app.dashboard.TabDashBoardActivity;
import com.jalrodor.android.app.etc.TabEtcActivity;
import com.jalrodor.android.app.point.TabPointActivity;
import com.jalrodor.android.app.store.TabStoreActivity;
import com.jalrodor.android.ui.BaseActivity;

public class DashBoardActivity extends BaseActivity {

	private TabHost tabHost;
	private LocalActivityManager activityManager;
	private AdManager adManager;
	boolean exiting = false;
	
	/**
	 * tab_item supplies tabTitle, tabIcon and tabBorder. Only the title is set here;
	 * updateTabStyles sets the icon and border.
	 */
	private View createTabView(Context context, String text, int resId) {
		//탭안의 각 아이템들은 아래의 tab_item.xml로부터 구성된다.
		 View tabView = LayoutInflater.from(context).inflate(
				R.layout.tab_item, null);
		 TextView tv = (TextView) tabView.findViewById(R.id.tabTitle);	
		 tv.setText(text);
		 return tabView;
	}
	
	/**
	 * Every tab is first reset to its off state, then the current tab is restyled. offImages and
	 * onImages are indexed by tab position, so the number of tabs must not exceed their four
	 * entries. The height is 70 dp in pixels, for example 140 px at density 2.0. The border height
	 * is 3 dp, converted by utils.dpToPx.
	 */
	final void updateTabStyles(){
		// 마당집 , 상점, 포인트, 더보기 의 screen1,2,3... 순서대로
		int[] offImages = { R.drawable.tab_1_off, R.drawable.tab_2_off, R.drawable.tab_3_off, R.drawable.tab_4_off };
		int[] onImages = { R.drawable.tab_1_on, R.drawable.tab_2_on, R.drawable.tab_3_on, R.drawable.tab_4_on };
		
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)(70 * getResources().getDisplayMetrics().density);
			ImageView iconImageView = (ImageView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabIcon);
			iconImageView.setImageResource(offImages[i]);
			tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#FFFFFF"));
			TextView titleTextView = ((TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabTitle));
			titleTextView.setTextColor(Color.parseColor("#B4B4B4"));
			LinearLayout tabBorder = (LinearLayout) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tabBorder);
			tabBorder.setBackgroundResource(R.drawable.tab_unselected);
			tabBorder.getLayoutParams().height = utils.dpToPx(3.0F);
		}
		
		// getCurrentTab indexes onImages, matching the order in which onCreate adds the tabs.
		int cur = tabHost.getCurrentTab();
		((ImageView) tabHost.getCurrentTabView().findViewById(R.id.tabIcon)).setImageResource(onImages[cur]);
		((LinearLayout) tabHost.getCurrentTabView().findViewById(R.id.tabBorder)).setBackgroundResource(R.drawable.tab_selected);
		((LinearLayout) tabHost.getCurrentTabView().findViewById(R.id.tabBorder)).getLayoutParams().height = utils.dpToPx(3.0F);
		((TextView) tabHost.getCurrentTabView().findViewById(R.id.tabTitle)).setTextColor(Color.parseColor("#D05D16"));
		
	}
	
	//해당 디바이스가 네트워크에 접속할수 있는가를 검사한다. 접속할수 없으면 메시지를 현시하고 화면을 종료한다.
	private void checkNetwork(){
		// Without a network, a message is shown and finish is called.
		if(!utils.isNetworkAvailable()){
			Toast.makeText(this, getString(R.string.can_not_access_internet), Toast.LENGTH_SHORT).show();
			this.finish();
		}else{
			try{
				ConnectivityManager connMgr = (ConnectivityManager) 
				        this.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
				    // Any connection other than Wi-Fi only triggers a notice that mobile data is
				    // in use. getNetworkInfo can return null on devices without Wi-Fi, which the
				    // catch absorbs.
				    boolean isWifiConn = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				if(!isWifiConn)
					Toast.makeText(this, getString(R.string.access_network_by_3g), Toast.LENGTH_SHORT).show();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
    public boolean dispatchKeyEvent(KeyEvent event) {
       boolean result = false;
		
       int keyCode = event.getKeyCode();
       // Back events never reach super, so the default back handling does not run, and only
       // ACTION_UP counts. The first release shows finish_message and starts ExitTimer, which sets
       // exiting. A second release before the 2000 ms run out finishes the activity. All other
       // keys go to super.
       switch (keyCode) {
       	case KeyEvent.KEYCODE_BACK: {
        			/**
        			 * 뒤으로 버튼이 눌리우면 2번누르면 종료한다고 메시지를 현시한다.
        			 */
        			if (event.getAction() == KeyEvent.ACTION_UP) {
						if (exiting) {
							finish();
							result = true;
						} else {
							Toast.makeText(context, getString(R.string.finish_message), Toast.LENGTH_SHORT).show();
							new ExitTimer(this, 2000, 1).start();
						}
					}
					break;
        		}
        	default:
        		result = super.dispatchKeyEvent(event);
        	}
        return result;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dashboard);
		checkNetwork();
		// getInstance reuses the shared AdManager. The ad load then runs asynchronously while the
		// tabs are built.
		adManager = AdManager.getInstance(this);
		adManager.loadAd();
		adManager.startLockerService();
		tabHost = (TabHost) findViewById(R.id.tabHost);
		// dispatchCreate must run with the saved state before tabHost.setup, so that the embedded
		// tab activities are restored with the host.
		activityManager = new LocalActivityManager(this, false);
		activityManager.dispatchCreate(savedInstanceState);
		tabHost.setup(activityManager);
		Intent intent;  // Reusable Intent for each tab
		
		// create the TabSpec for each tab
		// then add it to the TabHost using addTab()
		
		TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.menu_home));
		spec1.setIndicator(createTabView(tabHost.getContext(), getString(R.string.menu_home), R.drawable.tab_1_off));
		// The first three tabs use FLAG_ACTIVITY_CLEAR_TOP. The TabEtcActivity intent below is
		// added without it.
		intent = new Intent(this, TabDashBoardActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec1.setContent(intent);
		tabHost.addTab(spec1);
		
		TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.menu_store));
		spec2.setIndicator(createTabView(tabHost.getContext(), getString(R.string.menu_store), R.drawable.tab_2_off));
		intent = new Intent(this, TabStoreActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec2.setContent(intent);

		tabHost.addTab(spec2);
		
		TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.menu_point));
		spec3.setIndicator(createTabView(tabHost.getContext(), getString(R.string.menu_point), R.drawable.tab_3_off));
		intent = new Intent(this, TabPointActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		spec3.setContent(intent);
		
		
		tabHost.addTab(spec3);
		
		TabHost.TabSpec spec4 = tabHost.newTabSpec(getString(R.string.menu_etc));
		spec4.setIndicator(createTabView(tabHost.getContext(), getString(R.string.menu_etc), R.drawable.tab_4_off));
  	    intent = new Intent(this, TabEtcActivity.class);
		spec4.setContent(intent);
		 
		tabHost.addTab(spec4);	
			
		// The tab is selected before the change listener is registered, so no callback fires here,
		// and updateTabStyles is called directly instead.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(new DashBoardTabListener(this));
		updateTabStyles();
	
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // Passing isFinishing lets the embedded activities know whether the host is really
        // finishing.
        activityManager.dispatchDestroy(isFinishing());
    }

	@Override
	protected void onPause() {
		super.onPause();
		activityManager.dispatchPause(isFinishing());
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager.dispatchResume();
	}

}
