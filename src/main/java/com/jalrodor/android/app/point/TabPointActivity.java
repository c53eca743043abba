/*
 * Shows a member's point history as a paged list that can be filtered by type. loadPage sends one
 * pointList request per page with page number, size 25, type code and member key, and
 * handleResponse appends the returned items to the adapter. The scroll listener asks for further
 * pages and the three filter labels call switchType, which restarts paging. pageNo, loading and
 * hasMore together decide whether a request may go out and whether a reply still belongs to the
 * current filter.
 */
package com.jalrodor.android.app.point;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TabPointActivity extends BaseActivity {

	private TextView allTypeView;
	private TextView incomeTypeView;
	private TextView expenditureTypeView;
	private LinearLayout typeLayout;

	private ListView pointListView;
	private ArrayList points;
	private PointAdapter pointAdapter;
	/**
	 * pageNo counts pages requested, not received, and is 0 only between switchType and the first
	 * request of a filter, which handleResponse checks.
	 */
	private int pageNo = 0;
	private final int pageSize = 25;
	/**
	 * loading blocks a second request until handleResponse clears it; hasMore turns false once a
	 * page comes back short.
	 */
	private boolean loading = false;
	private boolean hasMore = true;

	/**
	 * These type codes are sent as the request's type value; the filter listeners pass them, not
	 * the view ids 0 to 2.
	 */
	final int typeCodeAll = 1;
	final int typeCodeIncome = 2;
	final int typeCodeExpenditure = 3;
	private int pointType = typeCodeAll;

	/**
	 * Builds the three filter labels with view ids 0 to 2, the all label highlighted first, then
	 * binds the empty points list to a PointAdapter.
	 */
	private void initViews() {
		typeLayout = (LinearLayout) findViewById(R.id.pointTypeLayout);

		// 전체
		allTypeView = new TextView(this.context);
		allTypeView.setText(getString(R.string.all));
		allTypeView.setTextColor(Color.parseColor("#000000"));
		allTypeView.setPadding(utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F));
		allTypeView.setId(0);
		allTypeView.setOnClickListener(new TypeAllClickListener(this));
		typeLayout.addView(allTypeView);

		// 적립금
		incomeTypeView = new TextView(this.context);
		incomeTypeView.setText(getString(R.string.point_income));
		incomeTypeView.setTextColor(Color.parseColor("#CCCCCC"));
		incomeTypeView.setPadding(utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F));
		incomeTypeView.setId(1);
		incomeTypeView.setOnClickListener(new TypeIncomeClickListener(this));
		typeLayout.addView(incomeTypeView);

		// 사용 적립금
		expenditureTypeView = new TextView(this.context);
		expenditureTypeView.setText(getString(R.string.point_expenditure));
		expenditureTypeView.setTextColor(Color.parseColor("#CCCCCC"));
		expenditureTypeView.setPadding(utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F), utils.dpToPx(15.0F));
		expenditureTypeView.setId(2);
		expenditureTypeView.setOnClickListener(new TypeExpenditureClickListener(this));
		typeLayout.addView(expenditureTypeView);

		pointListView = (ListView) findViewById(R.id.lvPointDetail);
		pointListView.setOnScrollListener(new PointListScrollListener(this));
		points = new ArrayList();
		pointAdapter = new PointAdapter(this, context, points);
		pointListView.setAdapter(pointAdapter);
	}

	/**
	 * Starts a filter over from page one. While an earlier request is still pending, loadPage does
	 * nothing; that reply is then dropped and the new filter's first page loaded.
	 */
	void switchType(int type) {
		hasMore = true;
		pointAdapter.clear();
		pageNo = 0;
		pointType = type;
		this.loadPage();
	}

	final void loadPage() {
		if (!this.loading && this.hasMore) {

			// Highlighting is redone on every page load, so the dark label always matches the type
			// code about to be sent.
			allTypeView.setTextColor(Color.parseColor("#CCCCCC"));
			incomeTypeView.setTextColor(Color.parseColor("#CCCCCC"));
			expenditureTypeView.setTextColor(Color.parseColor("#CCCCCC"));

			if (pointType == typeCodeAll)
				allTypeView.setTextColor(Color.parseColor("#000000"));
			if (pointType == typeCodeIncome)
				incomeTypeView.setTextColor(Color.parseColor("#000000"));
			if (pointType == typeCodeExpenditure)
				expenditureTypeView.setTextColor(Color.parseColor("#000000"));

			// Incremented before sending, so a filter's first request asks for page 1.
			this.pageNo++;
			this.loading = true;

			try {
				request = utils.getDeviceInfo();
				request.put("method", "pointList");
				request.put("page", this.pageNo);
				request.put("limit", this.pageSize);
				request.put("type", pointType);
				request.put("memberKey", preferences.getMemberKey());

				this.startRequest();

			} catch (Exception e) {
				// Reset when building or sending fails, so a later call can try again.
				this.loading = false;
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void handleResponse() {
		super.handleResponse();
		if (!this.deviceConflict) {
			try {
				String method = this.request.get("method").toString();
				// Example: switchType during a page-1 request sets pageNo to 0, so that reply's
				// page 1 no longer matches and its items are not added.
				if (method.equals("pointList") && this.request.getInt("page") == this.pageNo) {
					String result = this.response.get("result").toString();

					if (result.equals("OK")) {
						JSONArray items = this.response.getJSONArray("item");
						// With pageSize 25, a full page of 25 keeps hasMore true, while 10 or 0
						// items end paging.
						if (items.length() < pageSize) {
							this.hasMore = false;
						}
						for (int i = 0; i < items.length(); i++) {
							JSONObject json = items.getJSONObject(i);
							PointItem item = new PointItem(this);
							item.setDate(json.getString("date"));
							item.setTitle(json.getString("title"));
							item.setPoint(json.getString("point"));

							pointAdapter.add(item);
						}
					} else {
						this.showFatalErrorDialog(this.response.get("message")
								.toString());
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				this.showFatalErrorDialog(this.getString(R.string.error_message));
			} finally {
				// Cleared in finally so even a failed parse lets loadPage run again, including the
				// call just below.
				this.loading = false;
			}
			// A filter switched while that page was pending: its own first page loads now.
			if (this.pageNo == 0)
				this.loadPage();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_point);

		this.initViews();
		// Only the first page is requested here; later pages come through the scroll listener.
		this.loadPage();
	}
}
