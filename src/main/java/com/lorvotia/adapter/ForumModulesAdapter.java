/*
 * Feeds an expandable list from two parallel lists: groups gives each header's text, and lists
 * holds the modules under it at the same index. Both view kinds go through row, which inflates a
 * built-in layout only when no recycled view is passed and writes the text into text1.
 */
package com.lorvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lorvotia.bean.PostsListBean;

import java.util.List;

/** The forum modules by group: group i's modules are lists.get(i); with showToday a module shows today's posts. */
public class ForumModulesAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    /**
     * Must hold at least one inner list per group; getChildrenCount and getChild index it by group
     * position, so a shorter list throws.
     */
    private final List<List<PostsListBean>> lists;
    private final boolean showToday;

    public ForumModulesAdapter(Context context, List<String> groups, List<List<PostsListBean>> lists, boolean showToday) {
        this.context = context;
        this.groups = groups;
        this.lists = lists;
        this.showToday = showToday;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return lists.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return lists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, e.g. the first module of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are bare positions, not tied to the data, so they are not stable across changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return row(android.R.layout.simple_expandable_list_item_1, convertView, parent, groups.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        PostsListBean module = lists.get(groupPosition).get(childPosition);
        return row(android.R.layout.simple_list_item_1, convertView, parent,
                module.getName() + (showToday ? "  今日:" + module.getToday_post_nums() : ""));
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Both layouts carry android.R.id.text1, so one helper serves headers and module rows.
     */
    private View row(int layout, View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
