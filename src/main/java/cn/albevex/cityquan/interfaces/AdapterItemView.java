/*
 * Base LinearLayout for adapter rows that keeps its Context in a public field and offers an empty
 * bindData hook.
 */
package cn.albevex.cityquan.interfaces;

import android.content.Context;
import android.widget.LinearLayout;

public class AdapterItemView extends LinearLayout {
	public Context context;
	public AdapterItemView(Context context) {
		super(context);
		this.context = context;
	}
    /**
     * Does nothing here, so a row shows its data only if a subclass overrides it.
     */
    public void bindData(Object obj) {
		
	}
}
