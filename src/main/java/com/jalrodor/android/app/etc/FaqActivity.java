/*
 * FAQ screen: onCreate sends "getFaq" with the member key, and each element of the reply's item
 * array becomes a question-and-answer entry in an expandable list.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;
import android.widget.ExpandableListView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqActivity extends BaseActivity {
	
	private ExpandableListView faqList;
	private ArrayList faqItems;
	private FaqExpandableListAdapter faqAdapter;
	
	private void initViews() {
		this.faqList = (ExpandableListView) this.findViewById(R.id.faqList);
		this.faqItems = new ArrayList<FaqItem>();
		// The adapter is built over the same list object that handleResponse fills, so entries
		// added later appear once the adapter is attached.
		this.faqAdapter = new FaqExpandableListAdapter(this, this.context, this.faqItems);
	}
	
	@Override
	protected void handleResponse() {
		super.handleResponse();
		
		if(this.deviceConflict) return;
		
		try {
			String jsonMethod = this.request.get("method").toString();
			
			if(jsonMethod.equals("getFaq")) {
				if(this.response.get("result").toString().equals("OK")) {
					JSONArray items = this.response.getJSONArray("item");
					
					// Each element needs "question" and "answer"; a missing key stops the loop,
					// leaves earlier entries in the list with the adapter unattached, and shows
					// the generic error.
					for(int i=0; i<items.length(); i++) {
						JSONObject item =  items.getJSONObject(i);
						
						FaqItem q = new FaqItem(this, item.getString("question"), item.getString("answer"));
						this.faqItems.add(q);
					}
					
					// Attached only after all items are added.
					this.faqList.setAdapter(this.faqAdapter);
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
		setContentView(R.layout.tab_etc_faq);
		
		this.showTitle(this.getString(R.string.etc_faq));
		
		this.initViews();
		
		try {
			this.request = this.utils.getDeviceInfo();
			this.request.put("method", "getFaq");
			this.request.put("memberKey", preferences.getMemberKey());
			
			this.startRequest();
		} catch (Exception e) {
			e.printStackTrace();
			this.showFatalErrorDialog(this.getString(R.string.error_message));
		}
	}
	
}
