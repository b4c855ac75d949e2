/*
 * Backs an expandable list with headers from headerList and, for each header, the children that
 * childList maps it to. Group rows show icon and name; child rows show only the name. The lists
 * and the map are kept by reference, not copied, so a caller that changes them has to notify the
 * adapter.
 */
package com.selrinor.ui.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrinor.R;
import com.selrinor.model.NavModelItem;

import java.util.HashMap;
import java.util.List;

public class CustomExpandableListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<NavModelItem> headerList;
    /**
     * NavModelItem has no equals or hashCode of its own, so lookups find children only through the
     * very header instance stored in headerList.
     */
    private final HashMap<NavModelItem, List<NavModelItem>> childList;

    public CustomExpandableListAdapter(Context context, List<NavModelItem> headerList,
                                       HashMap<NavModelItem, List<NavModelItem>> childList) {
        this.context = context;
        this.headerList = headerList;
        this.childList = childList;
    }

    @Override
    public int getGroupCount() {
        return headerList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<NavModelItem> children = childList.get(headerList.get(groupPosition));
        // A header with no entry in the map counts as having no children.
        return children == null ? 0 : children.size();
    }

    @Override
    public NavModelItem getGroup(int groupPosition) {
        return headerList.get(groupPosition);
    }

    @Override
    public NavModelItem getChild(int groupPosition, int childPosition) {
        return childList.get(headerList.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which shift whenever the lists change.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row is reused when the list supplies one and list_group is inflated only
        // otherwise; the icon and name are rebound on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_group, parent, false);
        }
        NavModelItem item = getGroup(groupPosition);
        ((ImageView) convertView.findViewById(R.id.imgIcon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.txtName)).setText(item.name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txtName)).setText(getChild(groupPosition, childPosition).name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
