/*
 * Menu tab that lists eight navigable entries, from account to about, in a ListView; row clicks go
 * to EtcMenuItemClickListener.
 */
package com.jalrodor.android.app.etc;

import android.os.Bundle;
import android.widget.ListView;

import com.jalrodor.android.app.R;
import com.jalrodor.android.ui.BaseActivity;
import com.jalrodor.android.ui.MenuItem;
import com.jalrodor.android.ui.MenuItemAdapter;

import java.util.ArrayList;

public class TabEtcActivity extends BaseActivity {
	
	/**
	 * The order of addition is the order of the rows, and so sets the position the click listener
	 * receives for each entry: account is 0 and about is 7.
	 */
	private ArrayList buildMenuItems() {
		ArrayList<MenuItem> list = new ArrayList<MenuItem>();
		
		MenuItem item1 = new MenuItem(this.getString(R.string.etc_account));
		item1.setNavigable(true);
		list.add(item1);
		
		MenuItem item2 = new MenuItem(this.getString(R.string.etc_change_phone_no));
		item2.setNavigable(true);
		list.add(item2);
		
		MenuItem item3 = new MenuItem(this.getString(R.string.etc_password));
		item3.setNavigable(true);
		list.add(item3);
		
		MenuItem item4 = new MenuItem(this.getString(R.string.etc_setting));
		item4.setNavigable(true);
		list.add(item4);
		
		MenuItem item5 = new MenuItem(this.getString(R.string.etc_notice));
		item5.setNavigable(true);
		list.add(item5);
		
		MenuItem item6 = new MenuItem(this.getString(R.string.etc_faq));
		item6.setNavigable(true);
		list.add(item6);
		
		MenuItem item7 = new MenuItem(this.getString(R.string.etc_contact));
		item7.setNavigable(true);
		list.add(item7);
		
		MenuItem item8 = new MenuItem(this.getString(R.string.etc_about));
		item8.setNavigable(true);
		list.add(item8);
		
		return list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_etc);
		
		ListView listView = (ListView) this.findViewById(R.id.etcMenu);
		// The adapter is given the activity's context field and a fresh list from buildMenuItems.
		listView.setAdapter(new MenuItemAdapter(this.context, this.buildMenuItems()));
		
		listView.setOnItemClickListener(new EtcMenuItemClickListener(this));
	}

}
