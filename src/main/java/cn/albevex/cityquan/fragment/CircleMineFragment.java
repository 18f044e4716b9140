/*
 * Shows the user's followed circles and a list of recommended circles in one pull-to-refresh list,
 * and lets the user follow, unfollow and open them. loadCircles fetches both lists, refills
 * followList and recommendList in place and notifies the adapter; attention and cancelAttention
 * move single circles between the lists after the server confirms. The needsRefresh flag links the
 * event bus to the lifecycle: an event sets it, onResume or a visibility change triggers a reload,
 * and a successful reload clears it. A one-line login tip, a guide popup and a refresh-result
 * toast are layered over the list and dismissed on the matching lifecycle callbacks.
 */
package cn.albevex.cityquan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.albevex.cityquan.activity.CircleAllActivity_;
import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.SearchActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.activity.YeahHomeActivity;
import cn.albevex.cityquan.adapteritem.CircleListItemView;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.CircleMineBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

import app.adapter.CircleListAdapter2;
import app.popup.BannerClickHandler;
import app.popup.EventMessage;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import tip.MovedPopup;
import popup.SaleTipPopup;
import app.time.FollowCircleIds;
import app.time.IndexTipSettings;
import app.user.UserSession;

@EFragment(R.layout.fragment_circle)
public class CircleMineFragment extends BaseFragment
        implements CircleListItemView.CircleItemClickListener, XListView.XListViewListener {

    /**
     * Called through EventBus once onCreate has registered this fragment; type 10 only marks the
     * data as stale, and the reload happens later in refreshIfNeeded. Every other type is ignored.
     */
    public void onEvent(EventMessage event) {
        switch (event.type) {
            case 10: // 我的圈子 数据需要刷新
                needsRefresh = true;
                break;
            default:
                break;
        }
    }
    /**
     * 是否需要刷新
     */
    public boolean needsRefresh = false;

    /**
     * Made visible by loadCircles' error callbacks only when both lists are empty, and hidden
     * again by reloadAfterLogin.
     */
    @ViewById(R.id.errorView)
    View errorView;

    @ViewById(R.id.listView)
    XListView listView;

    /**
     * Built in onCreate with followList and recommendList; click handling below maps adapter
     * positions with follow entries first, then recommend entries.
     */
    private CircleListAdapter2 adapter;
    /**
     * Both lists are only cleared and refilled, never reassigned, so their contents after each
     * change are handed on through notifyDataSetChanged rather than by setting new lists.
     */
    private List<CircleBean> followList, recommendList;
    private LoadDialog loadDialog2;
    /**
     * Holds the guide popup only while it is showing; its dismiss listener and onStop both set it
     * back to null.
     */
    private SaleTipPopup popupWindow;
    /**
     * Kept so onDestroyView can dismiss a refresh-result toast that is still on screen once the
     * view is gone.
     */
    private Toaster popupHelper = null;

    @ViewById(R.id.emptyView)
    View emptyView;
    // 一句话提示栏
    @ViewById(R.id.tip_layout)
    RelativeLayout tipLayout;
    @ViewById(R.id.tip_text)
    TextView tipText;

    /**
     * Supplies uid and hash for every request; hasUid decides whether the tip bar is shown and
     * whether followed ids are merged after a load.
     */
    UserSession userManager;

    public static CircleMineFragment newInstance() {
        return new CircleMineFragment_();
    }

    /**
     * Clears any earlier error state before reloading, since loadCircles only ever sets errorView
     * to visible.
     */
    public void reloadAfterLogin() {
        errorView.setVisibility(View.GONE);

        loadCircles();
    }

    public void openAllCircles() {
        EventTracker.logEvent(getActivity(), "yangq_tjqz");
        Intent intent = new Intent(getActivity(), CircleAllActivity_.class);
        startActivity(intent);
    }

    public void openSearch() {
        EventTracker.logEvent(getActivity(), "yangq_search");

        SearchActivity.invoke(getActivity());
    }

    /**
     * Storing "1" as the login tip makes onResume hide the tip bar from then on, even before a
     * login completes.
     */
    public void goToLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity_.class);
        startActivity(intent);

        IndexTipSettings.setLoginTip(getActivity(), "1");
    }

    /**
     * Registration here is paired with unregistering in onDestroy, so events arriving while the
     * view is destroyed still set needsRefresh. The lists are created before the adapter because
     * the adapter is constructed with them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        loadDialog2 = new LoadDialog(getActivity());
        followList = new ArrayList<CircleBean>();
        recommendList = new ArrayList<CircleBean>();

        userManager = UserSession.getInstance(getActivity());

        adapter = new CircleListAdapter2(this, followList, recommendList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (popupHelper != null) {
            popupHelper.dismissNow();
        }
    }

    /**
     * The tip bar shows only when there is no uid and the stored login tip is not "1"; for
     * example, after goToLogin has stored "1" it stays hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (UserSession.getInstance(getActivity()).hasUid()
                || "1".equals(IndexTipSettings.getLoginTip(getActivity()))) {
            tipLayout.setVisibility(View.GONE);
        } else {
            tipLayout.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.circle_mine_long_tip));
        }

        refreshIfNeeded();
    }

    /**
     * Starts the list's refresh indicator before loading; the flag is not cleared here, only after
     * a successful response, so a failed load retries on the next resume or visibility change.
     */
    private void refreshIfNeeded() {
        if (needsRefresh) {
            listView.startRefresh();
            loadCircles();
        }
    }

    /**
     * Skips the request when data is already held, for example when the view is rebuilt while the
     * fragment keeps its lists.
     */
    private void loadIfEmpty() {
        if (followList.size() == 0 && recommendList.size() == 0) {
            loadCircles();
        }
    }

    /**
     * Dismissing the popup here, rather than relying only on its dismiss listener, guarantees the
     * field is null once the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * The list is wired before the first load so the load's result has an adapter to notify.
     */
    @AfterViews
    public void initViews() {
        setupListView();
        loadIfEmpty();
        if (getView() == null) {
            return;
        }
        // The guide popup is positioned within this root group, captured once so the listener
        // below can reuse it.
        final View rootGroup = getView().findViewById(R.id.root_group);
        // 注册 "移动到圈子" 指导层 回调
        adapter.setListener(new CircleListAdapter2.CircleItemListener() {
            @Override
            public void onGuideShow(View v) {
                // resumed comes from the base class; while it is false no guide popup is created.
                if (!resumed) {
                    return;
                }
                // The vertical offset is header height plus the tip bar height plus 30dp; with a
                // 48px header, the tip bar gone and 30dp equal to 90px, the offset is 138px.
                int h = 0;
                if (View.GONE == tipLayout.getVisibility()) {
                    h = 0;
                } else {
                    h = tipLayout.getHeight();
                }
                int offset = getResources().getDimensionPixelSize(R.dimen.layout_head_height);
                int padding = AndroidUtils.dpToPx(getActivity(), 30.0F);
                // createMovedPopup may return null, so the field is checked before listeners are
                // attached.
                popupWindow = createMovedPopup(getActivity(), v, rootGroup, offset + h + padding);

                if(popupWindow == null){
                    return;
                }
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        popupWindow = null;
                    }
                });
                // Tapping the tip behaves exactly like tapping the special item, reusing this
                // listener's onItemClick.
                popupWindow.setOnTipClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClick(v);
                    }
                });
            }

            // Also invoked by the list's item click handler for circles whose youye value is "1".
            @Override
            public void onItemClick(View v) {
                EventTracker.logEvent(getActivity(), "youye");

                Intent intent = new Intent(getActivity(), YeahHomeActivity.class);
                startActivity(intent);
            }

        });
    }

    /**
     * Shows the tip only when the stored flag reads true, and otherwise returns null, which
     * callers must check. On dismiss the flag is stored as false so the tip is not shown again.
     */
    public static SaleTipPopup createMovedPopup(Context context, View anchor, View rootGroup, int offset) {
        final Context appContext = context;
        PrivatePrefs.getInstance(appContext).putBoolean("yeah_moved_popup_on", false);
        if (PrivatePrefs.getInstance(appContext).getBooleanOrDefault("yeah_moved_popup_on", true)) {
            SaleTipPopup popup = new MovedPopup(context, offset);
            popup.showAt(rootGroup, anchor);
            final PrivatePrefs prefs = PrivatePrefs.getInstance(appContext);
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    prefs.putBoolean("yeah_moved_popup_on", false);
                }
            });
            return popup;
        } else {
            return null;
        }
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    /**
     * A change of visibility also triggers a pending reload, so stale data is refreshed when the
     * page becomes visible as well as on resume.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 对于可见性影响到的逻辑进行监听
        refreshIfNeeded();
    }

    /**
     * Intentionally left empty because pull-to-load-more is disabled in setupListView.
     */
    @Override
    public void onLoadMore(XListView view) {
    }

    @Override
    public void onRefresh(XListView view) {
        loadCircles();
    }

    /**
     * The footer button opens the full circle list; the footer sits after both data sections, so
     * clicks on it fall outside the data range checked below.
     */
    private void setupListView() {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_circle_list_mine, null);
        ((Button) footer.findViewById(R.id.btnGetMoreCircle)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventTracker.logEvent(getActivity(), "yangq_gdqz");

                openAllCircles();
            }
        });

        listView.addFooterView(footer);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Only pull-to-refresh stays active; onRefresh reloads both lists.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Adapter adapter = parent.getAdapter();
                // The view type decides eligibility, so recommended circles and the special youye
                // "1" entry never offer the unfollow dialog.
                int viewType = adapter.getItemViewType(position);
                // 只有我的圈子下的item可以取消关注
                if (viewType == CircleListAdapter2.VIEW_TYPE_MINE) {
                    final CircleBean circle = (CircleBean) adapter.getItem(position);
                    if (circle != null && !"1".equals(circle.getYouye())) {
                        PopupButtonsDialog dialog = new PopupButtonsDialog(getActivity());
                        dialog.setCancelButton("返回");
                        dialog.setNegativeButton(R.string.cancel_attention, new View.OnClickListener() {
                            public void onClick(View v) {
                                // When checkLogin returns true the action stops, so
                                // cancelAttention runs only when it returns false.
                                if (BannerClickHandler.checkLogin(getActivity())) {
                                    return;
                                }
                                cancelAttention(circle);
                            }
                        });
                        dialog.show();
                        // Returning true consumes the long press so no normal click follows; false
                        // lets the click handler run.
                        return true;
                    }
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventTracker.logEvent(getActivity(), "yangq_read");

                // Positions include header views, so they are shifted first. With one header, two
                // followed and three recommended circles, raw position 3 becomes 2, which is not
                // below followList.size(), so recommendList.get(0) is opened; raw positions of 6
                // or more hit the footer and are ignored.
                if (position < listView.getHeaderViewsCount()) {
                    return;
                }
                position -= listView.getHeaderViewsCount();
                if (position >= followList.size() + recommendList.size()) {
                    return;
                }
                CircleBean selectCircle;
                if (followList.size() > position) { // 如果点击的是【我的圈子】栏
                    selectCircle = followList.get(position);
                } else {
                    selectCircle = recommendList.get(position - followList.size());
                }

                // Circles with youye "1" are routed to the adapter's listener instead of a circle
                // page; city_attribute "0" opens the posts list by fid, "1" opens the redirect URL
                // in a web view, and any other value does nothing.
                if ("1".equals(selectCircle.getYouye())) {
                    CircleListAdapter2.CircleItemListener l = adapter.getListener();
                    if (l != null) {
                        l.onItemClick(view);
                    }
                } else {
                    if ("0".equals(selectCircle.getCity_attribute())) {
                        CirclePostsListActivity.invoke(getActivity(), selectCircle.getFid(), null);
                    } else if ("1".equals(selectCircle.getCity_attribute())) {
                        WebViewActivity.invoke(getActivity(), selectCircle.getRedirect(), selectCircle.getCity_name());
                    }
                }
            }
        });

        // Each refresh result replaces popupHelper, so only the latest toast is dismissed in
        // onDestroyView.
        listView.setRefreshListener(new XListView.RefreshCallback() {
            @Override
            public void onRefreshResult(String message) {

                popupHelper = Toaster.create(getActivity(), listView, message);

                popupHelper.show();
            }
        });
    }

    /**
     * The clicked circle is looked up in recommendList with indexOf, so it matches by equals; a
     * circle not found there is ignored.
     */
    @Override
    public void onFollowClick(CircleBean circle) {
        if (BannerClickHandler.checkLogin(getActivity())) {
            return;
        }
        int pos = recommendList.indexOf(circle);
        if (pos >= 0) {
            attention(recommendList.get(pos));
        }
    }

    /**
     * Removes the circle locally only after the server call succeeds; on failure the list is
     * unchanged and only the loading dialog is closed in onFinish.
     */
    private void cancelAttention(final CircleBean circle) {
        loadDialog2.show();
        loadDialog2.setMessage("取消中");

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userManager.getUid());
        params.put("hash", userManager.getHash());
        params.put("fid", circle.getFid());

        // Unlike loadCircles, this builds the URL with buildUrlWithToken and also passes params to
        // the request.
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserDeleteForumUrl(), params);
        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(getActivity(), url, params, BaseBean.class,
                new HttpCallback<BaseBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                    }

                    @Override
                    protected void showError(int type, String error) {
                        super.showError(type, error);
                    }

                    @Override
                    public void onFinish() {
                        loadDialog2.dismiss();
                        super.onFinish();
                    }

                    @Override
                    protected void handleCreditInfo(String url, BaseBean t) {
                        super.handleCreditInfo(url, t);

                        ToastUtil.showStringResToast(R.string.cancel_attention_success);
                        EventTracker.logEvent(getActivity(), "yangq_quguan");

                        // Only followList changes; the removed circle is not added to
                        // recommendList until the next full load.
                        followList.remove(circle);
                        adapter.notifyDataSetChanged();
                        // 发出 我的圈子 数据变化消息
                        ShareTracker.postEvent31();
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * The empty view is shown during loading only when there is no data at all; onFinish hides it
     * whatever the result.
     */
    private void loadCircles() {
        emptyView.setVisibility(followList.size() == 0 && recommendList.size() == 0 ? View.VISIBLE : View.GONE);

        final boolean loggedIn = userManager.hasUid();
        // The flag passed is !loggedIn, so the id set read differs for guests and logged-in users;
        // ids is captured so the success handler merges exactly what was sent.
        final String ids = FollowCircleIds.getFollowFids(getActivity(), !loggedIn);

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userManager.getUid());
        params.put("hash", userManager.getHash());
        params.put("fid", ids);

        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getRecommendForumUrl(), params);
        JsonRequest<CircleMineBean> request = new JsonRequest<CircleMineBean>(getActivity(), url, CircleMineBean.class,
                new HttpCallback<CircleMineBean>(getActivity()) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        // The error view appears only when nothing is displayed; with data already
                        // shown, only the default error message from the superclass appears.
                        if (followList.size() == 0 && recommendList.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                        super.showErrorMsg(url, errorMsg);
                    }

                    @Override
                    protected void showError(int type, String error) {
                        if (followList.size() == 0 && recommendList.size() == 0) {
                            errorView.setVisibility(View.VISIBLE);
                        }
                        super.showError(type, error);
                    }

                    @Override
                    public void onFinish() {
                        emptyView.setVisibility(View.GONE);
                        // Stopping the refresh in onFinish, which runs for success and failure,
                        // ensures the pull indicator never stays stuck.
                        listView.stopRefresh();

                        super.onFinish();
                    }

                    @Override
                    protected void handleCreditInfo(String url, CircleMineBean mine) {
                        super.handleCreditInfo(url, mine);

                        // A null body leaves the lists and needsRefresh untouched, so the next
                        // resume tries again.
                        if (mine == null) {
                            return;
                        }

                        // For a logged-in user the sent ids are merged into the stored login ids,
                        // skipped when ids is "0", and the stored logout ids are then emptied.
                        if (loggedIn) {
                            if (!"0".equals(ids)) {
                                String originalFids = FollowCircleIds.getLoginFids(getActivity());
                                String newFids = FollowCircleIds.joinIds(ids, originalFids);
                                FollowCircleIds.setLoginFids(getActivity(), newFids);
                            }

                            FollowCircleIds.setLogoutFids(getActivity(), "");
                        }

                        // The flag is cleared only here, after a successful response, and the
                        // change is broadcast once.
                        if (needsRefresh) {
                            needsRefresh = false;
                            // 通知 消息更新
                            ShareTracker.postEvent31();
                        }

                        // Both lists are cleared before refilling so the response fully replaces
                        // the old data; a null follow or recommend part leaves that section empty.
                        followList.clear();
                        recommendList.clear();

                        List<CircleBean> follow = mine.getFollow();
                        if (follow != null) {
                            followList.addAll(follow);
                        }
                        List<CircleBean> recommend = mine.getRecommend();
                        if (recommend != null) {
                            recommendList.addAll(recommend);
                        }
                        // This null check guards a late response; onCreate normally sets the
                        // adapter first.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * Follows one recommended circle; like cancelAttention, the lists change only after the server
     * succeeds, while the loading dialog closes in onFinish in both cases.
     */
    private void attention(final CircleBean circle) {
        loadDialog2.show();

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", userManager.getUid());
        params.put("hash", userManager.getHash());
        params.put("fid", circle.getFid());
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserAddForumUrl(), params);

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(getActivity(), url, params, BaseBean.class,
                new HttpCallback<BaseBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                    }

                    @Override
                    protected void showError(int type, String error) {
                        super.showError(type, error);
                    }

                    @Override
                    public void onFinish() {
                        loadDialog2.dismiss();
                        super.onFinish();
                    }

                    @Override
                    protected void handleCreditInfo(String url, BaseBean t) {
                        super.handleCreditInfo(url, t);

                        // The circle is appended to the end of followList and removed from
                        // recommendList by equals, moving it between the two sections without a
                        // full reload.
                        followList.add(circle);
                        int pos = recommendList.indexOf(circle);
                        if (pos >= 0&&pos<recommendList.size()) {
                            recommendList.remove(pos);
                        }

                        ToastUtil.showStringResToast(R.string.attention_success);
                        EventTracker.logEvent(getActivity(), "yangq_guanzhu");

                        adapter.notifyDataSetChanged();
                        // 发出 我的圈子 数据变化消息
                        ShareTracker.postEvent31();
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

}
