package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.adapteritem.CommonGridItemView;
import cn.albevex.cityquan.adapteritem.CommonGridItemView_;
import cn.albevex.cityquan.bean.AttachBean;

import java.util.ArrayList;

/**
 * A grid of a post's pictures (a topic row of YeahTopicAdapter, the detail head YeahHeadView): one square
 * CommonGridItemView of itemSize pixels per attachment.
 */
public class AttachGridAdapter extends BaseListAdapter<AttachBean> {

    private final int itemSize;

    public AttachGridAdapter(Context context, ArrayList<AttachBean> attach, int itemSize) {
        super(context, attach);
        this.itemSize = itemSize;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonGridItemView itemView;
        if (convertView == null) {
            itemView = CommonGridItemView_.create(context, itemSize);
        } else {
            itemView = (CommonGridItemView) convertView;
        }
        itemView.bindData(getItem(position));
        return itemView;
    }
}
