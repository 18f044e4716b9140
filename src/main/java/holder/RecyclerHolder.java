/*
 * Wraps one list item view and caches its child views by id, so rebinding a recycled item skips
 * findViewById. The setters look up through that cache and return the holder, so calls can be
 * chained.
 */
package holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView holder that finds its child views by id once and keeps them.
 */
public class RecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<View>();
    private final Context context;

    public RecyclerHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static RecyclerHolder createWithView(Context context, View itemView) {
        return new RecyclerHolder(context, itemView);
    }

    public static RecyclerHolder createWithLayout(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RecyclerHolder(context, itemView);
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    public View getView(int viewId) {
        // When an id is missing, null is stored and then reads as a miss, so that lookup repeats
        // on every call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public RecyclerHolder setText(int viewId, CharSequence text) {
        // The id must name a TextView in this item. Another view type fails the cast, and a
        // missing view gives a NullPointerException.
        TextView view = (TextView) getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerHolder setImageResource(int viewId, int resId) {
        // Same rule as setText, but for an ImageView.
        ImageView view = (ImageView) getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
