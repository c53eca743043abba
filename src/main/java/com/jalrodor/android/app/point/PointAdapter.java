/*
 * Renders each PointItem of the point list as a row of date, title and point value, colouring the
 * value by its sign.
 */
package com.jalrodor.android.app.point;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalrodor.android.app.R;

import java.util.ArrayList;

class PointAdapter extends ArrayAdapter {
	final TabPointActivity activity;
	private final Context context;
	private final ArrayList points;

	public PointAdapter(TabPointActivity activity, Context context, ArrayList points) {
		super(context, R.layout.detail_item, points);
		this.activity = activity;
		this.context = context;
		this.points = points;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated from detail_item on every call, so no state carries over between
		// positions.
		View row = inflater.inflate(R.layout.detail_item, parent, false);
		TextView dateView = (TextView) row.findViewById(R.id.cellLeft);
		TextView titleView = (TextView) row.findViewById(R.id.cellCenter);
		TextView pointView = (TextView) row.findViewById(R.id.cellRight);

		// Date and title pass through Html.fromHtml, so markup in the server strings is rendered
		// rather than shown as text.
		dateView.setText(Html.fromHtml(((PointItem) points.get(position)).getDate()));
		titleView.setText(Html.fromHtml(((PointItem) points.get(position)).getTitle()));
		// The point string is parsed only to pick a colour: blue by default, red below zero, so
		// "-300" shows red while "0" or "150" stays blue; the text set below is the original
		// string.
		Float point = Float.parseFloat(((PointItem) points.get(position)).getPoint());
		pointView.setTextColor(Color.parseColor("#0000FF"));
		if (point < 0)
			pointView.setTextColor(Color.parseColor("#FF0000"));
		pointView.setText(((PointItem) points.get(position)).getPoint());

		return row;
	}
}
