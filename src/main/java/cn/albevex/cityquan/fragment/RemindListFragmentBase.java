/*
 * Shows the signed-in user's remind notices as a paged list with pull-to-refresh, auto-load,
 * mark-as-read and delete. start builds the adapter over dataList and requests page 1. loadData
 * sends page, perpage and a dateline cursor, and its callback appends the results via onDataLoaded
 * or shows the empty or error state. reloadFirstPage instead merges a fresh first page into the
 * existing rows with mergeNewReminds. newNoticeCount mirrors the server's unread count and is
 * pushed to NoticeManager on each change; subclasses bind listView, noDataView and loadingView
 * before start is called.
 */
package cn.albevex.cityquan.fragment;

import android.view.View;

import app.adapter.RemindAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import notice.NoticeManager;

import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.bean.CommonBean;
import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.bean.RemindBean;
import cn.albevex.cityquan.bean.RemindDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import popup.PopupUtils;

public class RemindListFragmentBase extends YeahBaseFragment implements
        XListView.XListViewListener {

    XListView listView;//.listView
    View noDataView;//nodata
    View loadingView;//loading

    // 数据
    ArrayList<RemindBean> dataList;
    RemindAdapter adapter;

    /**
     * page is 1-based and is advanced before each load-more request; onRefresh and an empty
     * dataList reset it to 1.
     */
    int page = 1;
    int pageSize = 20;
    /**
     * Installed in initList; loadData's onFinish detaches it and a successful, current response
     * reattaches it.
     */
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            loadData();
        }
    };
    int newNoticeCount = 0;
    /**
     * noticeShown is false only until the first count update after start, and it decides the
     * second argument passed to setNewNoticeCount.
     */
    boolean noticeShown;


    public static RemindListFragmentBase create () {
        return new RemindListFragment();
    }

    @Override
    public boolean isListEmpty() {
        return dataList == null || dataList.isEmpty();
    }

    @Override
    public void markAllRead () {
        for (RemindBean item : dataList)
            item.setIsnew("0");
        newNoticeCount = 0;
        NoticeManager.getInstance(getActivity()).setNewNoticeCount(newNoticeCount, false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetches page 1 without resetting page or clearing the list, so rows from later pages stay
     * until the trim in mergeNewReminds.
     */
    public void reloadFirstPage () {
        HashMap<String, String> params = new HashMap<>();
        UserSession us = UserSession.getInstance(getActivity());
        params.put("uid", us.getUid());
        params.put("hash", us.getHash());
        params.put("page", 1 + "");
        params.put("perpage", pageSize + "");
        params.put("dateline", 0 + "");
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserNotiListUrl(), params);
        JsonRequest request = new JsonRequest<>(getActivity(), url, params, RemindDataBean.class,
                new HttpCallback<RemindDataBean>(getActivity()) {
                    @Override
                    protected void handleCreditInfo(String url, RemindDataBean data) {
                        super.handleCreditInfo(url, data);

                        listView.setAutoLoadListener(autoLoadListener);
                        // The count is updated even when the response has no list, so a null
                        // response resets it to 0.
                        updateNoticeCount(data);

                        if (data == null || data.getList() == null)
                            return;
                        mergeNewReminds(data.getList());
                    }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    private void loadData() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        // An empty list always restarts at page 1, so a load-more on an empty list does not ask
        // for a later page.
        if (dataList.isEmpty())
            page = 1;
        // requestPage records the page this request was sent for; handleCreditInfo drops the reply
        // when page has since gone lower, e.g. a refresh back to 1 while a page 3 request was in
        // flight.
        final int requestPage = page;
        params.put("page", page + "");
        params.put("perpage", pageSize + "");
        // Later pages send the dateline of the last loaded row as a cursor, while page 1 sends 0;
        // with 20 rows loaded, page 2 sends the dateline of dataList.get(19).
        String dateline = page == 1 ?  "0" : dataList.get(dataList.size() - 1).getDateline();
        params.put("dateline", dateline);
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getUserNotiListUrl(), params);
        JsonRequest request = new JsonRequest<>(getActivity(), url, params, RemindDataBean.class,
                new HttpCallback<RemindDataBean>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                            showEmptyView(1);
                    }

                    @Override
                    protected void showError(int errorId, String msg) {
                        super.showError(errorId, msg);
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
                    protected void handleCreditInfo(String url, RemindDataBean data) {
                        super.handleCreditInfo(url, data);
                        if (requestPage > page) return;
                        listView.setAutoLoadListener(autoLoadListener);
                        updateNoticeCount(data);

                        if (data == null || data.getList() == null) {
                            showEmptyView(0);
                            // A reply with no list ends paging: the footer switches to no-more,
                            // and the empty state appears only if nothing is loaded.
                            listView.setNoMoreView(true);
                            return;
                        }

                        RemindListFragmentBase.this.onDataLoaded(data);

                        int size = data.getList().size();
                        // A short page marks the end, e.g. 12 items against pageSize 20; a full
                        // page of exactly 20 leaves load-more on, so the next request may come
                        // back empty.
                        if (size < pageSize)
                            listView.setNoMoreView(true);
                    }

                }
        );
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    private void updateNoticeCount(RemindDataBean data) {
        newNoticeCount = data == null ? 0 : data.newnotice;
        // The second argument is true only for the first update after start.
        NoticeManager.getInstance(getActivity()).setNewNoticeCount(newNoticeCount, !noticeShown);
        noticeShown = true;
    }

    private void onDataLoaded (RemindDataBean data) {
        // Entered when the page has items or is page 1, and a later page with zero items falls
        // through to the no-more toast; callers must pass data with a non-null list, as
        // handleCreditInfo ensures.
        if ((data != null && data.getList().size() != 0 || page == 1)) {
            if (page == 1) {
                dataList.clear();
            }
            if (data != null && data.getList() != null)
                dataList.addAll(data.getList());
            showEmptyView(0);
            adapter.notifyDataSetChanged();
            return;
        }
        ToastUtil.showStringResToast(R.string.no_more);

    }

    private void showEmptyView(int code) {
        // Nothing is drawn over existing rows; a code above 0 picks the error state and 0 picks
        // the empty placeholder.
        if (dataList == null || dataList.isEmpty()) {
            if (code > 0) {
                taskHelper.showErrorState(noDataView, code);
            } else {
                taskHelper.showEmptyState(noDataView, R.mipmap.mo_talk, R.string.empty_remind_post);
            }
        }

    }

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
        xListView.setNoMoreView(false);
        page = 1;
        loadData();
    }

    void openDetail(int position) {
            // Header rows shift adapter positions, so the header count is subtracted; one header
            // and position 3 gives dataList index 2.
            int index = position - listView.getHeaderViewsCount();
            RemindBean bean = dataList.get(index);
            // The adapter is refreshed only when the row actually changed from new to read.
            if (markAsRead(bean)) {
                adapter.notifyDataSetChanged();
            }
            toDetailActivity(bean);
    }

    private boolean markAsRead(RemindBean bean) {
        // Any isnew value other than "0", including null, counts as unread and lowers the counter.
        if ("0".equals(bean.getIsnew())) {
            return false;
        }
        newNoticeCount--;
        bean.setIsnew("0");
        NoticeManager.getInstance(getActivity()).setNewNoticeCount(newNoticeCount, false);
        return true;
    }

    void initList () {
        dataList =  new ArrayList<>();
        adapter = new RemindAdapter<>(getActivity(), dataList);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadListener(autoLoadListener);
        // Retry shows the loading view again and repeats loadData with the current page.
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {

            @Override
            public void onRetry() {
               loadingView.setVisibility(View.VISIBLE);
                loadData();
            }
        });
    }

    void start() {
        initList();
        loadingView.setVisibility(View.VISIBLE);
        // Resetting noticeShown makes the first count update after start pass true to
        // NoticeManager.
        noticeShown = false;
        loadData();
    }

    /**
     * Items are walked from last to first and each is moved or inserted at the front, so the
     * server's order ends up on top. x counts rows already placed, and the duplicate search stops
     * at x so freshly placed rows are not rescanned. Example: dataList [A,B] and items [C,A] give
     * [A,B] after A moves, then [C,A,B].
     */
    private void mergeNewReminds(ArrayList<RemindBean> items) {
        if (items.size() > 0) {
            noDataView.setVisibility(View.GONE);
        }
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        int x = 0;
        for (int i = items.size() - 1; i >= 0; i--) {
            CommonBean item = items.get(i);
            boolean add = true;
            for (int j = dataList.size() - 1; j >= x; j--) {
                if (dataList.get(j).getTid().equals(item.getTid())) {
                    add = false;
                    dataList.remove(j);
                    dataList.add(0, (RemindBean) item);
                    break;
                }
            }
            if (add) {
                dataList.add(0, (RemindBean) item);
            }
            x++;
        }
        // The list is trimmed to page*pageSize rows, e.g. page 1 with 23 rows keeps 20, and the
        // footer leaves no-more so the dropped rows can be loaded again.
        if (dataList.size() > page * pageSize) {
            listView.setNoMoreView(false);
            int limit = page * pageSize;
            while (limit < dataList.size()) {
                dataList.remove(limit);
            }
        }
        adapter.notifyDataSetChanged();
    }

    void showDeleteMenu(final int position) {
        // index addresses dataList after the headers; position2 addresses on-screen children,
        // since getChildAt counts only visible rows, e.g. position 10 with first visible 7 gives
        // child 3.
        final int index = position - listView.getHeaderViewsCount();
        int position2 = position - listView.getFirstVisiblePosition();
        final View child = listView.getChildAt(position2);
        // The row stays selected while the popup is open, and onDismiss clears it.
        child.setSelected(true);
        PopupUtils.showDeletePopup("删除", getActivity(),
                child, new PopupUtils.PopupCallback() {

                    @Override
                    public void onDismiss() {
                        child.setSelected(false);
                    }

                    @Override
                    public void onClick2(int id) {
                        deleteItem(index);
                    }
                });
    }

    /**
     * The row is removed locally right after the request is queued, without waiting for the reply;
     * markAsRead first lowers the unread count if the row was still new.
     */
    private void deleteItem(int position) {
        RemindBean item = dataList.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("noticeid", item.noticeid);
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getDelUserNoticeUrl(), params);
        JsonRequest request = new JsonRequest<>(getActivity(),
                url, params, DeleteMsgBean.class,
                new HttpCallback(getActivity()));
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
        markAsRead(item);
        dataList.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void toDetailActivity(RemindBean item) {
        // Type "2" opens the sale detail screen and any other type opens the post detail screen;
        // both receive the noticeid.
        if ("2".equals(item.type)) {//闲置详情页面
            SaleDetailActivity.launchWithNotice(getActivity(), item.getTid(), item.getPid(), item.noticeid);
        } else {
            PostDetailActivity.startByNotice(getActivity(), item.getTid(), item.getSite(), item.getPid(), item.noticeid);
        }
    }
}
