/*
 * Binds a follow toggle for another user to a view, drawn either as an ImageView icon or as a
 * layout whose first child is a TextView. The constructor stores the status code and the target
 * uid, and it hides the view when that uid is the signed-in user's own. bindIcon or bindText draws
 * the current state and installs a click listener. A click needs a login, is ignored while the
 * view's tag holds the target uid, and otherwise calls sendFollowRequest. That method logs an
 * event, queues the request and, on success, stores the returned status and redraws.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.bean.AttentionBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 关注按钮。
 *
 */
public class FollowButton {

    public FollowButton(Context context, View btn, String a_status, String fuid) {
        this.context = context;
        this.targetView = btn;
        this.attentionStatus = a_status;
        this.friendUid = fuid;
        // getUid() must not return null here, or equals throws. INVISIBLE hides the view but keeps
        // its layout space.
        if (UserSession.getInstance(context).getUid().equals(fuid)) {
            //自己
            targetView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Picks which event names sendFollowRequest logs: values 1, 2 and 3 each map to an add/cancel
     * pair, and any other value logs nothing.
     */
    int sourceType = 0;
    Context context;
    View targetView;
    String attentionStatus;
    String friendUid;
    /**
     * Set by bindText; the response handler reads it to redraw text instead of the icon.
     */
    boolean textMode;

    /**
     * Maps statuses 0 to 3 to images. Unknown values fall back to the image used for 0, and the
     * image is applied only when the view is an ImageView.
     */
    private void updateIcon() {
        int img = R.mipmap.fucos_icon2;
        if ("0".equals(attentionStatus)) {
            img = R.mipmap.fucos_icon2;
        } else if ("1".equals(attentionStatus)) {
            img = R.mipmap.fucos_icon3;
        } else if ("2".equals(attentionStatus)) {
            img = R.mipmap.fucos_icon1;
        } else if ("3".equals(attentionStatus)) {
            img = R.mipmap.fucos_icon4;
        }
        if (targetView instanceof ImageView) {
            ((ImageView) targetView).setImageResource(img);
        }

    }

    private void updateText() {
        String text = "关注TA";
        int img = R.mipmap.me_addicon;
        // Every other value, including 0, 2 and null, keeps the default follow text and plus icon.
        if ("1".equals(attentionStatus) || "3".equals(attentionStatus)) {
            // 1、3为已关注状态
            text = "已关注";
            img = R.mipmap.me_jianicon;
        }
        // Does nothing unless the view is a ViewGroup whose first child is a TextView; the
        // drawable goes on the left.
        if (targetView instanceof ViewGroup && ((ViewGroup) targetView).getChildAt(0) instanceof TextView) {
            TextView tv = (TextView) ((ViewGroup) targetView).getChildAt(0);
            tv.setText(text);
            tv.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
        }

    }

    public void sendFollowRequest() {
        UserSession mUserInfo = UserSession.getInstance(context);
        if (mUserInfo == null) {
            return;
        }

        String requesetUrl = null;
        // Integer.valueOf throws on a null or non-numeric status. Even statuses send the add
        // request and odd ones the cancel request: status 3 gives 3 % 2 = 1, so cancel.
        int status = Integer.valueOf(attentionStatus);
        if (status % 2 == 0) {
            requesetUrl = UrlConstants.getAddAttentionUrl();
        } else {
            requesetUrl = UrlConstants.getCancelAttentionUrl();
        }

        if (UrlConstants.getAddAttentionUrl().equals(requesetUrl)) {
            switch (sourceType) {
                case 1:
                    EventTracker.logEvent(context, "youye_item_guanzhu");
                    break;
                case 2:
                    EventTracker.logEvent(context, "me_fans_guanzhu");
                    break;
                case 3:
                    EventTracker.logEvent(context, "other_guanzhu");
                    break;
            }

        } else if (UrlConstants.getCancelAttentionUrl().equals(requesetUrl)) {
            switch (sourceType) {
                case 1:
                    EventTracker.logEvent(context, "youye_item_quguan");
                    break;
                case 2:
                    EventTracker.logEvent(context, "me_fans_qguan");
                    break;
                case 3:
                    EventTracker.logEvent(context, "other_qguan");
                    break;
            }

        }


        // The same map is used both to build the signed URL and as the request parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", mUserInfo.getUid());
        params.put("hash", mUserInfo.getHash());
        params.put("friend_uid", friendUid);
        String signedUrl = RequestParamUtils.buildUrlWithToken(requesetUrl, params);

        JsonRequest<AttentionBean> request = new JsonRequest<AttentionBean>(context, signedUrl, params,
                AttentionBean.class, new HttpCallback<AttentionBean>(context) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Clearing the tag here, after success or failure, is what lets the next click
                // past the repeat guard.
                targetView.setTag(null);
            }

            @Override
            protected void onFailed(String url, Result.ErrorMsg errorMsg) {
                super.onFailed(url, errorMsg);
                if (errorMsg != null) {
                    ToastUtil.showTextToast(errorMsg.getMsg());
                }
            }

            @Override
            protected void handleCreditInfo(String reqUrl, AttentionBean bean) {
                super.handleCreditInfo(reqUrl, bean);
                if (bean != null) {
                    // The server's status replaces the local one, so the next click chooses add or
                    // cancel from it.
                    attentionStatus = bean.getAttention_status();
                    if (textMode) {
                        updateText();
                    } else {
                        updateIcon();
                    }
                }
            }
        });
        RequestManager.getInstance(context).addToRequestQueue(request, String.valueOf(context.hashCode()));

    }

    public void bindIcon() {
        updateIcon();
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.getInstance(context).hasUid()) {
                    LoginActivity.invoke(context);
                    return;
                }

                // The tag is set just below and cleared in onFinish, so a second click while a
                // request is pending returns early.
                if (v.getTag() != null && friendUid != null && friendUid.equals((String) v.getTag())) {
                    // 正在发送关注请求，忽略本次操作。
                    return;
                }

                v.setTag(friendUid);

                sendFollowRequest();

            }
        });
    }

    public void bindText() {
        // Must be set before any response arrives so that the handler redraws text.
        textMode = true;
        updateText();
        targetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserSession.getInstance(context).hasUid()) {
                    LoginActivity.invoke(context);
                    return;
                }

                if (v.getTag() != null && friendUid != null && friendUid.equals(v.getTag())) {
                    // 正在发送关注请求，忽略本次操作。
                    return;
                }
                v.setTag(friendUid);

                sendFollowRequest();

            }
        });
    }

    /**
     * Call before a click to choose the event names logged; the default 0 logs none.
     */
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

}
