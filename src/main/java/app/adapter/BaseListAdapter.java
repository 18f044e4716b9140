/*
 * Backs an Android list with an ArrayList held by reference. The count, item and id methods read
 * that list and treat a null list as empty, and each subclass supplies getView.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class  BaseListAdapter<T>  extends BaseAdapter {
	private ArrayList<T> items;
     public Context context;
	public BaseListAdapter(Context context, ArrayList<T> items) {
		super();
		this.items = items;
		this.context = context;
	}

	/**
	 * @return the items
	 */
	public ArrayList<T> getItems() {
		return items;
	}
	 
	@Override
	public int getCount() {
		return items==null?0: items.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		return items==null?null: items.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so an item's id changes when rows are inserted or
		// removed before it.
		return position;
	}
	 
}
