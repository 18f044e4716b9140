package adapter;

import holder.RecyclerHolder;

/**
 * Draws one kind of item of a recycler.RecyclerAdapter: its row layout, how a row shows an item,
 * and which items are of its kind.
 */
public interface ItemBinder<T> {

    int getLayoutRes();

    void bind(RecyclerHolder holder, T bean, int position);

    boolean isForViewType(T bean, int position);
}
