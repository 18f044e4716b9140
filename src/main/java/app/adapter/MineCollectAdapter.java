/*
 * Shows collected entries as MineCollectItemView rows and keeps them in step with an edit mode.
 * Each newly built row is remembered through a weak reference so setEditing can push a mode change
 * to rows already on screen. getView also applies the current mode to every row it binds.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.albevex.cityquan.activity.MineCollectActivity;
import cn.albevex.cityquan.adapteritem.MineCollectItemView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MineCollectAdapter<MineCollectBean> extends BaseListAdapter {

    private boolean editing = false;
    private ArrayList<WeakReference<EditModeListener>> holders = new ArrayList<WeakReference<EditModeListener>>();
    private View.OnLongClickListener longClickListener;
    private MineCollectActivity.FragmentCallback callback;

    private int itemType;

    public MineCollectAdapter(Context context, ArrayList<MineCollectBean> datas, int itemType) {
        super(context, datas);
        this.itemType = itemType;
    }

    public void setEditing(boolean editing) {
        // Repeating the current mode is a no-op, so rows are only notified on a real change.
        if (this.editing == editing) {
            return;
        }
        this.editing = editing;
        for (WeakReference<EditModeListener> listener : holders) {
            // Rows that were garbage-collected leave cleared references, which are skipped.
            if (listener.get() != null) {
                listener.get().onEditingChanged(editing);
            }
        }
    }


    public void setItemLongClickListener(View.OnLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setCallback(MineCollectActivity.FragmentCallback callback) {
        this.callback = callback;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        MineCollectItemView itemView = null;

        if (convertView == null) {
            // The callback and long-click listener are handed over only when a row is built, so
            // set them before the list first draws.
            itemView = new MineCollectItemView(context, callback ,itemType );
            itemView.setItemLongClickListener(longClickListener);

            holders.add(new WeakReference<EditModeListener>(itemView));
        } else {
            itemView = (MineCollectItemView) convertView;
        }

        itemView.bindData(getItem(position));
        itemView.setEditing(editing);

        return itemView;
    }

    public static interface EditModeListener {

        void onEditingChanged(boolean editing);
    }
}
