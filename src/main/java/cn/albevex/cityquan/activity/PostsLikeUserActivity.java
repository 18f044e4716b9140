/*
 * Lists, page by page, the users who praised a thread, identified by the tid and site extras that
 * invoke puts on the launching intent. page and pageSize drive each request: load-more and
 * auto-load advance page, pull-to-refresh resets it to 1, and showResult merges each answer into
 * the fans list the adapter shows. Each praise entry is converted to a MineSearchFanBean for
 * FanListAdapter. Errors and empty results are shown in noDataView through erroeMessageUtil, whose
 * retry reloads the current page.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.FanListAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.MineSearchFanBean;
import cn.albevex.cityquan.bean.YeahPraiseBean;
import cn.albevex.cityquan.bean.YeahPraiseListBean;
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

public class PostsLikeUserActivity extends SwipeActivity implements XListView.XListViewListener {

    XListView listView;
    TextView titleView;

    /**
     * 1-based index of the page last requested; pageSize is sent as prepage and also decides when
     * the list has reached its end.
     */
    private int page = 1;
    private int pageSize = 20;
    private ArrayList<MineSearchFanBean> fans;
    private FanListAdapter adapter;

    public void initView() {
        titleView.setText(R.string.yeah_loves_activity);
        // headLayout is already bound when this runs; scrollToTop below delegates to
        // ListViewUtil.scrollToTop on the list.
        ListViewUtil.bindDoubleTapToTop(headLayout, this);
        setupList();
        loadList();
    }

    View noDataView;

    View loadingView;

    View headLayout;

    public void onBack() {
        finish();
    }

    public static void invoke(Context context, String tid, String site) {
        // Starts PostsLikeUserActivity_, which binds the views; loadList reads tid and site back
        // from this intent.
        Intent intent = new Intent(context, PostsLikeUserActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("site", site);
        context.startActivity(intent);
    }

    void setupList() {
        // Starts over at page 1 with a fresh list behind a new adapter.
        page = 1;
        fans = new ArrayList<>();
        adapter = new FanListAdapter<>(this, fans);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(autoLoadListener);
        // Retry reloads the current page, which showResult has already stepped back after a failed
        // later page.
        erroeMessageUtil.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadList();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLoadMore(XListView view) {
        // page is advanced before the request; showResult steps it back if that request fails.
        page++;
        loadList();
    }

    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            loadList();
        }
    };

    @Override
    public void onRefresh(XListView view) {
        page = 1;
        loadList();
    }

    private void showResult(ArrayList<YeahPraiseBean> result, int errorType) {
        // A failed page beyond the first is undone: if page 3 fails, page drops to 2 and the next
        // load-more asks for 3 again. A failed first page stays at 1.
        if (errorType > 0 && page > 1) page--;
        if (result != null) {
            // Page 1 replaces the list; later pages append to it.
            if (page == 1) fans.clear();
            for (YeahPraiseBean m : result) {
                fans.add(m.toSearchFanBean());
            }
            // Fewer rows than pageSize mark the end: 12 of 20 shows the no-more footer, while a
            // full page of 20 keeps loading on.
            listView.setNoMoreView(result.size() < pageSize);
            // An empty later page adds nothing, so no redraw is needed.
            if (page == 1 || !result.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        }
        // State views appear only when no rows are listed at all; errorType is 1 from
        // showErrorMsg, 2 from showError and 0 on success.
        if (fans.isEmpty()) {
            if (errorType > 0) {
                erroeMessageUtil.showErrorState(noDataView, errorType);
            } else {
                erroeMessageUtil.showEmptyState(noDataView, R.mipmap.mo_people, R.string.empty_yeah_loves);
            }
        }
    }

    private void loadList() {
        // Hidden at the start of every load so an old error or empty state does not stay over new
        // results.
        noDataView.setVisibility(View.INVISIBLE);
        HashMap<String, Object> param = new HashMap<>();
        param.put("uid", UserSession.getInstance(this).getUid());
        param.put("page", page + "");
        param.put("prepage", pageSize + "");
        // tid and site are read from the intent on every call instead of being kept in fields.
        param.put("tid", getIntent().getStringExtra("tid"));
        param.put("site", getIntent().getStringExtra("site"));
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getThreadPraiseListUrl(), param);
        JsonRequest<YeahPraiseListBean> request = new JsonRequest<>(this, url, YeahPraiseListBean.class, new HttpCallback<YeahPraiseListBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errCode) {
                super.showErrorMsg(url, errCode);
                showResult(null, 1);
            }

            @Override
            protected void showError(int errorNo, String strMsg) {
                super.showError(errorNo, strMsg);
                showResult(null, 2);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                listView.setAutoLoadListener(null);
                listView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            protected void handleCreditInfo(String url, YeahPraiseListBean responseData) {
                super.handleCreditInfo(url, responseData);
                listView.setAutoLoadListener(autoLoadListener);
                // A null response follows the same path as an empty list with errorType 0, so page
                // 1 shows the empty state.
                showResult(responseData == null ? null : responseData.list, 0);
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }
}
