/*
 * Generic RecyclerView adapter in which every holder is built from the one layoutId and is filled
 * again on each bind by the subclass's convert, given the item at that position. Holders are
 * reused, so convert has to set every view it touches.
 */
package adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import holder.RecyclerHolder;

/**
 * A RecyclerView adapter whose rows all use one layout; the subclass fills each row in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    protected final Context context;
    protected final int layoutId;
    /**
     * Kept as given and may be null. getItemCount then reports 0, so onBindViewHolder never reads
     * from it.
     */
    protected final List<T> data;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    public abstract void convert(RecyclerHolder holder, T item, int position);

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.createWithLayout(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        convert(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which keeps data.get in onBindViewHolder from being
        // reached.
        return data == null ? 0 : data.size();
    }
}
