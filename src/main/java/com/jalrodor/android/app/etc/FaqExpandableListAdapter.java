/*
 * Shows FAQ entries as an expandable list: each group row is an entry's title, and it has exactly
 * one child row holding the entry's content. Both rows are inflated from one item layout; child
 * rows hide the image and widen line spacing, while group rows switch background and boldness with
 * the expanded state.
 */
package com.jalrodor.android.app.etc;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrodor.android.app.R;

import java.util.ArrayList;

class FaqExpandableListAdapter extends BaseExpandableListAdapter
{

    final FaqActivity activity;
    private final Context context;
    /**
     * Raw list that must hold only FaqItem objects, since every getter casts its elements.
     */
    private final ArrayList items;

    public FaqExpandableListAdapter(FaqActivity activity, Context context, ArrayList items)
    {
        super();
        this.activity = activity;
        this.context = context;
        this.items = items;
    }

    /**
     * Inflating without a parent means layout params on the item layout's root are not applied.
     */
    public View newItemView()
    {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return inflater.inflate(R.layout.tab_etc_faq_item, null);
    }

    public String getChildText(int groupPos, int childPos)
    {
        // childPos is ignored because each group has a single child; the content comes from the
        // group's own item.
        return ((FaqItem)items.get(groupPos)).getContent();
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

        ImageView img = (ImageView)convertView.findViewById(R.id.imgFaq);
        img.setVisibility(View.GONE);

        TextView text = (TextView)convertView.findViewById(R.id.txtFaqTitle);
        text.setText(((FaqItem)items.get(groupPos)).getContent());
        text.setLineSpacing(0.0F, 1.5F);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPos)
    {
        // Fixed at one, matching the single content row per entry.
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

        TextView titleView = (TextView)convertView.findViewById(R.id.txtFaqTitle);
        titleView.setText(((FaqItem)items.get(groupPos)).getTitle());
        LinearLayout itemLayout = (LinearLayout)convertView.findViewById(R.id.faqItemLayout);

        // Expanded groups get one background color and a bold title, collapsed ones the other
        // color and normal weight, so a recycled view never keeps a stale look.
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
        // Ids are plain positions, so they shift when the list changes.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPos, int childPos)
    {
        return false;
    }
}
