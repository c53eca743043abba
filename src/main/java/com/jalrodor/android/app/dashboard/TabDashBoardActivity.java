/*
 * Dashboard tab that fetches the member's current point, rank, notices and ranking in one server
 * call and shows them. onCreate builds a request tagged "dashboard" with the device info and
 * member key, then starts it. handleResponse, reached through the base activity, stores the
 * returned values, saves the point and update interval into preferences and then calls
 * populateViews. populateViews fills the text views and inflates one row per notice and per
 * ranker. The four fields start empty, so nothing is shown until an OK response arrives.
 */
package com.jalrodor.android.app.dashboard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.support.ApiHelper;
import com.jalrodor.android.support.AreaDatabase;
import com.jalrodor.android.ui.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDashBoardActivity extends BaseActivity {
	
	private String nowPoint = "";
	private String myRank = "";
	private JSONArray notices = new JSONArray();
	private JSONArray rankers = new JSONArray();
	
	private AreaDatabase areaDatabase;
	
	/**
	 * Must run after the response fields are set; rows are appended to the existing layouts
	 * without clearing them first.
	 */
	private void populateViews() {
		final LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout noticeLayout = (LinearLayout) this.findViewById(R.id.noticeLayout);
		
		// With no notices, the notice layout keeps its default margins and gets no rows.
		if(this.notices.length()>0) {
			int pxTop = 0;
			int pxRight = 0;
			// Only the bottom margin is set: 10 dp, converted to pixels for the device density,
			// separating the notice block from what follows it.
			int pxBottom = this.utils.dpToPx(10.0F);
			int pxLeft = 0;
			LinearLayout.LayoutParams noticeParams = (LinearLayout.LayoutParams) noticeLayout.getLayoutParams();
			noticeParams.setMargins(pxLeft, pxTop, pxRight, pxBottom);
			
			for(int i=0; i<this.notices.length(); i++) {
				// Inflated against the layout for its layout params but not attached, so a row
				// that fails to parse is simply dropped.
				final View item = inflater.inflate(R.layout.notice_item, noticeLayout, false);
				TextView title = (TextView) item.findViewById(R.id.noticeTitle);
				
				try {
					JSONObject obj = (JSONObject) this.notices.get(i);
					title.setText(obj.getString("title"));
				} catch (JSONException e) {
					e.printStackTrace();
					// A notice whose title can't be read as a string is skipped, and the loop
					// continues with the next one.
					continue;
				}
				
				// Every row opens the same NoticeActivity screen; the listener carries no notice
				// index.
				item.setOnClickListener(new DashboardNoticeClickListener(this));
				noticeLayout.addView(item);
			}
		}
		
		TextView txtNowPoint = (TextView) this.findViewById(R.id.txtDashboardNowPoint);
		txtNowPoint.setText(this.nowPoint);
		
		TextView txtMyRank = (TextView) this.findViewById(R.id.txtDashboardMyRank);
		txtMyRank.setText(this.myRank);	
		
		LinearLayout rankerLayout = (LinearLayout) this.findViewById(R.id.rankerLayout);
		
		// An empty ranking adds nothing; each row needs "no", "id" and "point", and a row missing
		// any of them is dropped, even if it is partly filled.
		for(int i=0; i<this.rankers.length(); i++) {
			final View item = inflater.inflate(R.layout.ranker_item, rankerLayout, false);
			TextView rankerNo = (TextView) item.findViewById(R.id.rankerNo);
			TextView rankerName = (TextView) item.findViewById(R.id.rankerName);
			TextView rankerPoint = (TextView) item.findViewById(R.id.rankerPoint);
			
			try {
				JSONObject obj = (JSONObject) this.rankers.get(i);
				rankerNo.setText(obj.getString("no"));
				rankerName.setText(obj.getString("id"));
				rankerPoint.setText(obj.getString("point"));
			} catch (JSONException e) {
				e.printStackTrace();
				continue;
			}
			
			rankerLayout.addView(item);
		}
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		// A device conflict found by the base handler ends processing here.
		if(this.deviceConflict) return;
		
		try {
			String jsonMethod = this.request.get("method").toString();
			
			// Only the reply to the "dashboard" request is handled; the method is read from the
			// request that was sent, not from the response.
			if(jsonMethod.equals("dashboard")) {
				if(this.response.get("result").toString().equals("OK")) {
					this.nowPoint = this.response.getString("nowPoint");
					this.myRank = this.response.getString("myRank");
					this.notices = this.response.getJSONArray("notice");
					this.rankers = this.response.getJSONArray("ranking");
					
					// nowPoint is saved under "myPoint", together with updateMinute, before the
					// views are filled.
					preferences.setValue("myPoint", nowPoint);
					preferences.setValue("updateMinute", this.response.getString("updateMinute"));
					
					this.populateViews();
				} else {
					// A non-OK result shows the server's message through the fatal error dialog.
					this.showFatalErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			// Any missing key or parse failure ends up here and is reported through ApiHelper,
			// leaving the views as they were.
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_dashboard);
		
		try {
			// The request starts from the device info object, then gets the method tag and the
			// member key; handleResponse later checks that tag.
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "dashboard");
			this.request.put("memberKey", preferences.getMemberKey());
		} catch(Exception e) {
			e.printStackTrace();
			ApiHelper.reportException(e);
		}
		
		this.areaDatabase = new AreaDatabase(this.context);
		
		// Runs after the request fields are added; the reply arrives later through handleResponse.
		this.startRequest();
	}
	
}
