package cn.albevex.cityquan.fragment;

import android.view.View;

import app.adapter.MineMessageYeahAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import notice.NoticeManager;

import cn.albevex.cityquan.activity.YeahDetailActivity;
import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.bean.MessageYeahBean;
import cn.albevex.cityquan.bean.MessageYeahDataBean;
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

/**
 * Paged list of notices for the current session. Its unread count is mirrored to NoticeManager.
 */
public class YeahListFragment extends YeahBaseFragment implements XListView.XListViewListener {

    XListView listView;
    View noDataView;
    View loadingView;

    /**
     * page is 1-based. onRefresh resets it to 1, while load-more and auto-load increment it before
     * requesting.
     */
    int page = 1;
    int perPage = 20;
    ArrayList<MessageYeahBean> messages;
    boolean unreadNotified;
    MineMessageYeahAdapter adapter;
    int unreadCount = 0;

    /**
     * Returns the subclass that binds the views and calls loadInitialData.
     */
    public static YeahListFragment newInstance() {
        return new YeahCommonListFragment();
    }

    /**
     * Fetches page 1 again and merges it into the current list instead of replacing it, so pages
     * loaded earlier stay. page is not changed.
     */
    public void loadFirstPage() {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("page", "1");
        params.put("perpage", "" + perPage);
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getShowNoticeListUrl(), params);
        JsonRequest<MessageYeahDataBean> jsonRequest = new JsonRequest<MessageYeahDataBean>(getActivity(), url,
                params, MessageYeahDataBean.class, new HttpCallback<MessageYeahDataBean>(getActivity()) {

            @Override
            protected void handleCreditInfo(String url, MessageYeahDataBean dataBean) {
                super.handleCreditInfo(url, dataBean);
                //do not handle error with EmptyViewHelper
                listView.setAutoLoadListener(autoLoadListener);
                updateUnreadCount(dataBean);
                if (dataBean != null && dataBean.getList() != null) {
                    mergeMessages(dataBean.getList());
                }
            }
        });

