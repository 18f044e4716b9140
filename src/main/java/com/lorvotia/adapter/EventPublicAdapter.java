/*
 * Binds each EventBean of the given list, held by reference, to a built-in two-line row, reusing a
 * recycled row when the list view passes one; item ids are plain positions.
 */
package com.lorvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotia.bean.EventBean;

import java.util.List;

/** Rows of the old event lists: the subject, then the author, when the event runs and the views. */
public class EventPublicAdapter extends BaseAdapter {
    private final Context context;
    private final List<EventBean> list;

    public EventPublicAdapter(Context context, List<EventBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Passing parent with false sizes the row by the list's layout params without
            // attaching it.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        EventBean eb = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(eb.getSubject());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(eb.getAuthor() + "  " + eb.getStarttimefrom()
                + " - " + eb.getExpiration() + "  浏览:" + eb.getViews());
        return convertView;
    }
}
