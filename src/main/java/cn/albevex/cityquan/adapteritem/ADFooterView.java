/*
 * Item view whose bindData only calls the base class and whose refreshView does nothing;
 * ADFooterView_ adds the layout.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;

import cn.albevex.cityquan.interfaces.AdapterItemView;

/**
 * 类说明：广告位布局
 */
public class ADFooterView extends AdapterItemView{

    public ADFooterView(final Context context) {
        super(context);
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);

    }
    /**
     * 刷新View
     */
    public void refreshView(){

    }
}
