/*
 * Lists, page by page, the users who praised the thread named by the "tid" extra. onCreate builds
 * the list and requests page 1; pull-to-refresh sets page back to 1, while load-more and auto-load
 * advance it, and each path ends in loadPraiseList. loadPraiseList sends a signed request, and its
 * callback passes the outcome to showPraiseList with code 0 for success, 1 for a server error
 * message and 2 for an HTTP failure. showPraiseList turns each praise record into a fan entry
 * inside the list that the adapter also holds, and it updates the paging, end-of-list and empty or
 * error state.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.adapter.FanListAdapter;

import cn.albevex.cityquan.bean.MineSearchFanBean;
import cn.albevex.cityquan.bean.YeahPraiseBean;
import cn.albevex.cityquan.bean.YeahPraiseListBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

/**
 * 感兴趣的人
 */
public class YeahLovesActivity extends SwipeActivity implements XListView.XListViewListener {

    private XListView listView;
    private FanListAdapter adapter;
    private View emptyView;
    private View loadingView;

    /**
     * The same list object is handed to the adapter, so it is changed in place and then announced
     * with notifyDataSetChanged.
     */
    private ArrayList<MineSearchFanBean> items;
    /**
     * One-based page number, advanced before a load and stepped back when that load fails.
     */
    int page = 1;
    /**
     * Sent as "pre_page"; a reply with fewer rows than this marks the end of the list.
     */
    int pageSize = 20;

    public static void invoke(Context context, String tid) {
        Intent intent = new Intent(context, YeahLovesActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yeah_loves);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.yeah_loves_activity);
        listView = (XListView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.view_nodata);
        loadingView = findViewById(R.id.loading);
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.head_layout), this);

        // initList has to run first, because the response handler writes into items and the
        // adapter that it creates.
        initList();
        loadPraiseList();
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);

    }

    /**
     * Resets paging, builds a new list and adapter, and turns on pull-refresh, load-more and
     * auto-load.
     */
    void initList() {
        page = 1;
        items = new ArrayList<MineSearchFanBean>();

        adapter = new FanListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(autoLoadListener);

        // erroeMessageUtil is inherited; a retry shows the spinner and asks again for the current
        // page.
        erroeMessageUtil.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadPraiseList();
            }
        });
    }

    @Override
    public void onLoadMore(XListView view) {
        page++;
        loadPraiseList();
    }

    @Override
    public void onRefresh(XListView view) {
        // The page-1 reply clears the old rows before adding the new ones, so a refresh replaces
        // the list.
        page = 1;
        loadPraiseList();
    }

    private void loadPraiseList() {
        // The empty view is hidden while a request runs; showPraiseList shows it again when it is
        // needed.
        emptyView.setVisibility(View.INVISIBLE);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("pre_page", pageSize + "");
        // The thread id is read from the intent again on each request, and the current user's uid
        // is sent with it.
        params.put("tid", getIntent().getStringExtra("tid"));
        params.put("uid", UserSession.getInstance(this).getUid());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadPraiseListUrl(), params);
        JsonRequest<YeahPraiseListBean> request = new JsonRequest<YeahPraiseListBean>(this, url,
                YeahPraiseListBean.class, new HttpCallback<YeahPraiseListBean>(this) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        // A server error message counts as failure code 1 with no rows.
                        showPraiseList(null, 1);
                    }

                    @Override
                    protected void showError(int httpStatusCode, String error) {
                        super.showError(httpStatusCode, error);
                        // A transport or HTTP failure counts as failure code 2 with no rows.
                        showPraiseList(null, 2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Auto-load is cleared on every finish and set again only on success.
                        // After an error or network failure it stays off, so scrolling does not
                        // keep requesting a failing page.
                        listView.setAutoLoadListener(null);
                        listView.stopLoading();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void handleCreditInfo(String url, YeahPraiseListBean result) {
                        super.handleCreditInfo(url, result);
                        listView.setAutoLoadListener(autoLoadListener);
                        // A null result becomes a null list with code 0, so no rows are added, and
                        // the empty state shows only if the list holds nothing.
                        showPraiseList(result == null ? null : result.list, 0);
                    }
                });
        // The request is tagged with this activity's tag, so requests can be found by that tag.
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * A failure on a later page steps the page back so the next load asks for the same page again:
     * if page 3 fails, page returns to 2 and the next load-more asks for 3. A failure on page 1
     * leaves page at 1.
     */
    private void showPraiseList(ArrayList<YeahPraiseBean> list, int errorCode) {
        if (errorCode > 0 && page > 1) page--;
        if (list != null) {
            // Clearing happens only for page 1, so later pages are appended after the rows already
            // shown.
            if (page == 1) {
                items.clear();
            }
            for (YeahPraiseBean bean : list) {
                items.add(bean.toSearchFanBean());
            }
            // With pageSize 20, a page of 20 rows keeps load-more open and a page of 7 shows the
            // no-more footer.
            listView.setNoMoreView(list.size() < pageSize);
            // An empty later page changes nothing, so the adapter is not notified; page 1 always
            // notifies so that cleared rows disappear.
            if (!list.isEmpty() || page == 1) {
                adapter.notifyDataSetChanged();
            }
        }
        // When earlier rows exist, a failure leaves them on screen; the error or empty view
        // appears only when nothing is listed.
        if (items.isEmpty()) {
            if (errorCode > 0) {
                erroeMessageUtil.showErrorState(emptyView, errorCode);
            } else {
                erroeMessageUtil.showEmptyState(emptyView, R.mipmap.mo_people, R.string.empty_yeah_loves);
            }
        }
    }

    /**
     * The field is set up when the object is built, so it already exists when initList and the
     * success callback attach it; it advances the page just as load-more does.
     */
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            loadPraiseList();
        }
    };

}
