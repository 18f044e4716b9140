/*
 * Runs the app's main screen: a row of bottom tabs that swaps one fragment at a time into the
 * content frame, plus a sale tab that opens a web page instead. Tab clicks reach onTabReChecked,
 * which records lastClickTabId and calls switchFragment. initView picks the starting tab from the
 * static invokeIndex, which invoke(context, i) sets before starting the activity. On create it
 * registers for EventBus messages, fetches the sale link, the follow state and, when needed, a new
 * auth hash, and may load an ad. onEvent lets other screens switch tabs or trigger requests and
 * reports, and a forced update tracks download progress through a broadcast receiver.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import backpress.BackPressHandler;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.AppUpdateBean;
import cn.albevex.cityquan.bean.CheckUserFollowBean;
import cn.albevex.cityquan.bean.GoodStuffLink;
import cn.albevex.cityquan.bean.NewHashToken;
import cn.albevex.cityquan.fragment.BaseFragment;
import cn.albevex.cityquan.fragment.BaseWebFragment;
import cn.albevex.cityquan.fragment.CircleMineFragment;
import cn.albevex.cityquan.fragment.HomeTabsFragment;
import cn.albevex.cityquan.fragment.MineContainerFragment;
import cn.albevex.cityquan.fragment.YeahFragment;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.service.UpdateService;
import cn.albevex.cityquan.tasks.AppUpdateTask;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.CreditNotifier;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.NetworkInfoUtil;
import cn.albevex.cityquan.util.PrivacyPolicyUtils;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.TipButton;
import cn.albevex.jssdk.R;
import cn.albevex.sdk.ad.MamaAdMangerHolder;
import cn.albevex.sdk.ad.bean.adslot.FlashAdSlot;
import cn.albevex.sdk.ad.interfaces.flash.FlashAd;
import cn.albevex.sdk.ad.interfaces.flash.FlashAdLoadListener;

import constants.ActionConstants;

import de.greenrobot.event.EventBus;

import app.popup.EventMessage;

import popup.SaleTipPopup;
import popup.SaleTipPopupImpl;

import app.prefs.AppPrefs;
import app.prefs.PrivatePrefs;

import app.request.RequestManager;
import app.request.RequestParamUtils;

import app.time.AppUpdateStore;
import app.time.FollowCircleIds;
import app.time.IndexTipSettings;

import app.user.UserSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Views and click listeners are bound by the subclass HomeActivity_, which is the class invoke
 * starts, so the view fields below stay null until that binding has run.
 */
public class HomeActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, BaseWebFragment.WebChangeListener {
    /**
     * Static, so it is shared by every instance and the two-second double-press window carries
     * over when the activity is recreated in the same process.
     */
    private static long backPressedTime;
    private static int invokeIndex;//打开首页时要选中的标签
    RadioGroup tabContainer;
    RadioButton homepage;
    RadioButton circle;
    TipButton mine;
    TipButton saleButton;
    BaseFragment mSaleFragment;
    BaseFragment mCircleListMineFragment;
    BaseFragment mHomeFragment;
    BaseFragment mMineFragment;
    /**
     * Id of the last tab that showed a fragment. The sale tab never becomes this id, so it is
     * where the check mark returns after the sale page opens, and it is how a second tap on the
     * same tab is detected.
     */
    private int lastClickTabId;
    FrameLayout content;
    private CreditNotifier mScoreUtil;//积分任务汇报
    /**
     * Stays null until geGoodStufftLink's response arrives; onTabReChecked falls back to a string
     * resource while it is empty.
     */
    private String goodStuffLink;


