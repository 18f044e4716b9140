/*
 * Shows up to two right-hand navigation buttons for a web page, each configured from a JSON
 * string. navRightButtonInfo and navRightButtonInfo1 store the string and send a message to
 * MyHandler. On the handler's thread the string is parsed with Gson into bean or bean1, and the
 * matching TextView is redrawn with either text or a Glide-loaded icon. A tap acts on the button's
 * type and then reports the bean to the listener. Hide requests go through the same handler, so
 * they run in order with pending show requests. add must supply the views first, or redraws return
 * without effect.
 */
package cn.albevex.jssdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.albevex.jssdk.AppJsInterface;
import cn.albevex.jssdk.bean.ButtonInfor;
import cn.albevex.jssdk.bean.Ext;
import cn.albevex.jssdk.listener.BaseListener;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import java.lang.ref.WeakReference;

public class WebViewRightButtonUtil {
    /**
     * 回调
     */
    private BaseListener baseListener;
    /**
     * 右边按钮view
     */
    private TextView mRightButton;
    /**
     * 另一个右边按钮view
     */
    private TextView mRightButton1;
    /**
     * Target for page loads, JavaScript calls and icon posts; set by add and needed before any
     * icon load finishes.
     */
    private View mWebView;
    private Context mContext;
    /**
     * Latest JSON for the first button; the handler reads it when message 0 is handled, so two
     * calls before that both render the second string.
     */
    private String navRightButtonInfoString;
    private String navRightButtonInfoString1;
    public ButtonInfor bean;
    public ButtonInfor bean1;
    /**
     * 分享的是第几个
     */
    public int whoShare;

    public WebViewRightButtonUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Handler bound to the looper of the thread that constructs this object; what 0/2 show and 1/3
     * hide the first and second button.
     */
    private MyHandler mHandler = new MyHandler(this);


    private void handleHideButton() {
        if (mRightButton != null) {
            mRightButton.setVisibility(View.GONE);
        }

    }

    private void handleHideButton1() {
        if (mRightButton1 != null) {
            mRightButton1.setVisibility(View.GONE);
        }

    }

