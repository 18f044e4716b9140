/*
 * Shows a user found in a fan search: name, round avatar, optional city and a follow icon, with a
 * tap on the row opening that user's page.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.MineSearchFanBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.FollowButton;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;

import com.lorvotia.activity.R;

import app.request.RequestManager;

public class MineSearchFanItemView extends AdapterItemView {

    TextView cityText;
    TextView nameText;
    HttpImageView avatarImage;
    ImageView focusIcon;

    public MineSearchFanItemView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        final MineSearchFanBean bean = (MineSearchFanBean) data;
        nameText.setText(bean.getUser_name());
        int size = ScreenUtil.getDimensionPixelSize(context, R.dimen.ico_user_width);
        // Using half the icon width as the corner radius makes the avatar a circle; an 80 px width
        // gives a radius of 40.
        avatarImage.setCornerRadius(size/2);
        avatarImage.setImageUrl(bean.getIcon(), RequestManager.getInstance(context).getImageLoader());

        if (StringUtils.isBlankOrNull(bean.getCity())) {
            cityText.setVisibility(View.GONE);
        } else {
            cityText.setVisibility(View.VISIBLE);
            cityText.setText(bean.getCity());
        }

        // A new FollowButton is made on each bind, so the icon reflects this bean's attention
        // state and user id rather than a previous row's.
        new FollowButton(context, focusIcon, bean.getIs_attention(), bean.getUser_id()).bindIcon();


        // The row's listener is replaced on each bind, so a recycled row opens the user it now
        // shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActivity.start(context, bean.getUser_id());
            }
        });
    }
}
