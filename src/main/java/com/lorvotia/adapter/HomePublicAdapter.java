/*
 * Binds each PublicBean of the given list, held by reference, to a built-in two-line row, reusing
 * recycled rows; showViews, fixed at construction, decides whether the second line ends with the
 * view count.
 */
package com.lorvotia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvotia.bean.PublicBean;

import java.util.List;

/** Rows of the old post lists: the subject, then the author and date, and the views when showViews is set. */
public class HomePublicAdapter extends BaseAdapter {
    private final Context context;
    private final List<PublicBean> list;
    private final boolean showViews;

    public HomePublicAdapter(Context context, List<PublicBean> list, boolean showViews) {
        this.context = context;
        this.list = list;
        this.showViews = showViews;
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
        // Ids are positions, so they shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        PublicBean pb = list.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(pb.getSubject());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(pb.getAuthor() + "  " + pb.getDateline()
                + (showViews ? "  浏览:" + pb.getViews() : ""));
        return convertView;
    }
}
