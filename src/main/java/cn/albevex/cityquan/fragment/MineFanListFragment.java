/*
 * Pages either the followed-users list (type 0) or the fans list (any other type) from the server
 * into an XListView. page holds the 1-based page last asked for: refresh sets it to 1, while
 * load-more and auto-load add one. requestFans sends a signed request carrying the session uid and
 * hash. Its callback compares its own page snapshot with the current page so that late responses
 * are dropped and failed pages are rolled back. addFans replaces the rows on page 1 and appends
 * them otherwise. setupList must run before any request, because the callback writes into fans and
 * adapter.
 */
package cn.albevex.cityquan.fragment;

import android.view.View;

import app.adapter.MineFanAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.MineFanBean;
import cn.albevex.cityquan.bean.MineFanDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MineFanListFragment extends BaseFragment implements XListView.XListViewListener {
    /**
     * 0 chooses the attentions URL and the sheep empty image; any other value chooses the fans URL
     * and the people image.
     */
    int type;
    int page = 1;
    int perPage = 20;
    View loadingView;
    XListView listView;
    MineFanAdapter adapter;
    View emptyView;
    ArrayList<MineFanBean> fans;
    /**
     * onFinish clears this listener and each non-stale successful response sets it again, so it is
     * absent while a request's callback has finished without data being applied.
     */
    XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            requestFans();
        }
    };

    private void requestFans() {
        UserSession us = UserSession.getInstance(getActivity());
        // With no session object, no request is sent and the loading state is left as it is.
        if (us == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", us.getUid());
        params.put("hash", us.getHash());
        params.put("page", page + "");
        // Snapshot of the page this request is for. If page 3 is requested and a refresh then sets
        // page to 1, the late page-3 response has requestPage 3 > page 1 and is ignored.
        final int requestPage = page;
        params.put("perpage", perPage + "");
        String url = (type == 0) ? UrlConstants.getMyAttentionsListUrl() : UrlConstants.getMyFansListUrl();
        url = RequestParamUtils.buildSignedUrl(url, params);
        JsonRequest request = new JsonRequest<>(getActivity(), url, MineFanDataBean.class,
                new HttpCallback<MineFanDataBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        // Rolls back only if no newer request moved page, and never below 1. If
                        // load-more to page 2 fails, page returns to 1, so the next load-more asks
                        // for page 2 again.
                        if (page == requestPage && page > 1) page--;
                        // Error state 1 marks a server error message and state 2 any other
                        // failure; showEmptyView shows either one only while the list is empty.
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
                        listView.setAutoLoadListener(null);
                    }

                    @Override
                    protected void handleCreditInfo(String url, MineFanDataBean data) {
                        // Drops responses for a page later than the current one, and skips
                        // reinstalling the auto-load listener for them.
                        if (requestPage > page) return;
                        listView.setAutoLoadListener(loadMoreListener);
                        super.handleCreditInfo(url, data);
                        // A missing body or list is treated as the end of the data.
                        if (data == null || data.getList() == null) {
                            showEmptyView(0);
                            listView.setNoMoreView(true);
                        } else {
                            addFans(data.getList());
                            int len = data.getList().size();
                            // A short page ends paging. With perPage 20, a page of 13 rows shows
                            // the no-more footer.
                            if (len < perPage) {
                                listView.setNoMoreView(true);
                            }
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    public static MineFanListFragment newInstance(int type) {
        return MineFanFragment.newBuilder().setType(type).build();
    }

    private void addFans(ArrayList<MineFanBean> list) {
        // Page 1 replaces the old rows, so a refresh does not duplicate them.
        if (page == 1) {
            fans.clear();
        }
        fans.addAll(list);
        // Called with 0 after the rows are added: it does nothing when rows exist and shows the
        // empty state when page 1 came back empty.
        showEmptyView(0);
        adapter.notifyDataSetChanged();
    }

    private void showEmptyView(int err){
        // Existing rows always win over an empty or error state, so a failed load-more keeps the
        // list visible.
        if (fans != null && !fans.isEmpty()) {
            return;
        }
        if (err > 0) {
            taskHelper.showErrorState(emptyView, err);
        } else {
            if (type == 0) {
                taskHelper.showEmptyState(emptyView, R.mipmap.mo_sheep, R.string.empty_attention);
            } else {
                taskHelper.showEmptyState(emptyView, R.mipmap.mo_people, R.string.empty_attention_other);
            }
        }
    }

    /**
     * Creates the shared fans list that the adapter displays. Later code clears and fills that
     * same list in place, so replacing it would disconnect the adapter.
     */
    void setupList() {
        fans = new ArrayList<>();
        adapter = new MineFanAdapter(getActivity(), fans);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(loadMoreListener);
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry repeats the current page without changing page.
                loadingView.setVisibility(View.VISIBLE);
                requestFans();
            }
        });
    }

    void initView() {
        setupList();
        requestFans();
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Manual load-more uses the same page increment as auto-load.
        page++;
        requestFans();
    }

    @Override
    public void onRefresh(XListView xListView) {
        // Resets to the first page, and addFans then replaces all rows.
        page = 1;
        requestFans();
    }
}
