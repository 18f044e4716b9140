/*
 * Shows a paged list of topic categories for the current user, loaded twenty at a time.
 * onCreateView inflates layout_list_common, binds the list, no-data and loading views, sets up the
 * adapter and listeners in initView and requests the first page. Load-more, auto-load and
 * pull-to-refresh all adjust page and call loadData. Its callback passes either the response or an
 * error code to updateList, the only method that changes dataList and the empty or error state.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.YeahTopicAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.YeahTopicBean;
import cn.albevex.cityquan.bean.YeahTopicDataBean;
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

public class TopicListFragment extends BaseFragment implements
        XListView.XListViewListener {

    private XListView listView;//.listView
    private View noDataView;//nodata
    private View loadingView;//loading
    // 数据
    private ArrayList<YeahTopicBean> dataList;
    private YeahTopicAdapter adapter;

    /**
     * page is 1-based, and updateList steps it back by one when a later page fails.
     */
    int page = 1;
    int pageSize = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_common, container,
                false);

        listView = (XListView) view.findViewById(R.id.listView);
        noDataView = (View) view.findViewById(R.id.view_nodata);
        loadingView = (View) view.findViewById(R.id.loading);
        initView();
        loadingView.setVisibility(View.VISIBLE);
        // The first request is sent before the view is returned, with the loading view already
        // visible.
        loadData();

        return view;
    }

    void initView() {
        // Resetting page here means a recreated view starts again from the first page.
        page = 1;
        dataList = new ArrayList<YeahTopicBean>();
        adapter = new YeahTopicAdapter(getActivity(),
                dataList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(autoLoadListener);

        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {

            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    /**
     * Advances page like onLoadMore; loadData's onFinish detaches it and a successful, current
     * reply reattaches it.
     */
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            loadData();
        }
    };

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        page++;
        loadData();
    }

    @Override
    public void onRefresh(XListView xListView) {
        // The footer is not reset here; updateList sets it from the size of the page that comes
        // back.
        page = 1;
        loadData();
    }

    private void loadData() {
        UserSession us = UserSession.getInstance(getActivity());
        if (us == null)
            return;
        // The no-data view is hidden for every request and shown again only by updateList when the
        // list stays empty.
        noDataView.setVisibility(View.INVISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", us.getUid());
        params.put("page", page + "");
        // requestPage lets handleCreditInfo ignore a reply for a page above the current one, e.g.
        // a page 2 reply arriving after a refresh reset page to 1.
        final int requestPage = page;
        params.put("pre_page", pageSize + "");
        // The parameters travel only in the signed URL, since this JsonRequest constructor takes
        // no separate params map.
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadCategoryListUrl(), params);
        JsonRequest request = new JsonRequest<>(
                getActivity(),
                url,
                YeahTopicDataBean.class,
                new HttpCallback<YeahTopicDataBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        updateList(null, 1);
                    }

                    @Override
                    protected void showError(int errorId, String msg) {
                        super.showError(errorId, msg);
                        updateList(null, 2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.setAutoLoadListener(null);
                        listView.stopLoading();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void handleCreditInfo(String url,
                                                    YeahTopicDataBean data) {
                        super.handleCreditInfo(url, data);
                        if (requestPage > page) return;
                        listView.setAutoLoadListener(autoLoadListener);
                        // A null response becomes null items with code 0, which leaves the rows
                        // unchanged and shows the empty message if nothing is loaded.
                        ArrayList<YeahTopicBean> items = data == null ? null : data.getList();
                        updateList(items, 0);
                    }
                }
        );
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * errorType 0 means success, 1 a server error message and 2 a request error.
     */
    private void updateList(ArrayList<YeahTopicBean> items, int errorType) {
        if (items != null) {
            if (page == 1) {
                dataList.clear();
            }
            dataList.addAll(items);
            // A short page switches the footer to no-more, and a full page of 20 switches it back.
            listView.setNoMoreView(items.size() < pageSize);
            // The adapter is refreshed when rows were added or page 1 was replaced, including an
            // empty page 1 that clears the list.
            if (!items.isEmpty() || page == 1)
                adapter.notifyDataSetChanged();
        } else if (errorType > 0 && page > 1) {
            // A failed load-more steps page back, so page 3 failing returns it to 2 and the next
            // load-more asks for 3 again.
            page--;
        }

        // The error or empty state appears only when no rows are loaded; with rows present, a
        // failure only changes page.
        if (dataList.isEmpty()) {
            if (errorType > 0) {
                taskHelper.showErrorState(noDataView, errorType);
            } else {
                taskHelper.showEmptyMessage(noDataView, R.mipmap.mo_refresh, getString(R.string.empty_yeah_data));
            }
        }
    }
}