        RequestManager.getInstance(getActivity()).addToRequestQueue(jsonRequest, getRequestTag());
    }

    @Override
    public boolean isListEmpty() {
        return this.messages == null || this.messages.isEmpty();
    }

    @Override
    public void markAllRead() {
        for (MessageYeahBean bean : messages) {
            bean.setStatus("1");
        }
        unreadCount = 0;
        NoticeManager.getInstance(getActivity()).setUnreadCount(unreadCount, false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    /**
     * Only an item whose status is not "1" lowers the count. This returns true at most once per
     * item, so the count is never decremented twice.
     */
    private boolean markRead(MessageYeahBean bean) {
        if (! "1".equals(bean.getStatus())) {
            unreadCount--;
            bean.setStatus("1");
            NoticeManager.getInstance(getActivity()).setUnreadCount(unreadCount, false);
            return true;
        }

        return false;
    }

    @Override
    public void onLoadMore(XListView xListView) {
        page++;
        loadMessages();
    }

    private void onListLoaded(MessageYeahDataBean data) {
        // An empty page after the first leaves the list unchanged and only shows the toast.
        if ((data == null || data.getList().size() == 0) && page != 1) {
            ToastUtil.showStringResToast(R.string.no_more);
            return;
        }

        // Page 1 replaces the list, and later pages append to it.
        if (page == 1) {
            messages.clear();
        }

        if (data != null && data.getList() != null) {
            messages.addAll(data.getList());
        }

        updateEmptyView(0);
        adapter.notifyDataSetChanged();
    }

    void initList() {
        // The adapter holds this same list, so it must be changed in place with clear, addAll and
        // remove, not reassigned.
        messages = new ArrayList<MessageYeahBean>();
        adapter = new MineMessageYeahAdapter(getActivity(), messages);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadListener(autoLoadListener);
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadMessages();
            }
        });
    }

    void loadInitialData() {
        initList();
        loadingView.setVisibility(View.VISIBLE);
        // Makes the first count update after this pass true to NoticeManager.
        unreadNotified = false;
        loadMessages();
    }

    void showDeletePopup(final int listPosition) {
        // listPosition counts header rows and position does not. getChildAt is relative to the
        // first visible row, so listPosition 12 with row 10 first visible gives child 2.
        final int position = listPosition - listView.getHeaderViewsCount();
        final View itemView = listView.getChildAt(listPosition - listView.getFirstVisiblePosition());
        itemView.setSelected(true);
        PopupUtils.showDeletePopup("删除", getActivity(), itemView, new PopupUtils.PopupCallback() {
            @Override
            public void onClick2(int which) {
                deleteMessage(position);
            }

            @Override
            public void onDismiss() {
                itemView.setSelected(false);
            }
        });
    }

    private void deleteMessage(int position) {
        MessageYeahBean msgBean = messages.get(position);
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("tid", msgBean.getTid());

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getShowDeleteNoticeUrl(), params);
        JsonRequest<DeleteMsgBean> jsonRequest = new JsonRequest<>(
                getActivity(),
                url,
                params,
                DeleteMsgBean.class,
                new HttpCallback(getActivity())
        );

        RequestManager.getInstance(getActivity()).addToRequestQueue(jsonRequest, getRequestTag());

        // The item is removed locally without waiting for the request result
        markRead(msgBean);
        // markRead runs first, so deleting an unread item also lowers the unread count.
        messages.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void updateUnreadCount(MessageYeahDataBean data) {
        // A null response counts as zero unread.
        this.unreadCount = data == null ? 0 : data.unread_num;
        NoticeManager.getInstance(getActivity()).setUnreadCount(unreadCount, ! unreadNotified);
        unreadNotified = true;
    }

    /**
     * Auto-load and pull-up loading share the same page increment.
     */
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            loadMessages();
        }
    };

    @Override
    public void onRefresh(XListView xListView) {
        page = 1;
        loadMessages();
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("page", page + "");
        final int requestPage = page;
        params.put("perpage", perPage + "");
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getShowNoticeListUrl(), params);
        JsonRequest<MessageYeahDataBean> request = new JsonRequest<MessageYeahDataBean>(getActivity(), url, params,
                MessageYeahDataBean.class, new HttpCallback<MessageYeahDataBean>(getActivity()) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errmsg) {
                super.showErrorMsg(url, errmsg);
                if (page == requestPage && page > 1) page--;
                updateEmptyView(1);
            }

            @Override
            protected void showError(int code, String errorMsg) {
                super.showError(code, errorMsg);
                if (page == requestPage && page > 1) page--;
                updateEmptyView(2);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Clears the loading indicators and detaches auto-load. handleCreditInfo attaches
                // it again.
                listView.stopLoading();
                loadingView.setVisibility(View.GONE);
                listView.setAutoLoadListener(null);
            };

            @Override
            protected void handleCreditInfo(String url, MessageYeahDataBean data) {
                super.handleCreditInfo(url, data);
                if (requestPage > page) return;
                listView.setAutoLoadListener(autoLoadListener);
                updateUnreadCount(data);
                if (data == null || data.getList() == null) {
                    updateEmptyView(0);
                    listView.setNoMoreView(true);
                } else {
                    onListLoaded(data);
                    // A short page, for example 13 items when 20 were requested, is treated as the
                    // last one.
                    if (data.getList().size() < perPage) {
                        listView.setNoMoreView(true);
                    }
                }
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    void openDetail(int listPosition) {
        // The click position includes header rows, so they are subtracted to index messages.
        int position = listPosition - listView.getHeaderViewsCount();
        YeahDetailActivity.startWithNotice(messages.get(position).getTid(), messages.get(position).getNotice_id(),
                getActivity());
        if (markRead(messages.get(position))) {
            adapter.notifyDataSetChanged();
        }
    }

    // 0 shows the empty hint, a positive state an error view
    private void updateEmptyView(int state) {
        // Nothing changes while items are showing, so an error never hides loaded data.
        if ((messages == null || messages.isEmpty())) {
            if (state > 0) {
                taskHelper.showErrorState(noDataView, state);
            } else {
                taskHelper.showEmptyState(noDataView, R.mipmap.mo_carmer, R.string.empty_remind_yeah);
            }
        }
    }

    /**
     * Merges a fresh page 1 into the list. Items are taken from last to first and each is put at
     * index 0, so they end up at the front in server order. An existing item with the same notice
     * id is moved rather than duplicated. Example: incoming [A,B] and existing [B,C] give [A,B,C].
     */
    private void mergeMessages(ArrayList<MessageYeahBean> messages) {
        if (messages.size() > 0) {
            noDataView.setVisibility(View.GONE);
        }

        if (this.messages == null) {
            this.messages = new ArrayList<>();
        }

        for (int i = messages.size() - 1, offset = 0; i >= 0; i--, offset++) {
            MessageYeahBean msg = messages.get(i);
            boolean toInsert = true;
            // The search stops at offset, so items already placed in this pass, at indices 0 to
            // offset-1, are not matched again.
            for (int j = this.messages.size() - 1; j >= offset; j--) {
                if (this.messages.get(j).getNotice_id().equals(msg.getNotice_id())) {
                    toInsert = false;
                    this.messages.remove(j);
                    this.messages.add(0, msg);
                    break;
                }
            }

            if (toInsert) {
                this.messages.add(0, msg);
            }
        }

        // Keeps at most page*perPage items, for example 40 on page 2. Dropped items exist on later
        // pages, so load-more is enabled again.
        if (this.messages.size() > page * perPage) {
            listView.setNoMoreView(false);
            // There is no increment, because removing index i shifts the next item into i.
            for (int i = page * perPage; i < this.messages.size(); ) {
                this.messages.remove(i);
            }
        }

        adapter.notifyDataSetChanged();
    }

}
