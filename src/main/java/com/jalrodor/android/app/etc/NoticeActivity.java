/*
 * Notice screen: onCreate sends "getNotice" with the member key, and each element of the reply's
 * item array becomes a title, description and date entry in an expandable list.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {
	
	private ExpandableListView noticeList;
	private ArrayList noticeItems;
	private NoticeExpandableListAdapter noticeAdapter;
	
	private void initViews() {
		this.noticeList = (ExpandableListView) this.findViewById(R.id.noticeList);
		this.noticeItems = new ArrayList<NoticeItem>();
		// The adapter wraps the same list that handleResponse fills, so it must exist before the
		// reply arrives.
		this.noticeAdapter = new NoticeExpandableListAdapter(this, this.context, this.noticeItems);
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonMethod = this.request.get("method").toString();
			
			if(jsonMethod.equals("getNotice")) {
				if(this.response.get("result").toString().equals("OK")) {
					JSONArray items = this.response.getJSONArray("item");
					
					// Each element needs "title", "desc" and "date" as strings; a missing key ends
					// the loop, leaves the adapter unattached and shows the generic error dialog.
					for(int i=0; i<items.length(); i++) {
						JSONObject item =  items.getJSONObject(i);
						
						NoticeItem n = new NoticeItem(this, item.getString("title"), item.getString("desc"), item.getString("date"));
						this.noticeItems.add(n);
					}
					
					// Attaching after the loop makes the list appear with all entries at once.
					this.noticeList.setAdapter(this.noticeAdapter);
				} else {
					this.showFatalErrorDialog(this.response.get("message").toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc_notice);
		
		this.showTitle(this.getString(R.string.etc_notice));
		
		this.initViews();
		
		try {
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "getNotice");
			this.request.put("memberKey", preferences.getMemberKey());
			
			this.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}
	
}
