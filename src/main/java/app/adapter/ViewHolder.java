/*
 * Caches child-view lookups per parent in a SparseArray stored as the parent's plain tag, so
 * repeated binds of a recycled view skip findViewById.
 */
package app.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findView(View parent, int resId) {
		SparseArray<View> viewMap = (SparseArray<View>) parent.getTag();
		if (viewMap == null) {
			viewMap = new SparseArray<View>();
			parent.setTag(viewMap);
		}

		View view = viewMap.get(resId);
		if (view == null) {
			view = parent.findViewById(resId);
			viewMap.put(resId, view);
		}

		return (T) view;
	}

}
