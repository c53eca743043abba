/*
 * Shows notices as an expandable list where each group row holds a notice's title and date, and
 * exactly one child row shows its content rendered from HTML. Both rows come from one item layout;
 * the child hides the image and date and widens line spacing, while the group changes background
 * and title weight with its expanded state.
 */
package com.jalrodor.android.app.etc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodor.android.app.R;

import java.util.ArrayList;

class NoticeExpandableListAdapter extends BaseExpandableListAdapter
{

    final NoticeActivity activity;

    private final Context context;
    /**
     * Raw list that must hold only NoticeItem objects; each getter casts its elements, so any
     * other type throws ClassCastException.
     */
    private final ArrayList items;

    public NoticeExpandableListAdapter(NoticeActivity activity, Context context, ArrayList items)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    public View newItemView()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null parent means the layout root's layout params are dropped on inflation.
        return inflater.inflate(R.layout.tab_etc_notice_item, null);
    }

    public String getChildText(int groupPos, int childPos)
    {
        // Ignores childPos, since every group has one child, and returns the raw HTML content,
        // while getChildView renders it.
        return ((NoticeItem)items.get(groupPos)).getContent();
    }

    @Override
    public Object getChild(int groupPos, int childPos)
    {
        return getChildText(groupPos, childPos);
    }

    @Override
    public long getChildId(int groupPos, int childPos)
    {
        return childPos;
    }

    @Override
    public View getChildView(int groupPos, int childPos, boolean isLastChild, View convertView, ViewGroup parent)
    {
        if(convertView == null)
            convertView = newItemView();

        ImageView img = (ImageView)convertView.findViewById(R.id.imgNotice);
        img.setVisibility(View.GONE);

        TextView text = (TextView)convertView.findViewById(R.id.txtNoticeTitle);
        // Html.fromHtml turns markup in the content into styled text, so <b>New</b> shows New in
        // bold.
        text.setText(Html.fromHtml(((NoticeItem)items.get(groupPos)).getContent()));
        text.setLineSpacing(0.0F, 1.5F);

        TextView dateView = (TextView)convertView.findViewById(R.id.txtNoticeDate);
        // The date belongs to the group row only, so the child hides it.
        dateView.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos)
    {
        // One content row per notice.
        return 1;
    }

    @Override
    public Object getGroup(int groupPos)
    {
        return items.get(groupPos);
    }

    @Override
    public int getGroupCount()
    {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPos)
    {
        return groupPos;
    }

    @Override
    public View getGroupView(int groupPos, boolean isExpanded, View convertView, ViewGroup parent)
    {
        if(convertView == null)
            convertView = newItemView();

        LinearLayout itemLayout = (LinearLayout)convertView.findViewById(R.id.noticeItemLayout);
        TextView titleView = (TextView)convertView.findViewById(R.id.txtNoticeTitle);
        titleView.setText(((NoticeItem)items.get(groupPos)).getTitle());

        TextView dateView = (TextView)convertView.findViewById(R.id.txtNoticeDate);
        dateView.setText(((NoticeItem)items.get(groupPos)).getDate());

        // Both branches set background and weight, so a recycled view never keeps the other
        // state's look.
        if(isExpanded)
        {
            itemLayout.setBackgroundColor(Color.parseColor("#22D05D16"));
            titleView.setTypeface(null, Typeface.BOLD);
        } else
        {
            itemLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
            titleView.setTypeface(null, Typeface.NORMAL);
        }

        return convertView;
    }

    @Override
    public boolean hasStableIds()
    {
        // Ids are positions and change whenever the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos)
    {
        return false;
    }
}
