/*
 * Lists the posts of one user, given by uid or the session user when uid is null, in an XListView.
 * requestYeahs sends a signed page request with the login uid, target uid and hash. Its callback
 * turns each YeahListBean into a MineYeahBean with day and month labels and date-header flags,
 * replacing the rows on page 1 and appending them otherwise. isSelf is set in initView; it picks
 * the adapter mode, suppresses the empty and error states, hides headers for rows labelled today,
 * and affects how openYeah maps positions. Further pages come only from the auto-load listener,
 * because onLoadMore does nothing.
 */
package cn.albevex.cityquan.fragment;

import android.view.View;

import adapter.MineYeahAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.activity.WriteYeahActivity;
import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.bean.AttachBean;
import cn.albevex.cityquan.bean.MineYeahBean;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.bean.YeahListDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MineYeahListFragment extends BaseFragment implements XListView.XListViewListener {
    /**
     * True when uid is null or equals the session uid; set in initView.
     */
    boolean isSelf;
    int page = 1;
    int perPage = 20;
    String uid;
    View loadingView;
    XListView listView;
    MineYeahAdapter adapter;
    ArrayList<MineYeahBean> yeahs;
    View emptyView;
    /**
     * Stays installed for the fragment's life, unlike the fan list, which removes and restores its
     * listener around each response.
     */
    XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            requestYeahs();
        }
    };

    private ArrayList<MineYeahBean> toMineYeahBeans(ArrayList<YeahListBean> list) {
        ArrayList<MineYeahBean> mineYeahBeans = new ArrayList<>();
        for (YeahListBean b : list) {
            MineYeahBean mineYeahBean = new MineYeahBean();
            mineYeahBean.setContent(b.getMessage());
            // Only the first attachment supplies the thumbnail; posts without attachments leave
            // img unset.
            if (b.getAttach() != null && !b.getAttach().isEmpty() && b.getAttach().get(0) != null) {
                mineYeahBean.setImg(((AttachBean) b.getAttach().get(0)).getAttachment());
            }
            mineYeahBean.setTid(b.getTid());
            // Wraps the image count in fixed label text for display.
            mineYeahBean.setImg_num("共" + b.getImg_num() + "张");
            mineYeahBean.setTime1(TimeUtils.formatDayOfMonth(b.getSend_time()));
            mineYeahBean.setTime2(TimeUtils.formatMonth(b.getSend_time()));
            // When the day label contains the character 天, the month label is cleared, so such
            // rows group by the day label alone.
            if (mineYeahBean.getTime1().contains("天")) {
                mineYeahBean.setTime2(null);
            }
            mineYeahBeans.add(mineYeahBean);
        }

        // Show the date header only on the first post of each day
        String last = "";
        // last starts empty, so the first row of every converted batch shows its header even if
        // the previous page ended on the same day. The key is time1 joined to time2. Rows keyed
        // (A,M), (A,M), (B,M) give headers true, false, true.
        for (MineYeahBean mineYeahBean : mineYeahBeans) {
            if (last.equals(mineYeahBean.getTime1() + mineYeahBean.getTime2())) {
                mineYeahBean.setShowDate(false);
            } else {
                mineYeahBean.setShowDate(true);
                last = mineYeahBean.getTime1() + mineYeahBean.getTime2();
            }
            if (isSelf) {
                // On the user's own list, rows whose day label contains 今天 never show a header,
                // overriding the grouping above.
                if (mineYeahBean.getTime1().contains("今天")) {
                    mineYeahBean.setShowDate(false);
                }
            }
        }
        return mineYeahBeans;
    }

    private void requestYeahs() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("displayorder", 0);
        params.put("page", page + "");
        // Snapshot used to drop stale responses and to roll back failed pages, as in the fan list.
        final int requestPage = page;
        params.put("pre_page", perPage + "");
        String uid = this.uid;
        // A null uid means the signed-in user's own posts.
        if (uid == null) {
            uid = UserSession.getInstance(getActivity()).getUid();
        }
        params.put("login_uid", UserSession.getInstance(getActivity()).getUid());
        params.put("uid", uid);
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadListUrl(), params);
        JsonRequest request = new JsonRequest<>(getActivity(), url, YeahListDataBean.class,
                new HttpCallback<YeahListDataBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        // Goes back one page only if no newer request changed page, and never
                        // below 1.
                        if (page == requestPage && page > 1) page--;
                        showEmptyView(1);
                    }

                    @Override
                    protected void showError(int errorCode, String errorMsg) {
                        super.showError(errorCode, errorMsg);
                        if (page == requestPage && page > 1) page--;
                        showEmptyView(2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.stopLoading();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void handleCreditInfo(String url, YeahListDataBean data) {
                        super.handleCreditInfo(url, data);
                        // The base handling runs first; only the row update is skipped for a
                        // response to a page later than the current one.
                        if (requestPage > page) return;
                        if (data == null || data.getList() == null) {
                            showEmptyView(0);
                        } else {
                            addYeahs(data.getList());
                            int len = data.getList().size();
                            if (len < perPage) {
                                // A page shorter than perPage, such as 7 of 20, marks the end of
                                // the data.
                                listView.setNoMoreView(true);
                            }
                        }

                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    public static MineYeahListFragment newInstance() {
        return new MineYeahFragment();
    }


    public static MineYeahListFragment newInstanceForUid(String uid) {
        return MineYeahFragment.newBuilder()
                .setUid(uid)
                .build();
    }


    private void addYeahs(ArrayList<YeahListBean> list) {
        // Page 1 clears the old rows, so a refresh does not duplicate them.
        if (page == 1) {
            this.yeahs.clear();
        }
        this.yeahs.addAll(toMineYeahBeans(list));
        showEmptyView(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * The own list never shows an empty or error state here; for other users, it is shown only
     * while no rows exist.
     */
    private void showEmptyView(int err) {
        if (isSelf) {
            return;
        }
        if (yeahs != null && !yeahs.isEmpty()) {
            return;
        }
        if (err > 0) {
            taskHelper.showErrorState(emptyView, err);
        } else {
            taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_carmer, getString(R.string.empty_post_yeah));
        }

    }

    /**
     * Returns false once the view is destroyed and listView is null.
     */
    @Override
    public boolean onBackPressed(int direction) {
        // Reports whether the list can still scroll in the given direction.
        return listView != null && (listView.canScrollVertically(direction));
    }

    void initView() {
        if (getActivity() instanceof UserActivity) {
            // Inside UserActivity the loading and empty views are moved up by half of
            // user_max_scroll; for example, 400 px gives a top margin of -200.
            int max_scroll = getResources().getDimensionPixelSize(R.dimen.user_max_scroll) / 2;
            ListViewUtil.applyTopMargin(loadingView, -max_scroll);
            ListViewUtil.applyTopMargin(emptyView, -max_scroll);
        }
        // The adapter is built on this exact list object, and addYeahs fills it in place.
        this.yeahs = new ArrayList<>();

        isSelf = (this.uid == null) || (this.uid.equals(UserSession.getInstance(getActivity()).getUid()));
        adapter = new MineYeahAdapter(getActivity(), yeahs, isSelf);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        listView.setAutoLoadListener(loadMoreListener);
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                requestYeahs();
            }
        });
        loadingView.setVisibility(View.VISIBLE);
        requestYeahs();
    }

    void openYeah(int position) {
        // Clicks are ignored while the inherited userVisible flag is true.
        if (userVisible) {
            return;
        }
        // With one header view, a click at list position 3 becomes 2.
        position = position - listView.getHeaderViewsCount();
        // The adapter has an extra leading "write" item when it holds more rows than the data
        if (adapter.getCount() > yeahs.size()) {
            // With a leading write item, position 0 opens the writer and position 3 opens
            // yeahs[2].
            if (position == 0) {
                EventTracker.logEvent(getActivity(), "me_wdye_fye");
                WriteYeahActivity.start(getActivity());
            } else {
                YeahDetailActivity.start(yeahs.get(position - 1).getTid(), getActivity());
            }
        } else {
            YeahDetailActivity.start(yeahs.get(position).getTid(), getActivity());
        }
    }

    /**
     * Reloads page 1 without clearing the no-more footer, unlike onRefresh.
     */
    public void refresh() {
        page = 1;
        requestYeahs();
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView xListView) {

    }

    @Override
    public void onRefresh(XListView xListView) {
        // Clears the no-more footer left by an earlier short page before reloading from page 1.
        listView.setNoMoreView(false);
        page = 1;
        requestYeahs();
    }

}
