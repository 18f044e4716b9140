/*
 * Header for a logged-in user: shows avatar, name and a location of at most two levels. The open*
 * methods, which the subclass wires as click handlers, route taps to the message, profile-edit and
 * settings screens. getMsgView and the setters let callers update the unread tip, name, location
 * or avatar without rebinding.
 */
package cn.albevex.cityquan.adapteritem;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import app.request.RequestManager;

import cn.albevex.cityquan.activity.EditinfoActivity;
import cn.albevex.cityquan.activity.MineMessageActivity;
import cn.albevex.cityquan.activity.SettingActivity;
import cn.albevex.cityquan.bean.UserInfoBean;
import cn.albevex.cityquan.http.view.HttpImageView;
import cn.albevex.cityquan.interfaces.AdapterItemView;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.view.TipImageView;

public class MineHeadView extends AdapterItemView {

    HttpImageView avatarView;
    TextView nameText, streetText;
    TipImageView msgView;
    ImageView settingView;

    public MineHeadView(Context context) {
        super(context);
    }

    @Override
    public void bindData(Object data) {
        UserInfoBean bean = (UserInfoBean) data;
        avatarView.setImageUrl(bean.getIcon(), RequestManager.getInstance(context).getImageLoader());
        nameText.setText(bean.getUsername());

        // 拼接地址，最多两级
        String result = "";
        // flag counts the levels still allowed, starting at 2. Community and district are taken
        // whenever they are present; city and province are added only while flag is not 0.
        int flag = 2;
        if (!StringUtils.isBlankOrNull(bean.getCommunity())) {
            result = bean.getCommunity();
            flag--;
        }
        if (!StringUtils.isBlankOrNull(bean.getDist())) {
            result = bean.getDist() + " " + result ;
            flag--;
        }
        // For example, with community "A", district "B" and city "C" the result is "B A". With
        // only city "C" and province "P" it is "P C ", with a trailing space, because result
        // started empty.
        if (!StringUtils.isBlankOrNull(bean.getCity()) && flag != 0) {
            result = bean.getCity() + " " + result;
            flag--;
        }
        if (!StringUtils.isBlankOrNull(bean.getProvince()) && flag != 0) {
            result = bean.getProvince() + " " + result;
            flag--;
        }
        streetText.setText(result);

    }

    void openEditInfo() {
        EventTracker.logEvent(context, "me_zhxx");
        EditinfoActivity.invoke(context);
    }

    void openSettings() {
        SettingActivity.invoke(context);
    }

    void openMessage() {
        EventTracker.logEvent(context, "me_message");
        MineMessageActivity.invoke(context, -1);
    }

    public TipImageView getMsgView() {
        return msgView;
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setStreet(String street) {
        streetText.setText(street);
    }

    public void setTou(Bitmap bitmap) {
        avatarView.setImageBitmap(bitmap);
    }
}
