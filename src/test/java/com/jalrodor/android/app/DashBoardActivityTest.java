/*
 * Runs DashBoardActivity, and TabDashBoardActivity on its own, against the reset stub server with
 * a member key set. The tab checks find each tab's view among the TabWidget's children, which is
 * why the shadow moves indicators there, and the home tab gets its own test because no tab content
 * is started inside the dashboard. Tests that start the dashboard wait for the ad list to be
 * stored before they end.
 */
package com.jalrodor.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.ads.AdManager;
import com.jalrodor.android.app.dashboard.TabDashBoardActivity;
import com.jalrodor.android.app.etc.NoticeActivity;
import com.jalrodor.android.service.LockerService;
import com.jalrodor.android.support.SettingStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/** The dashboard, and its home tab on its own. */
@RunWith(AppTestRunner.class)
@Config(shadows = DashBoardActivityTest.TabHostShadow.class)
public class DashBoardActivityTest {

	/** Puts each tab's indicator in the TabWidget and answers getCurrentTabView; starts no tab activity. */
	@Implements(TabHost.class)
	public static class TabHostShadow extends ShadowTabHost {
		@RealObject
		TabHost host;

		@Implementation
		protected void addTab(TabHost.TabSpec spec) {
			// Whatever parent the indicator has in the host is dropped first, because a view has
			// only one parent and addView throws IllegalStateException otherwise.
			super.addTab(spec);
			View indicator = ((ShadowTabSpec) Shadow.extract(spec)).getIndicatorAsView();
			host.removeView(indicator);
			getTabWidget().addView(indicator);
		}

		@Implementation
		protected View getCurrentTabView() {
			// The widget's child at the current index, so a click that changes the tab also
			// changes this answer.
			return getTabWidget().getChildTabViewAt(getCurrentTab());
		}
	}

	private Application app;

	@Before
	public void setUp() throws Exception {
		ApiServer.reset();
		app = RuntimeEnvironment.getApplication();
		// Drops the AdManager built on an earlier test's activity.
		Field instance = AdManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		new SettingStore(app).setMemberKey("MK-1-5f3a9c");
		new SettingStore(app).setValue("use_data_network", "1"); // as a login leaves it; the network is mobile
	}

	@Test
	public void fourTabsSelectedOneStyledAdsLoadedAndLockerStarted() {
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		TabHost host = (TabHost) dash.findViewById(R.id.tabHost);
		ShadowTabHost tabs = Shadow.extract(host);
		List<String> shown = new ArrayList<String>();
		// Tab titles double as the spec tags, so each title finds its spec and the activity class
		// its intent names.
		for (int i = 0; i < 4; i++) {
			String title = ((TextView) host.getTabWidget().getChildTabViewAt(i).findViewById(R.id.tabTitle)).getText().toString();
			ShadowTabHost.ShadowTabSpec spec = Shadow.extract(tabs.getSpecByTag(title));
			shown.add(title + " " + spec.getContentAsIntent().getComponent().getShortClassName());
		}
		assertEquals(List.of("Home .dashboard.TabDashBoardActivity", "Store .store.TabStoreActivity", "Points .point.TabPointActivity",
				"More .etc.TabEtcActivity"), shown);
		// Home starts selected; clicking the points tab swaps the icons, title colours and border
		// backgrounds of both tabs.
		View home = host.getTabWidget().getChildTabViewAt(0), point = host.getTabWidget().getChildTabViewAt(2);
		assertTab(home, R.drawable.tab_1_on, true);
		assertTab(point, R.drawable.tab_3_off, false);
		point.performClick();
		assertTab(home, R.drawable.tab_1_off, false);
		assertTab(point, R.drawable.tab_3_on, true);

		// Starting the dashboard also starts LockerService, the first service queued.
		assertEquals(LockerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		awaitAds();
	}

	@Test
	public void homeTabShowsPointsRankNoticesAndRankingAndStoresThem() {
		TabDashBoardActivity home = Robolectric.buildActivity(TabDashBoardActivity.class).setup().get();
		TextView nowPoint = (TextView) home.findViewById(R.id.txtDashboardNowPoint);
		// The values arrive through a request thread; waiting on this text makes the later reads
		// see a filled screen.
		TestSupport.await(() -> nowPoint.getText().length() > 0);
		assertEquals("1500", nowPoint.getText().toString());
		assertEquals("2", ((TextView) home.findViewById(R.id.txtDashboardMyRank)).getText().toString());
		LinearLayout notices = (LinearLayout) home.findViewById(R.id.noticeLayout);
		assertEquals(List.of("Welcome to Unlock Rewards", "New products in the store"), TestSupport.visibleTexts(notices));
		// Each ranking row gives rank, masked phone number and points, in that order.
		assertEquals(List.of("1", "010****0000", "2000", "2", "010****5678", "1500", "3", "010****5432", "1000"),
				TestSupport.visibleTexts(home.findViewById(R.id.rankerLayout)));
		// The shown points and the update interval are also written to settings.
		assertEquals("1500", new SettingStore(app).getValue("myPoint"));
		assertEquals("30", new SettingStore(app).getValue("updateMinute"));

		notices.getChildAt(1).performClick();
		assertEquals(NoticeActivity.class.getName(), TestSupport.awaitStarted().getComponent().getClassName());
	}

	@Test
	public void otherKeysReachTheFocusedViewAndBackTwiceWithinTwoSecondsExits() {
		DashBoardActivity dash = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
		View home = ((TabHost) dash.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(0);
		List<Integer> keys = new ArrayList<Integer>();
		home.setOnKeyListener((view, code, event) -> keys.add(code));
		home.setFocusableInTouchMode(true);
		home.requestFocus();
		// A non-Back key is passed on to the focused view rather than used by the activity.
		dash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertEquals(List.of(KeyEvent.KEYCODE_A), keys);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
		dash.dispatchKeyEvent(back);
		assertEquals(app.getString(R.string.finish_message), ShadowToast.getTextOfLatestToast());
		// 2.1 seconds is past the two-second window, so the next Back only shows the toast again;
		// the third, right after it, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		dash.dispatchKeyEvent(back);
		assertFalse(dash.isFinishing());
		dash.dispatchKeyEvent(back);
		assertTrue(dash.isFinishing());
		awaitAds();
	}

	/** The loaded ads are stored (and the loader threads end with the test). */
	private void awaitAds() {
		TestSupport.await(() -> !new SettingStore(app).getValue("ad").isEmpty());
	}

	private static void assertTab(View tab, int icon, boolean selected) {
		// Icons and borders are compared by the resource id each drawable was created from, and
		// the title by the selected or unselected colour.
		assertEquals(icon, shadowOf(((ImageView) tab.findViewById(R.id.tabIcon)).getDrawable()).getCreatedFromResId());
		assertEquals(Color.parseColor(selected ? "#D05D16" : "#B4B4B4"), ((TextView) tab.findViewById(R.id.tabTitle)).getCurrentTextColor());
		assertEquals(selected ? R.drawable.tab_selected : R.drawable.tab_unselected,
				shadowOf(tab.findViewById(R.id.tabBorder).getBackground()).getCreatedFromResId());
	}
}
