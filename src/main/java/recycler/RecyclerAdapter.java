package recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import adapter.ItemBinder;
import holder.RecyclerHolder;

/**
 * A RecyclerView adapter over a list whose rows are drawn by registered ItemBinders: each item
 * goes to the first binder that takes it, and the binder's index is the row's view type.
 */
public class RecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerHolder> {

    private final Context context;
    private final List<T> data;
    private final List<ItemBinder<T>> binders = new ArrayList<>();

    public RecyclerAdapter(Context context, List<T> data) {
        this.context = context;
        this.data = data;
    }

    @SuppressWarnings("unchecked")
    public RecyclerAdapter<T> register(ItemBinder<? extends T> binder) {
        binders.add((ItemBinder<T>) binder);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = data.get(position);
        for (int i = 0; i < binders.size(); i++) {
            if (binders.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        throw new IllegalStateException("no ItemBinder for the item at " + position);
    }

    @Override
    public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return RecyclerHolder.createWithLayout(context, parent, binders.get(viewType).getLayoutRes());
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {
        binders.get(getItemViewType(position)).bind(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
