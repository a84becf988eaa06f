/*
 * Feeds an expandable list from two parallel raw lists: groups holds the questions, and children
 * holds, at each group's position, a list of answer texts. Rows use the platform's one-line
 * layouts, and each item's String.valueOf text goes into android.R.id.text1. A recycled row view
 * is refilled rather than inflated again. Answers are shown but cannot be selected.
 */
package com.dalsafen.duplicatephotofixer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * FAQ questions as groups and their answers as children. children holds one list per group, in
 * order; a group past its end has no answer.
 */
public class FaqAdapter extends BaseExpandableListAdapter {
    private final List groups;
    private final List children;
    private LayoutInflater inflater;

    public FaqAdapter(List groups, List children, Context context) {
        this.groups = groups;
        this.children = children;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the inflater that bind uses when a row view has to be created.
     */
    public void setInflater(LayoutInflater inflater, Activity activity) {
        this.inflater = inflater;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no entry in children reports zero answers, so no child view is asked for it
        // and getChild never indexes past the list.
        return groupPosition < children.size() ? ((List) children.get(groupPosition)).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return ((List) children.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups; BaseExpandableListAdapter combines them with the group
        // id into distinct ids.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they stay stable only while the lists are not reordered during
        // display.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_expandable_list_item_1, getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bind(android.R.layout.simple_list_item_1, getChild(groupPosition, childPosition), convertView, parent);
    }

    /**
     * A recycled view of the same layout is reused as is. String.valueOf shows a null entry as the
     * text "null" rather than failing.
     */
    private View bind(int layout, Object text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(String.valueOf(text));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
