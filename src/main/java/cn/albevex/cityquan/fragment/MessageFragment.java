package cn.albevex.cityquan.fragment;

import android.content.Intent;
import android.view.View;

import app.adapter.MineMessageAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import notice.NoticeManager;

import cn.albevex.cityquan.activity.MessageDetailActivity_;
import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.bean.MessageBean;
import cn.albevex.cityquan.bean.MessageData;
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

public class MessageFragment extends YeahBaseFragment implements XListView.XListViewListener {
    int currentPage = 1;
    int pageSize = 20;
    int totalCount = 0;
    XListView listView;
    View loadingView, emptyView;
    ArrayList<MessageBean> messages;
    MineMessageAdapter<MessageBean> messageAdapter;
    int lastPosition;
    boolean unreadSynced;

    XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
        	currentPage = currentPage+1;
           loadMessages();
        }
    };

    /* 标记已读 */
    private void markAsRead(int position) {
        final MessageBean item = messages.get(position);
        if (item.newnum > 0 || "1".equals(item.getNewpm())) {
            totalCount -= (item.newnum <= 0 ? 1 : item.newnum);
            item.setNewpm("0");
            item.newnum = 0;
            NoticeManager.getInstance(getActivity()).updateCount(totalCount, false);
        }
    }

    private void appendMessages(MessageData data) {
        if ((data != null && data.getList().size() != 0) || currentPage == 1) {
            if (currentPage == 1) {
                messages.clear();
            }
            if (data != null && data.getList() != null) {
                messages.addAll(data.getList());
            }
            updateEmptyView(0);
            messageAdapter.notifyDataSetChanged();
        } else {
            ToastUtil.showStringResToast(R.string.no_more);
        }
    }

    private void mergeMessages(final ArrayList<MessageBean> data) {
        if (data.size() > 0) {
            emptyView.setVisibility(View.GONE);
        }
        if (messages == null) {
            messages = new ArrayList<MessageBean>();
        }

        boolean found = false;
        for (int i = data.size() - 1, k = 0; i >= 0; i--, k++) {
            MessageBean item = data.get(i);
            found = false;
            for (int n = messages.size() - 1; n >= k; n--) {
                MessageBean currentItem = messages.get(n);
                found = currentItem.getPlid().equals(item.getPlid());
                if (found) {
                    messages.remove(n);
                    messages.add(0, item);
                    break;
                }
            }
            if (!found) {
                messages.add(0, item);
            }
        }

        if (messages.size() > currentPage * pageSize) {
            listView.setNoMoreView(false);
            for (int i = currentPage * pageSize; i < messages.size(); ) {
                messages.remove(i);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    private void updateEmptyView(int errorType) {
        if (messages == null || messages.isEmpty()) {
            if (errorType > 0) {
                taskHelper.showErrorState(emptyView, errorType);
            } else {
                taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_mail, "暂无私信,先看看有什么新鲜事吧");
            }
        }
    }

    private void updateUnreadCount(MessageData data) {
        totalCount = data == null ? 0 : data.total;
        NoticeManager.getInstance(getActivity()).updateCount(totalCount, !unreadSynced);
        unreadSynced = true;
    }

    private void deleteMessage(final int position) {
        final MessageBean item = messages.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("pmtype", item.getPmtype());
        params.put("plid", item.getPlid());
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getPmsDeleteUrl(), params);
        JsonRequest<DeleteMsgBean> request = new JsonRequest<DeleteMsgBean>(getActivity(), url, params,
                DeleteMsgBean.class, new HttpCallback<DeleteMsgBean>(getActivity()));
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
        markAsRead(position);
        messages.remove(position);
        messageAdapter.notifyDataSetChanged();
    }

    private void loadMessages() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("page", currentPage + "");
        final int requestPage = currentPage;
        params.put("perpage", pageSize + "");

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getPmsListUrl(), params);
        JsonRequest<MessageData> request = new JsonRequest<MessageData>(getActivity(), url, params, MessageData.class,
                new HttpCallback<MessageData>(getActivity()) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        if (currentPage == requestPage && currentPage > 1) currentPage--;
                        updateEmptyView(1);
                    }

                    @Override
                    protected void showError(int errorCode, String msgFlag) {
                        super.showError(errorCode, msgFlag);
                        if (currentPage == requestPage && currentPage > 1) currentPage--;
                        updateEmptyView(2);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        listView.stopLoading();
                        loadingView.setVisibility(View.GONE);
                        listView.setAutoLoadListener(null);
                    }

                    @Override
                    protected void handleCreditInfo(String url, MessageData data) {
                        super.handleCreditInfo(url, data);
                        if (requestPage > currentPage) return;
                        listView.setAutoLoadListener(loadMoreListener);
                        updateUnreadCount(data);

                        if (data == null || data.getList() == null) {
                            updateEmptyView(0);
                            listView.setNoMoreView(true);
                            return;
                        }

                        appendMessages(data);
                        if (data.getList().size() < pageSize) {
                            listView.setNoMoreView(true);
                        }
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    public static MessageFragment newInstance(int refreshTime) {
    	return  CommonListFragment.newBuilder().refreshTime(refreshTime).build();
    }

    public void refreshLatest() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", UserSession.getInstance(getActivity()).getUid());
        params.put("hash", UserSession.getInstance(getActivity()).getHash());
        params.put("page", 1 + "");
        params.put("perpage", pageSize + "");

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getPmsListUrl(), params);
        JsonRequest<MessageData> request = new JsonRequest<MessageData>(getActivity(), url, params, MessageData.class,
                new HttpCallback<MessageData>(getActivity()) {
                    @Override
                    protected void handleCreditInfo(String url, MessageData data) {
                        super.handleCreditInfo(url, data);
                        listView.setAutoLoadListener(loadMoreListener);
                        updateUnreadCount(data);
                        if (data == null || data.getList() == null) {
                            return;
                        }

                        mergeMessages(data.getList());
                    }
                });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    @Override
    public boolean isListEmpty() {
        return messages == null || messages.isEmpty();
    }

    @Override
    public void markAllRead() {
        for (MessageBean message : messages) {
            message.setNewpm("0");
            message.newnum = 0;
        }
        totalCount = 0;
        NoticeManager.getInstance(getActivity()).updateCount(totalCount, false);

        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);

    }

    @Override
    public void onLoadMore(XListView view) {
    	currentPage = currentPage + 1;
        loadMessages();
    }

    void initList() {
        messages = new ArrayList<MessageBean>();
        messageAdapter = new MineMessageAdapter<MessageBean>(getActivity(), messages);
        listView.setAdapter(messageAdapter);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.setAutoLoadListener(loadMoreListener);
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadMessages();
            }
        });
    }

    void start() {
        initList();
        loadingView.setVisibility(View.VISIBLE);
        unreadSynced = false;
        loadMessages();
    }

    void onItemClick3(int listPosition) {
        final int position = listPosition - listView.getHeaderViewsCount();
        if (position >= messages.size()) {
            return;
        }
        markAsRead(position);

        final MessageBean item = messages.get(position);

        Intent intent = new Intent(getActivity(), MessageDetailActivity_.class);
        intent.putExtra("pmtype", item.getPmtype());
        intent.putExtra("author", item.getTousername());
        intent.putExtra("touid", item.getTouid());
        intent.putExtra("plid", item.getPlid());
        intent.putExtra("authorid", item.getAuthorid());
        startActivity(intent);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh(XListView view) {
        listView.setNoMoreView(false);
        currentPage = 1;
        loadMessages();
    }

    void onItemLongClick2(int listPosition) {
        final int position = listPosition - listView.getHeaderViewsCount();
        int currentPosition = listPosition - listView.getFirstVisiblePosition();
        final View view = listView.getChildAt(currentPosition);
        view.setSelected(true);

        PopupUtils.PopupCallback callback = new PopupUtils.PopupCallback() {
            @Override
            public void onDismiss() {
                view.setSelected(false);
            }

            @Override
            public void onClick2(int type) {
                deleteMessage(position);
            }
        };
        PopupUtils.showDeletePopup("删除", getActivity(), view, callback);
    }
}
