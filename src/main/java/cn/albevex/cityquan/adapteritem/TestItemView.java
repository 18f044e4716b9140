/*
 * A bare item view whose bindData only passes the data on to the base class.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;

import cn.albevex.cityquan.interfaces.AdapterItemView;

public class TestItemView extends AdapterItemView {
	
	public TestItemView(Context context) {
		super(context);
	}

	@Override
	public void bindData(Object data) {
		super.bindData(data);
	}
}
