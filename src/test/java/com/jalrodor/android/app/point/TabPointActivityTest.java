/*
 * Robolectric tests of the point history list, which loads 25 entries per page, adds the next page
 * when the last row comes into view, and stops once a page comes back short. The type chips below
 * it send a type with page 1 and replace the list. The tests read points.request, the last request
 * the screen sent, to check which page and type were asked for. setUp waits until the first full
 * page is shown.
 */
package com.jalrodor.android.app.point;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodor.android.AppTestRunner;
import com.jalrodor.android.TestSupport;
import com.jalrodor.android.app.R;
import com.jalrodor.android.support.SettingStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Member 1's ledger: 29 entries, the newest a purchase of -500, the rest income. */
@RunWith(AppTestRunner.class)
public class TabPointActivityTest {

	private TabPointActivity points;
	private ListView list;

	@Before
	public void setUp() {
		ApiServer.reset();
		new SettingStore(RuntimeEnvironment.getApplication()).setMemberKey("MK-1-5f3a9c");
		points = Robolectric.buildActivity(TabPointActivity.class).setup().get();
		list = (ListView) points.findViewById(R.id.lvPointDetail);
		// 25 is the page limit, so this is the first page in full.
		TestSupport.await(() -> list.getCount() == 25);
	}

	@Test
	public void loadsTheNextPageWhenTheLastRowShowsAndStopsAfterAShortPage() throws Exception {
		assertEquals(1, points.request.getInt("page"));
		assertEquals(25, points.request.getInt("limit"));
		// Row 0 is the newest entry, the -500 purchase, drawn in red; income rows are blue.
		TextView spent = (TextView) list.getChildAt(0).findViewById(R.id.cellRight);
		assertEquals("-500", spent.getText().toString());
		assertEquals(Color.RED, spent.getCurrentTextColor());
		assertEquals(Color.BLUE, ((TextView) list.getChildAt(1).findViewById(R.id.cellRight)).getCurrentTextColor());

		// Showing row 24, the last one, asks for page 2, which holds the remaining 29 - 25 = 4
		// entries.
		list.setSelection(24);
		TestSupport.await(() -> list.getCount() == 29);
		assertEquals(2, points.request.getInt("page"));
		// Page 2 had 4 entries, fewer than 25, so reaching its last row asks for nothing more and
		// the page stays 2.
		list.setSelection(28);
		TestSupport.await(() -> list.getLastVisiblePosition() == 28);
		assertEquals(2, points.request.getInt("page"));
	}

	@Test
	public void filtersSendTheirTypeAndShowOnlyThatKind() throws Exception {
		LinearLayout types = (LinearLayout) points.findViewById(R.id.pointTypeLayout);
		// The third chip asks for type 3, from page 1 again.
		types.getChildAt(2).performClick();
		assertEquals(3, points.request.getInt("type"));
		assertEquals(1, points.request.getInt("page"));
		// Only the purchase matches, so the list shrinks to one row.
		TestSupport.await(() -> list.getCount() == 1);
		assertEquals("-500", ((PointItem) list.getItemAtPosition(0)).getPoint());
		// The chosen chip is drawn in black.
		assertEquals(Color.BLACK, ((TextView) types.getChildAt(2)).getCurrentTextColor());

		types.getChildAt(1).performClick();
		assertEquals(2, points.request.getInt("type"));
		TestSupport.await(() -> list.getCount() == 25);
		// Type 2 fills a full page, starting with an income of 20.
		assertEquals("20", ((PointItem) list.getItemAtPosition(0)).getPoint());

		// tapped while a page is pending: that page is dropped and the tapped filter's first page shown
		synchronized (ApiServer.class) {
			// While the monitor is held, the type 1 page stays pending when the next tap comes.
			types.getChildAt(0).performClick();
			types.getChildAt(2).performClick();
		}
		// Waits for both the last request and the list, so a late type 1 page would fail the count
		// of 1.
		TestSupport.await(() -> points.request.optInt("type") == 3 && list.getCount() == 1);
		assertEquals("-500", ((PointItem) list.getItemAtPosition(0)).getPoint());
	}
}
