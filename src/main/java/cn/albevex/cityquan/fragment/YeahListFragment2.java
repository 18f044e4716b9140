/*
 * Shows a multi-column list of threads, optionally filtered by a category id, under a header that
 * shows the category's introduction. setupList builds the list once the views are bound, registers
 * with EventBus and loads page 1 only when no rows are held. Refresh, pull-up and auto-load all go
 * through fetchList, which pages by the tid of the last row held. Replies that arrive after a
 * refresh are dropped, and the category name is reported through OnTopicChangeListener. EventBus
 * events edit or remove rows in place by tid.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import app.adapter.YeahListAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.bean.YeahListDataBean;
import cn.albevex.cityquan.bean.event.YeahListEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.YeahTopicHeadView;
import cn.albevex.cityquan.widget.multicolumn.PLA_AbsListView;
import cn.albevex.cityquan.widget.multicolumn.PLA_AdapterView;
import cn.albevex.cityquan.widget.multicolumn.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class YeahListFragment2 extends BaseFragment implements
        XListView.XListViewListener{
    /**
     * page is 1-based. pageSize is both the requested count and the threshold for detecting the
     * last page.
     */
    int page=1;int pageSize=15;
    XListView listView;
    View emptyView;
    View loadingView;

    YeahTopicHeadView headView;
    YeahListAdapter<YeahListBean> adapter;

    /**
     * Created once in initAndRegister and shared with the adapter, so the rows outlive a rebuilt
     * view.
     */
    ArrayList<YeahListBean> yeahList;//分类帖子
    String categoryId;//分类id

    private OnTopicChangeListener topicListener;

    /**
     * 分类切换回调
     */
    public interface OnTopicChangeListener {
        void onTopicChanged(String category);
    }
    /**
     * Saved when scrolling stops. setupList reuses them when a view is rebuilt while rows are
     * already held.
     */
    int scrollTop,scrollX,scrollY;

    public static YeahListFragment2 newInstance(String fragmentType) {
        return YeahTopicFragment.newBuilder()
                .setFragmentType(fragmentType)
                .build();
    }

    private void addItems(ArrayList<YeahListBean> appendList){
        if(page==1){
            yeahList.clear();//第一页清空数据
        }
        yeahList.addAll(appendList);
        // Passing 0 shows the empty view only if the list is still empty after the add.
        updateEmptyView(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新空白状态的view
     * @param error 错误码，0：没错误
     */
    private void updateEmptyView(int error) {
        if (yeahList != null && !yeahList.isEmpty()) { // 有数据
            return;
        }
        // Codes 1 and 2 come from showErrorMsg and showError in fetchList's callback and are
        // passed on unchanged.
        if(error > 0) {
            taskHelper.showErrorState(emptyView,error);
            return;
        }
        //show empty state
        taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_refresh,
                getString(R.string.empty_yeah_data));
    }
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {

        @Override
        public void onAutoLoad() {
            // Auto-load advances page before fetching, just as onLoadMore does.
            page++;
            fetchList(false);
        }
    };

    /**
     * 加载帖子
     * @param pullup 为true时先显示刷新头
     */
    private void fetchList(boolean pullup) {
        UserSession us = UserSession.getInstance(getActivity());
        // Without a session the method returns before any request is queued.
        if (us == null) return;
        if(pullup) {
            listView.showRefreshHeader();
        }
        HashMap<String,Object> paramsMap = new HashMap<String,Object>();
        // The cid filter is sent only for a non-empty category id.
        if (!TextUtils.isEmpty(categoryId)) {
            paramsMap.put("cid", "" + categoryId);
        }
        // Page 1 sends tid "0". Later pages send the tid of the last row held; with no rows held
        // the request falls back to page 1.
        String tid;
        if(page==1 || yeahList.isEmpty()) {
            // page is forced to 1 here, so requestPage and the clear in addItems agree with the
            // "0" tid.
            page = 1;
            tid = "0";
        }else{
            tid = yeahList.get(yeahList.size() - 1).getTid();
        }
        final int requestPage = page;
        paramsMap.put("tid", tid);
        paramsMap.put("displayorder", "0");
        paramsMap.put("page", ""+page);
        paramsMap.put("pre_page", ""+pageSize);
        // uid is sent as 0, while the session user goes in login_uid together with its hash.
        paramsMap.put("uid", 0);
        paramsMap.put("login_uid", us.getUid());
        paramsMap.put("hash", us.getHash());
        JsonRequest<YeahListDataBean> request = new JsonRequest<YeahListDataBean>(
                getActivity(),
                RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadListUrl(), paramsMap),
                YeahListDataBean.class,
                new HttpCallback<YeahListDataBean>(getActivity()) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        updateEmptyView(1);
                    }

                    @Override
                    protected void showError(int error, String errorString) {
                        super.showError(error, errorString);
                        updateEmptyView(2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        // Detaches auto-load. Only handleCreditInfo and setupList attach it again.
                        listView.setAutoLoadListener(null);
                        loadingView.setVisibility(View.GONE);
                    }


                    @Override
                    protected void handleCreditInfo(String url, YeahListDataBean data) {
                        super.handleCreditInfo(url, data);
                        // A reply is dropped when a refresh lowered page after it was sent.
                        // Example: page 2 is in flight, a refresh sets page to 1, and the page-2
                        // reply is ignored because 2 > 1.
                        if (requestPage > page) return;
                        if(data!=null) {
                            // The category name and introduction are applied only from a non-null
                            // body, and before the rows.
                            if (topicListener != null) {
                                topicListener.onTopicChanged(data.getCname());
                            }
                            // headView is created in setupList, so a reply must not arrive before
                            // setupList has run.
                            headView.setTopicDescText(data.getIntroduction());
                        }
                        listView.setAutoLoadListener(autoLoadListener);
                        if(null!=data&&data.getList() != null) {
                            addItems(data.getList());
                            int count=data.getList().size();
                            // Example: with pageSize 15, a reply of 9 rows shows the no-more
                            // footer.
                            if(count<pageSize){//不够一页
                                listView.setNoMoreView(true);
                            }
                        } else {
                            // A null body or list counts as no data. The empty view appears only
                            // if no rows are held, and paging stops.
                            updateEmptyView(0);
                            listView.setNoMoreView(true);
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    @Override
    public void onRefresh(XListView view) {
        page=1;
        fetchList(true);
    }

    @Override
    public void onLoadMore(XListView view) {
        page++;
        fetchList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts until onDestroy, not onDestroyView. Events therefore keep updating
        // the retained list while no view is bound.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Scans in order and returns the first row whose tid equals the given one, or null when none
     * does.
     */
    private YeahListBean findItemByTid(String tid) {
        YeahListBean listItem = null;
        for (YeahListBean item : yeahList) {
            if (item.getTid().equals(tid)) {
                listItem = item;
                break;
            }
        }
        return listItem;
    }

    public void onEventMainThread(YeahListEvent event) {
        if (event == null) return;
        YeahListBean listItem = findItemByTid(event.getTid());
        // Events for threads not in this list are ignored. A matched row is changed in place, and
        // the adapter is notified even for unknown types.
        if (listItem == null) return;
        switch (event.getType()) {
            case 4097: // 删除
                yeahList.remove(listItem);
                break;
            case 4098: // 点赞
                listItem.setPraise(event.getMessage());
                break;
            case 4099: // 回复
                listItem.setReply(event.getMessage());
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void initAndRegister() {
        // The list is created only the first time, so a rebuilt view reuses the rows already
        // loaded.
        if (yeahList == null) {
            yeahList = new ArrayList<YeahListBean>();
        }
        // The isRegistered guard keeps a second setupList call from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    public void setupList() {
        initAndRegister();

        // The adapter is kept across calls, so it stays bound to the same yeahList.
        if (adapter == null) {
            adapter = new YeahListAdapter<>(getActivity(), yeahList);
        }
        // A new header is made on each call, one for each new list view, and fetchList replies
        // write into it.
        headView=new YeahTopicHeadView(getActivity());
        listView.addHeaderView(headView);

        listView.setAdapter(adapter);
        listView.setSelector(R.color.transparent);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(autoLoadListener);

        listView.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view,
                          int position, long id) {
                // Header views count as positions. Clicks on the header or beyond the last row
                // fall outside the range and are ignored.
                position = position - listView.getHeaderViewsCount();
                if (position >= 0 && position < yeahList.size()) {
                    // The tracked event name depends on whether a category is set.
                    if(TextUtils.isEmpty(categoryId)) {
                        EventTracker.logEvent(getActivity(), "youye_item");
                    }else {
                        EventTracker.logEvent(getActivity(), "youye_topic_item_item");
                    }
                    YeahDetailActivity.start(yeahList.get(position).getTid(),getActivity());
                }
            }
        });
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                fetchList(false);
            }
        });
        listView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                if(scrollState == 0){ // 停止滚动时记下位置
                    // scrollTop holds the negated top of the scroll child. Example: a child 120 px
                    // above the top gives 120.
                    scrollTop=-listView.getScrollChildTop();
                    scrollX=listView.getScrollX();
                    scrollY=listView.getScrollY();
                }
            }
        });
        // When rows are already held, as after a view rebuild, no request is sent and the saved
        // scroll is reapplied.
        if (yeahList == null || yeahList.size() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            fetchList(false);
        } else {
            listView.scrollTo(scrollX,scrollTop);
        }
    }

    public void prependItem(YeahListBean item) {
        // A null item adds nothing, but the list still scrolls to the top.
        if (item != null) {
            yeahList.add(0, item);
            adapter.notifyDataSetChanged();
        }
        scrollToTop();
    }

    @Override
    public  void scrollToTop() {
        if (listView == null) return;
        // Posted, so the check runs after the list's pending layout.
        listView.post(new Runnable() {
            @Override
            public void run() {
            // Past row 20, or while refreshing, the adapter is set again, which jumps straight
            // back to the start instead of scrolling. The header is reset at once and again after
            // 100 ms.
            if (listView.getFirstVisiblePosition() > 20 || listView.isRefreshing()) {
                listView.setAdapter(adapter);
                listView.resetHeader();
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.resetHeader();
                    }
                }, 100);
            } else {
                // Otherwise the list smooth-scrolls to position 0 with 20 as the second argument,
                // and the header is reset after 1000 ms.
                listView.smoothScrollToPosition(0, 20);
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.resetHeader();
                    }
                }, 1000);
            }
            }
        });
    }
    /**
     * A null listener is allowed, because handleCreditInfo checks for null before reporting.
     */
    public void setTopicListener(OnTopicChangeListener topicListener) {
        this.topicListener = topicListener;
    }
}
