/*
 * Shows the feed of posts from the user's followed circles. When that feed comes back empty with
 * recommendations, it instead shows a header grid of circle check boxes for the user to choose
 * from before following. loadFollowPosts sends a signed request with the uid, the followed fids
 * and a lastpost cursor. Its callback merges the requested circles into the stored ids, then
 * either fills homeBeans for the adapter and advances page, or builds the grid through
 * inflateSettingHeader and buildCircleGrid. The follow button saves the chosen fids and reloads
 * page 1, and that reply removes the header. EventBus events and onResume drive the reload flag
 * and the new-user tip bar, and the view fields must be assigned (as HomeHotFragment does) before
 * initAfterCreate runs.
 */
package cn.albevex.cityquan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.adapter.HomeFeedAdapter;
import app.popup.EventMessage;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import app.time.FollowCircleIds;
import app.time.IndexTipSettings;
import app.time.ReadHistory;

import cn.albevex.cityquan.activity.CircleAllActivity_;
import cn.albevex.cityquan.activity.LoginActivity_;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.bean.CircleBean;
import cn.albevex.cityquan.bean.HomeFollowBean;
import cn.albevex.cityquan.bean.HomeFollowListBean;
import cn.albevex.cityquan.bean.HomePageBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.BitmapCompressor;
import cn.albevex.cityquan.util.Toaster;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowCircleFragment extends BaseFragment implements XListView.XListViewListener {
    /**
     * The five view fields have package access and are never assigned in this class; they must be
     * set before initAfterCreate, since setupListView and loadFollowPosts use them without null
     * checks.
     */
    XListView listView;
    View loadingView;
    View noDataView;
    RelativeLayout tipContent;
    TextView tipText;
    private HomeFeedAdapter adapter;
    /**
     * Backing list shared with the adapter, created in onCreate and kept across view recreation; a
     * page-1 reply replaces its contents and later pages append to it.
     */
    private List<HomePageBean> homeBeans;
    /**
     * Rebuilds the header grid from circleList: removes the old rows and check boxes, adds one
     * CheckBox per circle in rows of two then three, then sizes wrapLayout to at least the list's
     * height. Needs inflateSettingHeader first so flowLayout, wrapLayout and addCircleButton
     * exist.
     */
    private void buildCircleGrid() {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int dimension = (int) getResources().getDimension(R.dimen.interest_item_margin);
        layoutParams.setMargins(0, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) getResources().getDimension(R.dimen.interest_item_height));
        layoutParams2.setMargins(dimension, dimension, dimension, dimension);
        clearCircleGrid();
        checkBoxes.clear();
        LinearLayout linearLayout2 = null;
        int nLine = 0;
        // With 7 circles, rows start at indexes 0, 2 and 5, giving rows of 2, 3 and 2 items and
        // nLine 3.
        for (int idx = 0; idx < circleList.size(); ++idx) {
            // Rows alternate between two and three items, so a new row starts at 0 and 2 of every 5
            int posInGroup = idx % 5;
            if (posInGroup == 0 || posInGroup == 2) {
                linearLayout2 = new LinearLayout(getActivity());
                linearLayout2.setLayoutParams(layoutParams);
                linearLayout2.setPadding(0, 0, 0, 0);
                linearLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
                flowLayout.addView(linearLayout2);
                ++nLine;
            }
            if (linearLayout2 == null) continue;
            CircleBean bean = circleList.get(idx);
            String city_name = bean.getCity_name();
            final CheckBox checkBox = new CheckBox(getActivity());
            checkBox.setHeight(BitmapCompressor.dpToPx(getActivity(), 80.0f));
            checkBox.setWidth(BitmapCompressor.dpToPx(getActivity(), 95.0f));
            checkBox.setButtonDrawable(android.R.color.transparent);
            // The label is cut to the first four characters; a shorter name is shown whole.
            checkBox.setText(city_name.substring(0, city_name.length() > 4 ? 4 : city_name.length()));
            checkBox.setMaxLines(1);
            checkBox.setTextSize(14.0f);
            // 17 is the value of Gravity.CENTER.
            checkBox.setGravity(17);
            checkBox.setLayoutParams(layoutParams2);
            // Each block of five circles (two rows) shares one color pair, cycling through the
            // four pairs added in onCreate: idx 7 gives (7-2)/5 = 1, pink; idx 22 gives 4 % 4 = 0,
            // red again. The lists must be non-empty and the same length, or the modulo or lookup
            // fails.
            final int colorIndex = ((idx - posInGroup) / 5) % bgResIds.size();
            checkBox.setTextColor(this.getResources().getColor((int) textColorResIds.get(colorIndex)));
            checkBox.setBackgroundResource((int) bgResIds.get(colorIndex));
            // The tag carries the CircleBean that the follow button reads back to get its fid.
            checkBox.setTag(bean);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    EventTracker.logEvent(getActivity(), "home_guanzhu_qz");
                    // Checked boxes get white text; unchecking restores the block's own text
                    // color.
                    if (button.isChecked()) {
                        checkBox.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        checkBox.setTextColor(getResources().getColor((int) FollowCircleFragment.this.textColorResIds.get(colorIndex)));
                    }
                    // Check the count of checked flags.
                    int count = 0;
                    for (CheckBox check : checkBoxes) {
                        if (check.isChecked()) {
                            ++count;
                        }
                    }
                    // The button is enabled only while at least minCircleCount (3) boxes are
                    // checked, counted over checkBoxes, so that list must hold exactly the current
                    // grid's boxes.
                    addCircleButton.setEnabled(count >= minCircleCount);
                }
            });
            checkBoxes.add(checkBox);
            linearLayout2.addView(checkBox);
        }

        ViewGroup.LayoutParams layoutParams1 = wrapLayout.getLayoutParams();
        int listHeight = listView.getHeight();
        // Before layout the list reports height 0, so the height is estimated as the screen height
        // minus two head heights and the status bar.
        if (listHeight == 0)
            listHeight = ScreenUtil.getScreenHeight(getActivity()) - ScreenUtil.dimenToPx(getActivity(), R.dimen.layout_head_height) * 2 - AndroidUtils.getStatusBarHeight(getActivity());
        listHeight--;
        // Content height is the fixed non-grid part plus, for each row, the item height and its
        // top and bottom margins. The wrap takes the larger of this and listHeight, so a short
        // grid still fills the screen. For example, 2 rows with margin 5 and item height 40 add
        // 2*(10+40) = 100.
        int wrapLayoutContentHeight = (int) (getResources().getDimension(R.dimen.interest_other_height)
                + nLine*(getResources().getDimension(R.dimen.interest_item_margin)*2+getResources().getDimension(R.dimen.interest_item_height)));
        layoutParams1.height = listHeight > wrapLayoutContentHeight ? listHeight : wrapLayoutContentHeight;
        wrapLayout.setLayoutParams(layoutParams1);
    }

    /**
     * Skips loading when homeBeans, which outlives the view, already holds posts.
     */
    private void loadIfEmpty() {
        if (homeBeans.size() == 0)
            loadFirstPage();
    }

    private void setupListView() {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPostClicked(view, (HomePageBean) parent.getAdapter().getItem(position));
            }
        });
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        // Shows the refresh result as a toast anchored to the tip text when the tip bar is
        // visible, and to the list otherwise; it is kept in tipHelper so that onDestroyView can
        // dismiss it.
        listView.setRefreshListener(new XListView.RefreshCallback() {
            @Override
            public void onRefreshResult(String str) {
                View anchor = tipContent.getVisibility() == View.VISIBLE ? tipText : listView;
                tipHelper = Toaster.create(FollowCircleFragment.this.getActivity(), anchor, str);
                tipHelper.show();
            }
        });
        adapter.notifyDataSetChanged();
    }

    private List<Integer> bgResIds = new ArrayList<Integer>();
    private List<Integer> textColorResIds = new ArrayList<Integer>();
    private List<CircleBean> circleList = new ArrayList<>();
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private Button addCircleButton;
    private LinearLayout flowLayout;
    private LinearLayout wrapLayout;
    private Toaster tipHelper;
    private View headerView;
    /**
     * Minimum number of checked circles before following is allowed; also formatted into the
     * prompt text.
     */
    private int minCircleCount = 3;
    /**
     * Inflates the recommended-circle header, binds its views, wires the follow button and adds
     * the header to the list. The response callback removes any previous header before calling
     * this.
     */
    private void inflateSettingHeader() {
        headerView =  LayoutInflater.from(getActivity()).inflate(R.layout.item_circle_setting, null);
        wrapLayout = (LinearLayout) headerView.findViewById(R.id.ll_wrap);
        flowLayout = (LinearLayout) headerView.findViewById(R.id.flow_layout);
        addCircleButton = (Button) headerView.findViewById(R.id.btn_add_circle);
        String prompt = String.format(getString(R.string.select_circle_tip), minCircleCount);
        TextView tip = ((TextView) headerView.findViewById(R.id.tv_select_tips));
        SpannableStringBuilder promptBuilder = new SpannableStringBuilder(prompt);
        // Colors characters 4 and 5 of the formatted prompt red; the prompt must be at least six
        // characters long or setSpan throws.
        promptBuilder.setSpan(new ForegroundColorSpan(Color.RED), 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tip.setText(promptBuilder);
        addCircleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(getActivity(), "home_guanzhu_finish");
                // Builds a comma-separated fid list with a trailing comma, for example "12,34,",
                // and the trailing comma is dropped before it is stored.
                StringBuffer fids = new StringBuffer("");
                for (CheckBox checkBox : checkBoxes) {
                    if (checkBox.isChecked()) {
                        CircleBean bean = (CircleBean) checkBox.getTag();
                        fids.append(bean.getFid());
                        fids.append(",");
                    }
                }
                // Returns when no box is checked.
                if (fids.length() == 0 || fids.lastIndexOf(",") != fids.length() - 1) {
                    return;
                }
                // Stores the selection as the logged-out fids; once a logged-in reply succeeds,
                // the callback merges the requested fids into the login list and clears this
                // value.
                FollowCircleIds.setLogoutFids(getActivity(), fids.substring(0, fids.length() - 1));
                // Takes the grid off the list at once; the callback clears headerView and its view
                // fields when the reply arrives.
                listView.removeHeaderView(headerView);
                // Makes the next reply with a bean post event 41.
                reloadPending = true;
                ShareTracker.postEvent10();
                loadFirstPage();
            }
        });
        listView.addHeaderView(headerView);
    }

    /**
     * Returns a HomeHotFragment, the subclass that binds this class's views and calls
     * initAfterCreate.
     */
    public static FollowCircleFragment newInstance() {
        HomeHotFragment homeHotFragment = new HomeHotFragment();
        return homeHotFragment;
    }

    /**
     * Next page to request; loadFirstPage resets it to 1, and it grows only when a reply brings
     * posts.
     */
    private int page = 1;
    public int initialPage = 1;

    private UserSession userManager;
    //新用户类型,0失效,1未登录用户,2登录后少于3个圈子
    private int newUserType;

    /**
     * Set by event type 14 and cleared by the next successful reply; onResume and refreshIfNeeded
     * reload page 1 while it is true.
     */
    public boolean needRefresh = false;

    /**
     * Runs once the views are bound: attaches the adapter and list listeners, then loads page 1 if
     * no posts are held.
     */
    public void initAfterCreate() {
        setupListView();
        loadIfEmpty();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole life and unregistered in onDestroy, so events may
        // arrive while no view exists.
        EventBus.getDefault().register(this);
        // Four background and text-color pairs that buildCircleGrid indexes together; both lists
        // must keep the same order and size.
        bgResIds.add(R.drawable.ckb_red_selector);
        bgResIds.add(R.drawable.ckb_pink_selector);
        bgResIds.add(R.drawable.ckb_blue_selector);
        bgResIds.add(R.drawable.ckb_green_selector);

        textColorResIds.add(R.color.ckb_txt_red);
        textColorResIds.add(R.color.ckb_txt_pink);
        textColorResIds.add(R.color.ckb_txt_blue);
        textColorResIds.add(R.color.ckb_txt_green);

        homeBeans = new ArrayList<HomePageBean>();
        // The adapter wraps homeBeans directly, so changes to the list appear after
        // notifyDataSetChanged.
        adapter = new HomeFeedAdapter(getActivity(), homeBeans, null);
        userManager = UserSession.getInstance(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the check boxes of the destroyed view, which would otherwise still count toward
        // the follow button's total.
        checkBoxes.clear();
        if (tipHelper != null)
            tipHelper.dismissNow();
    }

    // ===========================================================
    // Event call
    // ===========================================================

    public void onEvent(EventMessage event) {
        // EventBus dispatches here by the onEvent method name: type 14 marks the feed for reload
        // on the next resume, and type 41 re-evaluates the tip bar.
        switch (event.type) {
            case 14:
                needRefresh = true;
                break;
            case 41:
                updateNewUserTip();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onNewUserTipClick() {
        // Type 1 opens login and type 2 opens the full circle list. Each stores "1" for its tip,
        // which updateNewUserTip treats as dismissed; type 0 does nothing.
        if (newUserType == 1) {
            EventTracker.logEvent(getActivity(), "newuser_login");
            Intent intent = new Intent(getActivity(), LoginActivity_.class);
            startActivity(intent);
            IndexTipSettings.setLoginTip(getActivity(), "1");
        } else if (newUserType == 2) {
            EventTracker.logEvent(getActivity(), "newuser_quan");
            Intent intent = new Intent(getActivity(), CircleAllActivity_.class);
            startActivity(intent);
            IndexTipSettings.setFollowMoreTip(getActivity(), "1");
        }
    }

    // ===========================================================
    // Fragment lifecycle
    // ===========================================================

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluates the tip on each return, for example after logging in from it, then reloads
        // if a reload was flagged.
        updateNewUserTip();
        refreshIfNeeded();
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    public void onNoDataRetry() {
        noDataView.setVisibility(View.GONE);
        loadFirstPage();
    }

    public void onPostClicked(View v, HomePageBean homePageBean) {
        EventTracker.logEvent(getActivity(), "home_guanzhu_post");
        // The click is logged before this check; a null item, such as a header row, opens nothing.
        if (homePageBean == null)
            return;
        PostDetailActivity.invoke(getActivity(), homePageBean.getTid(), homePageBean.getSite());
        // Marks the post read and selects its title view, so the row shows the read state at once.
        ReadHistory.getInstance().markTidRead(homePageBean.getTid());
        v.findViewById(R.id.tv_title).setSelected(true);
    }

    /**
     * Load default posts again as page 1 if needed
     */
    public void refreshIfNeeded() {
        // Shows the pull-refresh indicator, then reloads page 1; needRefresh stays true until a
        // successful reply clears it.
        if (needRefresh) {
            listView.startRefresh();
            loadFirstPage();
        }
    }

    public void clearCircleGrid() {
        // flowLayout is null before the header is first inflated and after a reply drops it.
        if (flowLayout != null && flowLayout.getChildCount() > 0) {
            flowLayout.removeViews(0, flowLayout.getChildCount());
        }
    }

    // Load first page
    private void loadFirstPage() {
        // A page-1 request with state 0 uses the newest held post's lastpost as its cursor, and
        // its reply replaces the whole list.
        page = 1;
        loadFollowPosts(0);
    }

    /**
     * Set when the user follows circles from the grid; the next successful reply clears it and
     * posts the reload event.
     */
    private boolean reloadPending;
    /**
     * refreshState 0 means a refresh and 1 means a load-more. Sends one signed request for 20
     * posts; the callback applies the reply only if page has not changed since the request was
     * sent.
     */
    private void loadFollowPosts(final int refreshState) {
        // The full-screen loader shows only when no posts are held; otherwise the list's own
        // indicators show progress.
        loadingView.setVisibility(homeBeans.size() == 0 ? View.VISIBLE : View.GONE);
        boolean loggedBefore = userManager.hasUid();
        // The cursor is "0" when nothing is held, the first item's lastpost on refresh, and the
        // last item's lastpost on load-more.
        String lastpost = "0";
        if (homeBeans.size() > 0) {
            if (refreshState == 0 && homeBeans.get(0) != null) {
                lastpost = homeBeans.get(0).getLastpost();
            } else if (refreshState == 1 && homeBeans.get(homeBeans.size() - 1) != null) {
                lastpost = homeBeans.get(homeBeans.size() - 1).getLastpost();
            }
        }

        // The flag passed is true when no uid is held; the callback reuses the returned value to
        // merge into the login list.
        String loggedFids = FollowCircleIds.getFollowFids(getActivity(), !loggedBefore);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userManager.getUid());
        params.put("fid", loggedFids);
        params.put("lastpost", lastpost);
        params.put("page", page);
        // Captured to detect a stale reply: if a refresh resets page to 1 while a load-more for
        // page 3 is pending, the late page-3 reply leaves the list alone.
        final int requestPage = page;
        params.put("limit", 20);
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getRecommendForumThreadListUrl(), params);
        JsonRequest<HomeFollowListBean> jsonObjectRequest = new JsonRequest<HomeFollowListBean>(getActivity(), url, HomeFollowListBean.class, new HttpCallback<HomeFollowListBean>(getActivity()) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorPos) {
                // Errors show the no-data view only when the list is empty, so any existing posts
                // stay visible.
                if (homeBeans.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                listView.stopLoading();
                super.showErrorMsg(url, errorPos);
            }

            @Override
            protected void showError(int code, String message) {
                if (homeBeans.size() == 0) {
                    noDataView.setVisibility(View.VISIBLE);
                }
                listView.stopLoading();
                super.showError(code, message);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            protected void handleCreditInfo(String url, HomeFollowListBean bean) {
                super.handleCreditInfo(url, bean);
                // A null bean or a stale page skips every list change, but the refresh or
                // load-more indicator is still stopped below.
                if (bean != null && requestPage == page) {
                    // Store the requested circles in the logged-in list and clear the logged-out selection
                    if (loggedBefore) {
                        // A fid value of "0" is not merged into the login list.
                        if (!"0".equals(loggedFids)) {
                            String loginIds = FollowCircleIds.getLoginFids(FollowCircleFragment.this.getActivity());
                            String lidTemp = FollowCircleIds.joinIds(loggedFids, loginIds);
                            FollowCircleIds.setLoginFids(FollowCircleFragment.this.getActivity(), lidTemp);
                        }
                        FollowCircleIds.setLogoutFids(FollowCircleFragment.this.getActivity(), "");
                    }

                    // Either flag causes one event post, and both flags are cleared together.
                    if (reloadPending || needRefresh) {
                        reloadPending = false;
                        needRefresh = false;
                        ShareTracker.postEvent41();
                    }
                    if (page == 1)
                        homeBeans.clear();

                    // Every applied reply drops the grid header and its views; if the feed is
                    // still empty, a fresh header is inflated below.
                    if (headerView != null) {
                        listView.removeHeaderView(headerView);
                        headerView = null;
                        wrapLayout = null;
                        flowLayout = null;
                        addCircleButton = null;
                    }

                    List<HomeFollowBean> postList = bean.getThread();
                    if (postList != null && !postList.isEmpty()) {
                        List<HomePageBean> list = new ArrayList<HomePageBean>();
                        for (HomeFollowBean homeFollowBean : postList) {
                            HomePageBean homePageBean = new HomePageBean();
                            homePageBean.saveFromBean(homeFollowBean);
                            list.add(homePageBean);
                        }
                        homeBeans.addAll(list);
                        // The page advances only when posts arrive, so an empty reply asks for the
                        // same page next time.
                        page = page + 1;
                        listView.setPullLoadEnable(true);
                        listView.setPullRefreshEnable(true);
                    } else {
                        // With no posts, recommended circles are shown if there are any; in either
                        // case the list shows its no-more footer.
                        List<CircleBean> recommend = bean.getRecommend();
                        if (StringUtils.isNotEmptyList(recommend)) {
                            inflateSettingHeader();
                            circleList.clear();
                            circleList.addAll(recommend);
                            buildCircleGrid();
                        }
                        listView.setNoMoreView(true);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

                if (refreshState == 0) {
                    listView.stopRefresh();
                } else {
                    listView.stopLoadMore();
                }

                // While the grid is the only content, pull refresh and load-more stay off, so the
                // user must follow circles first.
                if (circleList.size() != 0 && homeBeans.size() == 0) {
                    listView.setPullLoadEnable(false);
                    listView.setPullRefreshEnable(false);
                }
            }

        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest, getRequestTag());
    }

    /**
     * Grows wrapLayout to cover the list plus the tip bar, so the grid still fills the screen once
     * the tip bar hides. It never shrinks the wrap, and it returns if the header or the views are
     * absent.
     */
    private void fitWrapToList() {
        if (wrapLayout == null || listView == null || tipContent == null) {
            return;
        }
        // For example, a list height of 1200 and a tip height of 80 give 1279.
        int desireHeight = listView.getHeight()-1 + tipContent.getHeight();
        if (wrapLayout.getHeight() < desireHeight) {
            ViewGroup.LayoutParams layoutParams = wrapLayout.getLayoutParams();
            layoutParams.height = desireHeight;
            wrapLayout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Tip type 1 applies when no uid is held and the login tip was not dismissed. Type 2 applies
     * when logged in, the follow-more tip was not dismissed and fewer than three login fids are
     * stored. Otherwise the type is 0.
     */
    private void updateNewUserTip() {
        String tip = "";
        newUserType = 0;
        if (!UserSession.getInstance(getActivity()).hasUid()) {
            if (!"1".equals(IndexTipSettings.getLoginTip(getActivity()))) {
                tip = getString(R.string.index_follow_login_tip);
                newUserType = 1;
            }
        } else {
            if (!"1".equals(IndexTipSettings.getFollowMoreTip(getActivity()))) {
                String loginFids = FollowCircleIds.getLoginFids(getActivity());
                // An empty fid string splits into one element, so it still counts as fewer than
                // three.
                String[] arr = loginFids.split(",");
                if (arr == null || arr.length < 3) {
                    tip = getString(R.string.index_follow_more_circle_tip);
                    newUserType = 2;
                }
            }
        }
        if (tipContent != null) {
            if (newUserType == 0) {
                // The wrap needs to grow by the freed height only when a visible bar is being
                // hidden.
                if (tipContent.getVisibility() == View.VISIBLE) {
                    fitWrapToList();
                }
                tipContent.setVisibility(View.GONE);
            } else {
                tipContent.setVisibility(View.VISIBLE);
                tipText.setText(tip);
            }
        }
    }

    @Override
    public void onRefresh(XListView view) {
        // A pull-down refresh restarts at page 1.
        loadFirstPage();
    }

    @Override
    public void onLoadMore(XListView view) {
        // Load-more keeps the current page and uses the oldest held post's cursor.
        loadFollowPosts(1);
    }
}
