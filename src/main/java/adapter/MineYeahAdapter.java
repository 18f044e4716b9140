package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.albevex.cityquan.adapteritem.MineYeahItemView;
import cn.albevex.cityquan.adapteritem.MineYeahItemView_;
import cn.albevex.cityquan.bean.MineYeahBean;

import java.util.ArrayList;

/**
 * Rows of a user's yeah posts (MineYeahListFragment). On the user's own list a leading "write"
 * row (camera placeholder, with the empty hint while there are no posts) comes before the posts,
 * so the count is one more than the posts.
 */
public class MineYeahAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<MineYeahBean> items;
    private final boolean isSelf;

    public MineYeahAdapter(Context context, ArrayList<MineYeahBean> items, boolean isSelf) {
        this.context = context;
        this.items = items;
        this.isSelf = isSelf;
    }

    @Override
    public int getCount() {
        return isSelf ? items.size() + 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        if (isSelf) {
            return position == 0 ? null : items.get(position - 1);
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MineYeahItemView itemView;
        if (convertView == null) {
            itemView = MineYeahItemView_.build(context);
        } else {
            itemView = (MineYeahItemView) convertView;
        }
        if (isSelf && position == 0) {
            itemView.showCameraPlaceholder(items.isEmpty());
        } else {
            itemView.bindData(getItem(position));
        }
        return itemView;
    }
}
