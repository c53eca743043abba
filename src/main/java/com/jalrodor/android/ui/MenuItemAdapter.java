/*
 * List adapter that builds one menu row per MenuItem and hides each optional part the item leaves
 * empty. Empty text fields are hidden, an icon of -1 hides the icon, and the more arrow shows only
 * when hasMore is true.
 */
package com.jalrodor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrodor.android.app.R;

import java.util.ArrayList;

public class MenuItemAdapter extends ArrayAdapter {
	private final Context context;
	/**
	 * Raw list; every element must be a MenuItem, or the casts below throw.
	 */
	private final ArrayList items;

	public MenuItemAdapter(Context context, ArrayList items) {
		super(context, R.layout.menu_item, items);
		this.context = context;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A fresh row is inflated on every call, so views hidden for one item never carry over.
		// Reusing convertView would mean making each hidden view visible again.
		convertView = inflater.inflate(R.layout.menu_item, parent, false);

		
		TextView menuTitle = (TextView) convertView.findViewById(R.id.menuTitle);
		TextView menuDesc = (TextView) convertView.findViewById(R.id.menuDesc);
		TextView menuBoldText = (TextView) convertView.findViewById(R.id.menuBoldText);
		TextView menuRightText = (TextView) convertView.findViewById(R.id.menuRightText);
		android.widget.ImageView menuIcon = (android.widget.ImageView) convertView.findViewById(R.id.menuIcon);
		android.widget.ImageView menuIconMore = (android.widget.ImageView) convertView.findViewById(R.id.menuIconMore);

		// Alpha here is on a 0 to 255 scale, so 70 gives about 27% opacity.
		menuIconMore.setAlpha(70);
		
		menuTitle.setText(((MenuItem) items.get(position)).getTitle());

		// Description, bold text and right text must not be null, or equals throws.
		if (((MenuItem) items.get(position)).getDescription().equals("")) {
			menuDesc.setVisibility(View.GONE);
		} else {
			menuDesc.setText(((MenuItem) items.get(position)).getDescription());
		}

		if (((MenuItem) items.get(position)).getBoldText().equals("")) {
			menuBoldText.setVisibility(View.GONE);
		} else {
			menuBoldText.setText(((MenuItem) items.get(position)).getBoldText());
		}

		if (((MenuItem) items.get(position)).getRightText().equals("")) {
			menuRightText.setVisibility(View.GONE);
		} else {
			menuRightText.setText(((MenuItem) items.get(position)).getRightText());
		}

		if (((MenuItem) items.get(position)).getIcon() != -1) {
			menuIcon.setImageResource(((MenuItem) items.get(position)).getIcon());
		} else {
			menuIcon.setVisibility(View.GONE);
		}
		
		if (((MenuItem) items.get(position)).hasMore() != true) {
			menuIconMore.setVisibility(View.GONE);
		}
		
		


		return convertView;
	}
}