    /**
     * Exits only on a second press within 2000 ms. A press at t=10000 stores the time; one at
     * t=11500 passes 12000 > 11500 and exits; one at t=12500 shows the toast again and restarts
     * the window. Entries on the platform fragment back stack are handled first, without the
     * prompt.
     */
    private void back() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            if (backPressedTime + 2000 > System.currentTimeMillis()) {
                super.onBackPressed();
            } else {
                ToastUtil.showTextToast("再按一次退出" + getResources().getString(R.string.app_name));
                backPressedTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void overridePendingTransition() {
        overridePendingTransition(com.lorvotia.activity.R.anim.right_in, com.lorvotia.activity.R.anim.fade_scale_none);
    }

    /**
     * Must run after the tab views are bound, because it dereferences tabContainer, mine and
     * saleButton.
     */
    public void initView() {
        tabContainer = (RadioGroup) findViewById(com.lorvotia.activity.R.id.tab_container);
        tabContainer.setOnCheckedChangeListener(this);
        lastClickTabId = com.lorvotia.activity.R.id.homepage;
        // 1 selects circle, 3 mine. Any other value, including 2 (sale, which has no fragment),
        // selects homepage.
        switch (invokeIndex) {
            case 1:
                lastClickTabId = com.lorvotia.activity.R.id.circle;
                break;
            case 2:
                lastClickTabId = com.lorvotia.activity.R.id.homepage;
                break;
            case 3:
                lastClickTabId = com.lorvotia.activity.R.id.mine;
                break;
            default:
                break;
        }
        // Reset so that a later creation without invoke(context, i) starts on homepage.
        invokeIndex = 0;
        // The group's change listener does nothing, so the fragment is switched explicitly on the
        // next line.
        tabContainer.check(lastClickTabId);
        switchFragment(lastClickTabId);

        // The mine badge stays on until the mine tab is first opened, where switchFragment stores
        // false under the same key.
        if (PrivatePrefs.getInstance(this).getBooleanOrDefault("mine_tip_on", true)) {
            mine.setTipOn(true);
        }

        // 检查网络
        NetworkInfoUtil.warnIfMobileNetwork(this);
        // Created only here and used by onEvent for types 32 and 33, so those events need initView
        // to have run first.
        mScoreUtil = new CreditNotifier(this);
        mScoreUtil.reportAction(CreditNotifier.appStartAction);


        // Deferred through the view's message queue, so the popup is anchored after the current
        // layout pass rather than inside initView.
        saleButton.post(new Runnable() {
            @Override
            public void run() {
                onSaleButtonInit(HomeActivity.this, saleButton, findViewById(com.lorvotia.activity.R.id.root_group));
            }
        });

        // The update prompt appears only after the privacy check calls onAgreed.
        PrivacyPolicyUtils.checkPrivacyAgreement(this, getVolleyTag(), new PrivacyPolicyUtils.PrivacyPolicyCallback() {
            @Override
            public void onAgreed() {
                checkUpdate(HomeActivity.this);
            }
        });
    }

    /**
     * Clears the sale badge once and stores false under sale_tip_on, so onSaleButtonInit does not
     * turn it back on in later sessions.
     */
    public static void onSaleButtonClick(Context context, TipButton button) {
        if (button.isTipOn()) {
            button.setTipOn(false);
            PrivatePrefs.getInstance(context).putBoolean("sale_tip_on", false);
}
}

    /**
     * Both preferences default to true, so a fresh install shows both the badge and the popup. The
     * dismiss listener writes sale_tip_popup_on as false, so a popup that is never dismissed shows
     * again next time.
     */
    public static void onSaleButtonInit(final Context context, TipButton button, View rootView) {
if (PrivatePrefs.getInstance(context).getBooleanOrDefault("sale_tip_on", true)) {
button.setTipOn(true);
}
if (PrivatePrefs.getInstance(context).getBooleanOrDefault("sale_tip_popup_on", true)) {
SaleTipPopup popup = new SaleTipPopupImpl(context);
popup.showTip(rootView, button);
final PrivatePrefs prefs = PrivatePrefs.getInstance(context);
popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
@Override
public void onDismiss() {
prefs.putBoolean("sale_tip_popup_on", false);
}
});
}
}

    /**
     * Does nothing when no update info is stored. If isupdate is "2", it shows a dialog with only
     * an update button that cannot be cancelled, leading to forceUpdate. If it is "1", it offers a
     * download through AppUpdateTask or a cancel. Any other value shows nothing.
     */
    public static void checkUpdate(final Activity context) {
        AppUpdateBean bean = AppUpdateStore.getInstance(context).getAppUpdate();
        if (bean == null) {
            return;
        }
        if ("2".equals(bean.isupdate)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Newlines become <br > because Html.fromHtml collapses plain line breaks, so
            // "Fixes\nSpeed" renders on two lines.
            builder.setTitle(com.lorvotia.activity.R.string.update_app)
                    .setMessage(Html.fromHtml(bean.message.replace("\n", "<br >")))
                    .setPositiveButton(com.lorvotia.activity.R.string.update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            forceUpdate(context);
                        }
                    });
            builder.setCancelable(false);
            builder.create().show();
        } else if ("1".equals(bean.isupdate)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(com.lorvotia.activity.R.string.update_app)
                    .setMessage(Html.fromHtml(bean.message.replace("\n", "<br >")))
                    .setPositiveButton(com.lorvotia.activity.R.string.update, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            AppUpdateTask.downloadApk(context);
                        }
                    })
                    .setNegativeButton(com.lorvotia.activity.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Returns without doing anything when no update info or no version is stored. Otherwise it
     * starts the update service with the app name, download url and version, then shows a progress
     * dialog that cannot be cancelled and is fed by the service's broadcasts.
     */
    public static void forceUpdate(final Activity context) {
        AppUpdateBean bean = AppUpdateStore.getInstance(context).getAppUpdate();
        if (bean == null || bean.version== null) { 
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ActionConstants.UPDATE_SERVICE_ACTION);
        // Naming the package makes the action-only intent resolve within this app, as startService
        // needs for implicit service intents on recent Android versions.
        intent.setPackage(MyApplication.getContext().getPackageName());
        intent.putExtra("apkname", context.getResources().getString(R.string.app_name));
        intent.putExtra("apkpath", bean.url);
        intent.putExtra("apkversion", bean.version);
        context.startService(intent);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(com.lorvotia.activity.R.layout.dialog_update_progress);
        final ProgressBar progressBar = (ProgressBar) dialog.findViewById(com.lorvotia.activity.R.id.progressbar);
        final TextView progressText = (TextView) dialog.findViewById(com.lorvotia.activity.R.id.tv_progress);
        dialog.setTitle(com.lorvotia.activity.R.string.tip);
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lParams = window.getAttributes();
        // Screen width minus 15 density-independent pixels on each side: 1080 px at density 3
        // gives 1080 - 90 = 990.
        lParams.width = (int) (ScreenUtil.getScreenWidth(context) - 2 *
                ScreenUtil.getDensity(context) * 15f);
        dialog.show();
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra yields -1 and is ignored. 101 closes the dialog; 102 shows the
                // download-failure toast and then closes it. Any other value sets the bar and the
                // text, so 42 shows "42%".
                int progress = intent.getIntExtra("progress", -1);
                if (progress < 0) {
                    return;
                }
                if (progress == 101) {
                    dialog.dismiss();
                } else if (progress == 102) {
                    ToastUtil.showStringResToast(com.lorvotia.activity.R.string.download_fail);
                    dialog.dismiss();
                } else {
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                }
            }
        };
        // Unregistering on dismiss ties the receiver's life to the dialog. Since the dialog cannot
        // be cancelled, only progress 101 or 102 ends it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                context.unregisterReceiver(receiver);
            }
        });
        // Registered after the dialog is shown, so progress broadcasts sent before this call are
        // not received.
        context.registerReceiver(receiver, new IntentFilter(UpdateService.PROGRESS_ACTION));
    }

    /**
     * Does nothing; tab changes are driven by the click handlers, which call onTabReChecked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
    }

    @Override
    public void onBackPressed() {
        // BackPressHandler gets the press first, and back() runs only when it reports the press as
        // unhandled.
        if (!BackPressHandler.handleBackPressed(this)) {
            back();
        }
    }

    @Override
    public void onChangeTitle(String title) {
    }

    /**
     * Every fragment in the support manager is first hidden if it is a YeahFragment, which keeps
     * its view, or otherwise detached, which tears down its view but keeps the instance. Detached
     * BaseFragments are also marked as not resumed. The chosen tab's fragment is then created
     * under a fixed tag on first use, or re-attached. An id matching none of the three tabs adds
     * nothing.
     */
    public void switchFragment(int checked) {
        FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment tab : fragments) {
                if (tab instanceof YeahFragment) {
                    ft.hide(tab);
                } else {
                    ft.detach(tab);
                    if (tab instanceof BaseFragment) {
                        ((BaseFragment) tab).markNotResumed();
                    }
                }
            }
        }
        if (checked == com.lorvotia.activity.R.id.homepage) {
            if (this.mHomeFragment == null) {
                this.mHomeFragment = HomeTabsFragment.newInstance();
                ft.add(R.id.content, mHomeFragment, "mHomeFragment");
            } else {
                ft.attach(mHomeFragment);
            }
            EventTracker.logEvent(this, "home");
        } else if (checked == com.lorvotia.activity.R.id.circle) {
            if (this.mCircleListMineFragment == null) {
                this.mCircleListMineFragment = CircleMineFragment.newInstance();
                ft.add(R.id.content, mCircleListMineFragment, "mCircleListMineFragment");
            } else {
                ft.attach(mCircleListMineFragment);
            }
            EventTracker.logEvent(this, "yangq");
        } else if (checked == com.lorvotia.activity.R.id.mine) {
            if (this.mMineFragment == null) {
                this.mMineFragment = MineContainerFragment.newInstance();
                ft.add(R.id.content, mMineFragment, "mMineFragment");
            } else {
                ft.attach(mMineFragment);
            }
            // Opening the mine tab turns its badge off for good by storing false under
            // mine_tip_on, which initView reads.
            if (mine.isTipOn()) {
                mine.setTipOn(false);
                PrivatePrefs.getInstance(this).putBoolean("mine_tip_on", false);
            }
            EventTracker.logEvent(this, "me");
        }

        // Allowing state loss lets this run after the activity's state was saved, at the cost of
        // the change being lost if that saved state is restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Each tab click passes that tab's id to onTabReChecked.
     */
    void onTabHomeClick() {
        onTabReChecked(com.lorvotia.activity.R.id.homepage);
    }

    void onTabCircleClick() {
        onTabReChecked(com.lorvotia.activity.R.id.circle);
    }

    void onTabSaleClick() {
        onTabReChecked(com.lorvotia.activity.R.id.sale);
    }

    void onTabMineClick() {
        onTabReChecked(com.lorvotia.activity.R.id.mine);
    }

    /**
     * CLEAR_TASK together with NEW_TASK finishes the activities in the task and starts
     * HomeActivity_ as the new root, so a fresh home screen runs initView again.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, HomeActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The index waits in a static field that the new instance's initView reads and resets; its
     * switch lists the accepted values.
     */
    public static void invoke(Context context, int i) {
        invokeIndex = i;
        invoke(context);
    }

    /**
     * When the app is in the background, the home screen is started first and YeahHomeActivity is
     * started after it. The tab index travels through YeahFragment's static initialTab, which is
     * set before the start.
     */
    public static void invokeYeahPage(Context context, int index) {
        if (MyApplication.isAppBackground()) {
            invoke(context);
        }
        YeahFragment.initialTab = index;
        Intent intent = new Intent(context, YeahHomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * The sale id opens the web page and restores the previous tab's check mark, because the sale
     * tab has no fragment; lastClickTabId is left unchanged. For any other id, tapping the tab
     * that is already selected asks its fragment to scroll to the top; the mine tab has no such
     * call. The id is then recorded and switchFragment runs, even on a repeated tap.
     */
    void onTabReChecked(int checkedId) {
        if (checkedId == com.lorvotia.activity.R.id.sale) {
            if (TextUtils.isEmpty(goodStuffLink)) {
                goodStuffLink = getString(com.lorvotia.activity.R.string.new_sale_tab);
            }
            WebViewActivity.invoke(this, goodStuffLink, "");
            // 好物标签只打开网页，选中状态回到之前的标签
            if (lastClickTabId == com.lorvotia.activity.R.id.homepage) {
                homepage.setChecked(true);
            } else if (lastClickTabId == com.lorvotia.activity.R.id.circle) {
                circle.setChecked(true);
            } else if (lastClickTabId == com.lorvotia.activity.R.id.mine) {
                mine.setChecked(true);
            }
            onSaleButtonClick(this, saleButton);
        } else {
            if (lastClickTabId == checkedId) {
                BaseFragment baseFragment = null;
                if (checkedId == com.lorvotia.activity.R.id.sale) {
                    baseFragment = mSaleFragment;
                } else if (checkedId == com.lorvotia.activity.R.id.circle) {
                    baseFragment = mCircleListMineFragment;
                } else if (checkedId == com.lorvotia.activity.R.id.homepage) {
                    baseFragment = mHomeFragment;
                }
                if (baseFragment != null) {
                    baseFragment.scrollToTop();
                }
            }
            lastClickTabId = checkedId;
            switchFragment(lastClickTabId);
        }
    }

    /**
     * Runs before HomeActivity_ sets the layout and binds views, so nothing here may touch the tab
     * fields. The follow check and the hash exchange run only for a logged-in user, and the
     * exchange only when a hash exists but is not marked as new.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; onEvent receives EventMessage posts only
        // while the activity is registered.
        de.greenrobot.event.EventBus.getDefault().register(this);

        if (UserSession.getInstance(this).hasUid()) {
            // 判断关注
            reqChkUserFollow();
            if (!TextUtils.isEmpty(UserSession.getInstance(this).getHash()) && !UserSession.getInstance(this).hasNewHash()) {
                getNewHash();
            }
        }
        geGoodStufftLink();
        requestAdDialog();
    }

    /**
     * 请求好物标签页的链接
     */
    private void geGoodStufftLink() {
        Map<String, Object> params = new HashMap<String, Object>();
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getTbaUrl(), params);
        JsonRequest<GoodStuffLink> jsonRequest = new JsonRequest<GoodStuffLink>(this, url, params, GoodStuffLink.class,
                new HttpCallback<GoodStuffLink>(this) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                    }

                    @Override
                    protected void showError(int statusCode, String error) {
                        super.showError(statusCode, error);
                    }

                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void handleCreditInfo(String url, GoodStuffLink goodStuffLink) {
                        super.handleCreditInfo(url, goodStuffLink);
                        // Keeps the server's show url as the sale-tab link; the error overrides
                        // only defer to the base callback.
                        setGoodStuffLink(HomeActivity.this, goodStuffLink.getShowUrl());
                    }
                });
        // Queued through the base activity's addRequest, while the other requests go straight to
        // RequestManager under the volley tag.
        addRequest(jsonRequest);
    }

    /**
     * Exchanges the stored uid and hash for a new token. On success, the token replaces the hash
     * and the session's new-hash mark is set to "1".
     */
    private void getNewHash() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("hash", UserSession.getInstance(this).getHash());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getConvertHashUrl(), params);
        JsonRequest<NewHashToken> jsonRequest = new JsonRequest<NewHashToken>(this, url, NewHashToken.class,
                new HttpCallback<NewHashToken>(this) {

                    // The empty error overrides keep failures silent, which leaves the old hash in
                    // place.
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

                    }

                    @Override
                    protected void showError(int statusCode, String error) {

                    }

                    @Override
                    protected void handleCreditInfo(String url, NewHashToken newHashToken) {
                        super.handleCreditInfo(url, newHashToken);
                        // A missing or empty token leaves the session untouched.
                        if (newHashToken != null && !TextUtils.isEmpty(newHashToken.app_auth_token)) {
                            UserSession.getInstance(HomeActivity.this).setHash(newHashToken.app_auth_token);
                            UserSession.getInstance(HomeActivity.this).setIsNewHash("1");
                        }
                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(jsonRequest,getVolleyTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on event.type and ignores types not listed: 31 reruns the follow check, 30 syncs
     * the user, 32 and 33 report credit actions through mScoreUtil, and 1 switches tabs.
     */
    public void onEvent(EventMessage event) {
        switch (event.type) {
            case 31:
                reqChkUserFollow();
                break;
            case 32:
                mScoreUtil.reportAction(CreditNotifier.appStartAction);
                break;
            case 33:
                mScoreUtil.reportAction(CreditNotifier.threadShareAction);
                break;
            case 30:
                reqSyncUser();
                break;
            // Requires data to be the Integer id of a RadioButton in this layout. The button is
            // checked first so the tab bar matches, and then onTabReChecked switches the content.
            case 1:
                // 切换到事件指定的标签
                RadioButton rb = findViewById((Integer) event.data);
                rb.setChecked(true);
                onTabReChecked((Integer) event.data);
                break;
        }
    }


    /**
     * Sends the uid to the sync endpoint. Only the base callback handles the parsed response, and
     * errors are silent.
     */
    private void reqSyncUser() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getSyncUserUrl(), params);
        JsonRequest<CheckUserFollowBean> jsonRequest = new JsonRequest<CheckUserFollowBean>(this, url, CheckUserFollowBean.class,
                new HttpCallback<CheckUserFollowBean>(this) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

                    }

                    @Override
                    protected void showError(int statusCode, String error) {

                    }

                    @Override
                    protected void handleCreditInfo(String url, CheckUserFollowBean checkUserFollowBean) {
                        super.handleCreditInfo(url, checkUserFollowBean);
                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(jsonRequest,getVolleyTag());
    }

    /**
     * Sends the uid and hash, stores the follow flag and the followed ids from the response, then
     * posts two ShareTracker events; errors are silent.
     */
    private void reqChkUserFollow() {
        final UserSession userSession = UserSession.getInstance(this);
        if (userSession == null) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getCheckUserFollowUrl(), params);
        JsonRequest<CheckUserFollowBean> jsonRequest = new JsonRequest<CheckUserFollowBean>(this, url, CheckUserFollowBean.class,
                new HttpCallback<CheckUserFollowBean>(this) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {

                    }

                    @Override
                    protected void showError(int statusCode, String error) {

                    }

                    @Override
                    protected void handleCreditInfo(String url, CheckUserFollowBean checkUserFollowBean) {
                        super.handleCreditInfo(url, checkUserFollowBean);
                        if (checkUserFollowBean == null) {
                            return;
                        }

                        IndexTipSettings.setCheckUserFollow(HomeActivity.this, checkUserFollowBean.getUserfollow());
                        // Joins the ids into a comma list and cuts the trailing comma: ["12",
                        // "34"] builds "12,34," and stores "12,34". An empty list stores "", and a
                        // null list leaves the stored ids unchanged.
                        StringBuffer fidsBuffer = new StringBuffer("");
                        List<String> fids = checkUserFollowBean.getUserfids();
                        String cutIds = "";
                        if (fids != null) {
                            for (String id : fids) {
                                fidsBuffer.append(id);
                                fidsBuffer.append(",");
                            }
                            if (fidsBuffer.length() != 0 && fidsBuffer.lastIndexOf(",") == fidsBuffer.length() - 1) {
                                cutIds = fidsBuffer.substring(0, fidsBuffer.length() - 1);
                            }
                            FollowCircleIds.setLoginFids(HomeActivity.this, cutIds);
                        }

                        // Posted on every non-null response, even when fids is null.
                        ShareTracker.postEvent41();
                        ShareTracker.postEvent40();

                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(jsonRequest,getVolleyTag());
    }

    private void requestAdDialog(){
        if (!"com.lorvotia.activity".equals(getPackageName())) {
            return;
        }
        // The very first call only clears the flag. Ads load from the second call onward, and only
        // in the com.lorvotia.activity package.
        boolean isFirst = AppPrefs.getInstance().getBoolean("ad_home_dialog_is_first", true);
        if (isFirst) {
            AppPrefs.getInstance().putBoolean("ad_home_dialog_is_first", false);
            return;
        }

        FlashAdSlot slot = new FlashAdSlot.Builder().setPositionId("YOUR_AD_POSITION_ID").builder();
        // Load errors are ignored. A loaded ad is shown over this activity and dismisses itself
        // when clicked.
        MamaAdMangerHolder.get().createAdSource().loadFlashAd(slot, new FlashAdLoadListener() {
            @Override
            public void onError(String errCode, String errMsg) {

            }

            @Override
            public void onFlashAdLoad(final FlashAd ad) {
                ad.setInteractionListener(new FlashAd.FlashAdInteractionListener() {
                    public void onAdClicked() {
                        ad.dismiss();
                    }

                    public void onAdDismiss() {

                    }

                    public void onAdShow() {

                    }
                });
                ad.show(HomeActivity.this);
            }
        });

    }

    /**
     * Writes the sale link into the given activity; geGoodStufftLink's response callback calls it.
     */
    static void setGoodStuffLink(HomeActivity _this, String goodStuffLink) {
        _this.goodStuffLink = goodStuffLink;
    }
}