    private void showButton() {
        if (mRightButton == null) {
            return;
        }
        // Parsing never sets bean back to null, so this only hides when no valid JSON has arrived
        // yet.
        if (bean == null) {
            mRightButton.setVisibility(View.GONE);

        } else {
            // The same TextView is reused, so old text and icon are cleared before the new bean is
            // drawn.
            mRightButton.setText("");
            mRightButton.setCompoundDrawables(null, null, null, null);
            // Captured so that a late icon callback can tell whether bean was replaced while
            // loading.
            final ButtonInfor finalBean = bean;
            if (TextUtils.isEmpty(finalBean.icon)) {
                mRightButton.setText(finalBean.text);
                mRightButton.setVisibility(View.VISIBLE);
            } else {
                // With an icon the button only becomes visible once the image arrives; until then
                // it keeps its earlier visibility.
                Glide.with(mContext)
                        .load(finalBean.icon)
                        .into(new SimpleTarget<Drawable>(96, 96) {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                // Posted to the view so the TextView is changed on the view's UI
                                // thread.
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A newer bean arrived during loading, so this icon is
                                        // stale and dropped.
                                        if (bean != finalBean) {
                                            return;
                                        }
                                        // setCompoundDrawables draws using the drawable's bounds,
                                        // so they are set to 18dp square, converted to pixels.
                                        resource.setBounds(0, 0, ImageUtil.dip2px(mContext, 18), ImageUtil.dip2px(mContext, 18));
                                        mRightButton.setCompoundDrawables(resource, null, null, null);
                                        mRightButton.setVisibility(View.VISIBLE);
                                    }
                                });
                            }
                        });
            }
            // The listener is set again on every redraw and reads the field bean at tap time, not
            // finalBean.
            mRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps inside the throttle window are ignored entirely, including the
                    // listener call.
                    if(UtilsViewEvent.isFastDoubleClick()){
                        return;
                    }
                    // Static marker of which button was tapped last: 1 here, 2 for the second
                    // button.
                    AppJsInterface.BUTTONINFO = 1;
                    // Type 1 hides, 2 hides and loads waplink, 3 calls the page function named by
                    // jsmethod with no arguments (jsmethod "share" runs "share()"), 4 goes to
                    // toShare; any other type does nothing here.
                    switch (bean.type) {
                        case 1:
                            hideButton();
                            break;

                        case 2:
                            hideButton();
                            WebUtil.loadUrl(mWebView, bean.waplink);
                            break;

                        case 3:
                            WebUtil.load(mWebView, bean.jsmethod + "()");
                            Ext ext = bean.ext;
                            break;
                        case 4:
                            toShare();
                            break;
                    }
                    // Called on every tap that passes the throttle, whatever the type.
                    if (baseListener != null) {
                        baseListener.navRightButtonInfo(bean);
                    }
                }
            });
        }

    }

    /**
     * Same steps as showButton, applied to bean1 and the second TextView.
     */
    private void showButton1() {
        if (mRightButton1 == null) {
            return;
        }
        if (bean1 == null) {
            mRightButton1.setVisibility(View.GONE);

        } else {
            mRightButton1.setText("");
            mRightButton1.setCompoundDrawables(null, null, null, null);
            final ButtonInfor finalBean1 = bean1;
            if (TextUtils.isEmpty(finalBean1.icon)) {
                mRightButton1.setText(finalBean1.text);
                mRightButton1.setVisibility(View.VISIBLE);
            } else {
                Glide.with(mContext)
                        .load(finalBean1.icon)
                        .into(new SimpleTarget<Drawable>(96, 96) {
                            @Override
                            public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                mWebView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mWebView.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Drops the icon if bean1 changed while it was
                                                // loading.
                                                if (bean1 != finalBean1) {
                                                    return;
                                                }
                                                resource.setBounds(0, 0, ImageUtil.dip2px(mContext, 18), ImageUtil.dip2px(mContext, 18));
                                                mRightButton1.setCompoundDrawables(resource, null, null, null);
                                                mRightButton1.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                });
                            }
                        });
            }
            mRightButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(UtilsViewEvent.isFastDoubleClick()){
                        return;
                    }
                    // Marks the second button as the one tapped.
                    AppJsInterface.BUTTONINFO = 2;
                    switch (bean1.type) {
                        case 1:
                            hideButton1();
                            break;

                        case 2:
                            hideButton1();
                            WebUtil.loadUrl(mWebView, bean1.waplink);
                            break;

                        case 3:
                            WebUtil.load(mWebView, bean1.jsmethod + "()");
                            Ext ext = bean1.ext;
                            break;
                        case 4:
                            toShare1();
                            break;
                    }
                    if (baseListener != null) {
                        baseListener.navRightButtonInfo1(bean1);
                    }
                }
            });
        }

    }

    private void toShare() {

    }

    private void toShare1() {

    }

    /**
     * Must run before the handler processes show messages, since the redraws return early while
     * the views are null.
     */
    public void add(Activity activity, View webView, TextView rightButton, TextView rightButton1) {
        this.mWebView = webView;
        this.mRightButton = rightButton;
        this.mRightButton1 = rightButton1;
        this.mActivity = activity;
    }

    private Activity mActivity;

    /**
     * whoShare 0 gives bean, 1 gives bean1, any other value gives null.
     */
    public ButtonInfor getShareButtonInfor() {
        switch (whoShare) {
            case 0:

                return bean;
            case 1:

                return bean1;
        }
        return null;
    }

    /**
     * Hiding is queued as what 1 so it runs after any show request sent earlier.
     */
    public void hideButton() {
        mHandler.sendEmptyMessage(1);
    }

    public void hideButton1() {
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Stores the string first because the handler reads the field, not the message.
     */
    public void navRightButtonInfo(String jsonString) {
        navRightButtonInfoString = jsonString;
        mHandler.sendEmptyMessage(0);


    }

    public void navRightButtonInfo1(String jsonString1) {
        navRightButtonInfoString1 = jsonString1;
        mHandler.sendEmptyMessage(2);


    }


    /**
     * An empty string keeps the old bean and just redraws it; malformed JSON throws before
     * assignment, so bean stays unchanged and no redraw happens.
     */
    private void showButton(String jsonString) {
        try {


            if (!TextUtils.isEmpty(jsonString)) {
                bean = new Gson().fromJson(jsonString, ButtonInfor.class);
                // Keeps the raw JSON on the bean alongside the parsed fields.
                bean.jsonString = jsonString;
            }
            showButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showButton1(String jsonString) {
        try {

            if (!TextUtils.isEmpty(jsonString)) {
                bean1 = new Gson().fromJson(jsonString, ButtonInfor.class);
                bean1.jsonString = jsonString;
            }
            showButton1();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the util through a weak reference so pending messages do not keep it alive; exceptions
     * while handling are printed, not rethrown.
     */
    private static class MyHandler extends Handler {
        WeakReference<WebViewRightButtonUtil> mActivity;

        MyHandler(WebViewRightButtonUtil activity) {
            mActivity = new WeakReference<WebViewRightButtonUtil>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                final WebViewRightButtonUtil activity = mActivity.get();
                switch (msg.what) {
                    case 0:
                        activity.showButton(activity.navRightButtonInfoString);
                        break;


                    case 1:
                        activity.handleHideButton();
                        break;

                    case 2:
                        activity.showButton1(activity.navRightButtonInfoString1);
                        break;

                    case 3:
                        activity.handleHideButton1();
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setBaseListener(BaseListener baseListener) {
        this.baseListener = baseListener;
    }




}
