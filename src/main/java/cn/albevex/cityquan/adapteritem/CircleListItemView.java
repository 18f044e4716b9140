/*
 * Binds a CircleBean to one list row, showing its cover image, name, description and a follow
 * button. The button's icon shows "add" when getMyFollow is "0" and "remove" for any other value,
 * null included. A tap on the button passes the bound bean to the listener stored by
 * setFoucsClickListener. The view fields are filled by CircleListItemView_ when its layout is
 * inflated, so that must happen before bindData.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.view.ClipCircleImageView;

import com.lorvotia.activity.R;

import app.request.RequestManager;

/**
 * 类说明：圈子列表
 */
public class CircleListItemView extends AdapterItemView {
    ClipCircleImageView coverView;
    TextView nameView, descView;
    ImageView followButton;
    private final LoadDialog loadDialog;
    private CircleItemClickListener followListener;


    public CircleListItemView(Context context) {
        super(context);
        loadDialog=new LoadDialog(context);
    }

    @Override
    public void bindData(Object object) {
        super.bindData(object);
        // The object must be a CircleBean or the cast throws.
        final CircleBean bean = (CircleBean) object;
        coverView.setImageUrl(bean.getCity_icon(), RequestManager.getInstance(context).getImageLoader());
        nameView.setText(bean.getCity_name());
        descView.setText(bean.getDescription());
        // For example, "0" shows the add icon, while "1" or null shows the remove icon.
        followButton.setImageResource("0".equals(bean.getMyFollow()) ? R.drawable.btn_add_circle_selector : R.drawable.btn_del_circle_selector);
        // A new click handler is attached on every bind and captures the bean, so a reused row
        // reports the bean it was bound to last.
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check, so the listener has to be set before the button can be
                // tapped.
                followListener.onFollowClick(bean);
            }
        });
    }

    public void setFoucsClickListener(CircleItemClickListener listener){
           followListener=listener;
    }

    public interface CircleItemClickListener{
        void onFollowClick(CircleBean bean);
    }

}
