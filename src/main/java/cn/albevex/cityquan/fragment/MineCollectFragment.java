/*
 * Shows the signed-in user's saved entries of one kind, chosen by fragmentType, in a paged
 * XListView of 20 rows per page, and lets the user remove them. loadCollectList drives paging
 * through the shared page field and the items list, which the adapter renders directly.
 * Pull-refresh, pull-up and auto-load each move page and then call loadCollectList. Removals from
 * the long-press popup, deleteChecked or a CollectChangeEvent drop beans from items and then call
 * loadMore, which fetches enough rows to refill the pages already shown. onCreateView must run
 * initViews before initAdapter, because the adapter setup and every request callback use the views
 * that initViews finds.
 */
package cn.albevex.cityquan.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.MineCollectAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import popup.PopupUtils;

import cn.albevex.cityquan.activity.MineCollectActivity;
import cn.albevex.cityquan.bean.DeleteMsgBean;
import cn.albevex.cityquan.bean.MineCollectItemBean;
import cn.albevex.cityquan.bean.MineCollectListBean;
import cn.albevex.cityquan.bean.event.CollectChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *      
 * @ClassName MineCollectFragment 
 * @Description 显示收藏fragment数据actiivty 
 */
public class MineCollectFragment extends BaseFragment implements XListView.XListViewListener {

    // 0 帖子，1 笋嘢，其他 yeah
    private int fragmentType;
    /**
     * Owner callback, set only through newInstance. It may be null, so every use here is guarded;
     * it is also handed to the adapter.
     */
    private MineCollectActivity.FragmentCallback listener;
    private XListView listView;
    private View noDataView;
    private View loadingView;
    private View searchHeader;
    private MineCollectAdapter<MineCollectItemBean> adapter;
    /**
     * Highest page requested so far, counting from 1. page * 20 is the number of rows the loaded
     * pages should hold, and loadMore compares it with items.size().
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter. It is created in initAdapter and is null before that.
     */
    private ArrayList<MineCollectItemBean> items;

    public ArrayList<MineCollectItemBean> getItems() {
        return items;
    }

    /**
     * Shows a delete popup only for a row whose tag is a MineCollectItemBean; for any other view
     * the long press is not consumed. The row stays selected until the popup is dismissed.
     */
    private boolean onItemLongPress(View view) {
        if (!(view.getTag() instanceof MineCollectItemBean)) {
            return false;
        }
        final MineCollectItemBean bean = (MineCollectItemBean) view.getTag();
        view.setSelected(true);
        PopupUtils.showDeletePopup("删除", getActivity(), view, new PopupUtils.PopupCallback() {

            @Override
            public void onDismiss() {
                view.setSelected(false);
            }

            @Override
            public void onClick2(int type) {
                ArrayList<MineCollectItemBean> beans = new ArrayList<MineCollectItemBean>();
                beans.add(bean);
                removeCollects(beans, true);
            }
        });
        return true;
    }

    /**
     * Drops beans from items and, when isRemoveServer is true, first sends one delete request that
     * lists all of them. beans must be non-empty on that path, because each joined value starts
     * from beans.get(0). The local removal does not wait for the delete response, which only goes
     * to a default HttpCallback.
     */
    private void removeCollects(ArrayList<MineCollectItemBean> beans, boolean isRemoveServer) {
        if (isRemoveServer) {
            Map args = new HashMap();
            args.put("uid", UserSession.getInstance(getActivity()).getUid());
            args.put("hash", UserSession.getInstance(getActivity()).getHash());
            // Ids are comma-joined in list order; for example, tids 11 and 12 become "11,12".
            String tids = beans.get(0).tid;
            for (int i = 1; i < beans.size(); i++) {
                tids += "," + beans.get(i).tid;
            }
            args.put("tid", tids);
            // Saved posts also send each bean's site and cid, joined in the same order as tid so
            // the values line up by position.
            if (fragmentType == 0) {
                String sites = beans.get(0).site;
                String cids = beans.get(0).cid;
                for (int i = 1; i < beans.size(); i++) {
                    MineCollectItemBean bean = beans.get(i);
                    sites += "," + bean.site;
                    cids += "," + bean.cid;
                }
                args.put("tsite", sites);
                args.put("cid", cids);
            }
            String url = null;
            int type = fragmentType;
            if (type == 0) {
                url = UrlConstants.getDelFavoriteThreadUrl();
            } else if (type == 1) {
                url = UrlConstants.DELETE_COLLECT_URL;
            } else {
                url = UrlConstants.getShowDeleteCollectUrl();
            }
            url = RequestParamUtils.buildUrlWithToken(url, args);
            JsonRequest<DeleteMsgBean> request = new JsonRequest<DeleteMsgBean>(getActivity(), url, args, DeleteMsgBean.class, new HttpCallback(getActivity()));
            RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
        }
        for (MineCollectItemBean bean : beans) {
            items.remove(bean);
        }
        adapter.notifyDataSetChanged();
        // The refill runs 100 ms later on a Handler bound to the calling thread's looper, not at
        // once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadMore();
            }
        }, 100);
    }

    /**
     * Collects every bean whose checked flag is set, removes them locally and on the server, then
     * tells the owner to leave edit mode.
     */
    public void deleteChecked() {
        ArrayList<MineCollectItemBean> list = new ArrayList<MineCollectItemBean>();
        for (MineCollectItemBean bean : items) {
            if (bean.checked) {
                list.add(bean);
            }
        }
        removeCollects(list, true);
        if (listener != null) {
            listener.onEditModeChanged(false);
        }
    }


    /**
     * 加载我的收藏列表
     */
    private void loadCollectList() {
        UserSession us = UserSession.getInstance(getActivity());
        if (us == null) return;
        // A new list always starts at page 1. This also means buildListUrl reads the last item's
        // dateline only when items is non-empty.
        if (items.isEmpty()) page = 1;
        // Captured so the callbacks can tell whether this response is still for the latest page
        // after page has moved on.
        final int requestPage = page;
        String url = buildListUrl(page, 20);
        JsonRequest<MineCollectListBean> request = new JsonRequest<MineCollectListBean>(getActivity(), url, MineCollectListBean.class, new HttpCallback<MineCollectListBean>(getActivity()) {
            @Override
            public void onFinish() {
                super.onFinish();
                listView.stopLoading();
                loadingView.setVisibility(View.GONE);
                searchHeader.setVisibility(View.VISIBLE);
                listView.setAutoLoadListener(null);
            }

            @Override
            protected void handleCreditInfo(String url, MineCollectListBean result) {
                // A response for a page above the current one is stale and is ignored. For
                // example, page 3 can arrive after a pull-refresh has reset page to 1.
                if (requestPage > page) return;
                listView.setAutoLoadListener(autoLoadListener);
                super.handleCreditInfo(url, result);
                ArrayList<MineCollectItemBean> dat = (result == null) ? null : result.list;
                // The list is replaced only for page 1 with a non-null result. Later pages and
                // missing bodies append instead, and addItems skips duplicates.
                refreshItems(dat, result != null && page == 1, false, 0);
                // A result with fewer than 20 rows, for example 7, means there is no further page,
                // so the footer switches to its no-more state.
                listView.setNoMoreView(dat == null || dat.size() < 20);
            };
            @Override
            protected void showError(int errorCode, String errorInfo) {
                super.showError(errorCode, errorInfo);
                // Rolls page back so the next pull-up asks for the failed page again. Page 1 and
                // superseded requests leave page unchanged. Code 2 selects the error view that
                // appears when the list is empty.
                if (page == requestPage && page > 1) page--;
                refreshItems(null, false, false, 2);
            };
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
                // Same rollback as above; here code 1 is passed for a server-reported error
                // instead of 2.
                if (page == requestPage && page > 1) page--;
                refreshItems(null, false, false, 1);
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * Builds the signed list URL for one page. The parameter page shadows the field and may be a
     * refill page from loadMore. Saved posts send the size under "prepage" and the other kinds
     * under "pre_page"; only saved posts add a dateline cursor.
     */
    private String buildListUrl(int page, int pagesize) {
        UserSession us = UserSession.getInstance(getActivity());
        String url = null;
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("uid", us.getUid());
        args.put("hash", us.getHash());
        args.put("page", String.valueOf(page));
        args.put(fragmentType == 0 ? "prepage" : "pre_page", String.valueOf(pagesize));
        int type = fragmentType;
        if (type == 0) {
            url = UrlConstants.getFavoriteThreadListUrl();
        } else if (type == 1) {
            url = UrlConstants.getMyCollectListUrl();
        } else {
            url = UrlConstants.getShowCollectListUrl();
        }
        if (fragmentType == 0) {
            String dateline = "0";
            // Past page 1, saved posts are paged by the dateline of the last loaded bean, so items
            // must not be empty here.
            if (page == 1) {
                dateline = "0";
            } else {
                dateline = items.get(items.size() - 1).dateline;
            }
            args.put("dateline", dateline);
        }
        url = RequestParamUtils.buildSignedUrl(url, args);
        return url;
    }



    /**
     * Optionally clears items, then merges beans at the top or the bottom. If the list ends up
     * empty, it shows the error view for resultCode 1 or 2, or a kind-specific empty message for
     * 0. A reset also tells the owner to end edit mode.
     */
    private void refreshItems(ArrayList<MineCollectItemBean> beans, boolean reset, boolean addTop, int resultCode) {
        if (reset) {
            items.clear();
        }
        addItems(beans, addTop);
        if (items.isEmpty()) {
            if (resultCode > 0) {
                taskHelper.showErrorState(noDataView, resultCode);
            } else {
                int strRes = 0;
                int type = fragmentType;
                if (type == 0) {
                    strRes = R.string.empty_post_collect;
                } else if (type == 1) {
                    strRes = R.string.empty_sale_collect;
                } else {
                    strRes = R.string.empty_yeah_collect;
                }
                taskHelper.showEmptyState(noDataView, R.mipmap.mo_talk, strRes);
            }
        } else {
            noDataView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
        if (reset && listener != null) {
            listener.onEditModeChanged(false);
        }
    }

    /**
     * Creates items and the adapter over it, and routes pull-refresh, pull-up and auto-load to
     * this fragment. The error view's retry shows the spinner and reloads the current page.
     */
    void initAdapter() {
        items = new ArrayList<MineCollectItemBean>();
        adapter = new MineCollectAdapter<MineCollectItemBean>(getActivity(), items, fragmentType);
        adapter.setCallback(listener);
        adapter.setItemLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onItemLongPress(v);
            }
        });
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(autoLoadListener);
        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setVisibility(View.VISIBLE);
                loadCollectList();
            }
        });
    }

    /**
     * Fired by the list near its end; it advances page and fetches it, the same as a pull-up.
     */
    XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page += 1;
            loadCollectList();
        }
    };

    /**
     * After removals, fetches only what is needed to fill page * 20 rows again. If a load is
     * already running, or the rows are still full, it only refreshes the empty state and the
     * adapter.
     */
    private void loadMore() {
        if (listView.isLoading() || page * 20 <= items.size()) {
            refreshItems(null, false, false, 0);
            return;
        }
        // 删除后按新的分页补齐已加载的条数
        int divisor = computeDivisor(page * 20, items.size());
        // computeDivisor returns a page number, and pagesize is chosen so that this page number
        // times pagesize equals page * 20. Example: page 2 with 37 items left gives capacity 40,
        // page 4 and pagesize 10, covering rows 31 to 40; addItems skips rows already held.
        final int pagesize = page * 20 / divisor;
        UserSession us = UserSession.getInstance(getActivity());
        if (us == null) return;
        String url = buildListUrl(divisor, pagesize);
        JsonRequest<MineCollectListBean> request = new JsonRequest<MineCollectListBean>(getActivity(), url, MineCollectListBean.class, new HttpCallback<MineCollectListBean>(getActivity()) {
            @Override
            protected void handleCreditInfo(String url, MineCollectListBean result) {
                super.handleCreditInfo(url, result);
                ArrayList<MineCollectItemBean> dat = (result == null) ? null : result.list;
                refreshItems(dat, false, false, 0);
                // Here the no-more footer is judged against the refill size, not against 20.
                listView.setNoMoreView(dat == null || dat.size() < pagesize);
            };
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
            }

            @Override
            protected void showError(int errorCode, String errorInfo) {
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * Adds each bean not already in items, using contains and so MineCollectItemBean equality; a
     * null list adds nothing. With top set, beans are inserted one by one at index 0, so several
     * of them end up in reverse order.
     */
    private void addItems(ArrayList<MineCollectItemBean> beans, boolean top) {
        if (beans != null) {
            for (MineCollectItemBean bean : beans) {
                if (!items.contains(bean)) {
                    if (top) {
                        items.add(0, bean);
                    } else {
                        items.add(bean);
                    }
                }
            }
        }
    }

    /**
     * Fetches only the newest entry (page 1, size 1) and puts it at the top unless it is already
     * listed. Errors are silent.
     */
    private void loadLatest() {
        UserSession us = UserSession.getInstance(getActivity());
        if (us == null) return;
        String url = buildListUrl(1, 1);
        JsonRequest<MineCollectListBean> request = new JsonRequest<MineCollectListBean>(getActivity(), url, MineCollectListBean.class, new HttpCallback<MineCollectListBean>(getActivity()) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
            }

            @Override
            protected void showError(int errorCode, String errorInfo) {
            }

            @Override
            protected void handleCreditInfo(String url, MineCollectListBean result) {
                super.handleCreditInfo(url, result);
                ArrayList<MineCollectItemBean> dat = (result == null) ? null : result.list;
                refreshItems(dat, false, true, 0);
            }
        });
        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());
    }

    /**
     * The type goes into the arguments bundle and is read back in onCreate; the callback is stored
     * directly on the instance.
     */
    public static MineCollectFragment newInstance(int type, MineCollectActivity.FragmentCallback callback) {
        MineCollectFragment fragment = new MineCollectFragment();
        fragment.listener = callback;
        Bundle args = new Bundle();
        args.putInt("fragmentType", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("fragmentType")) {
            fragmentType = args.getInt("fragmentType");
        }
    }

    /**
     * Returns the page number to request so that a page of capcity/result rows ends at row
     * capcity. diff, the number of missing rows, must be above zero, which loadMore ensures. If
     * diff divides capcity, pages of size diff are used: 40 and 39 give page 40 of size 1.
     * Otherwise the page size is the smallest multiple of 10 that is at least diff and divides
     * capcity, capped at capcity: 40 and 37 give size 10 and page 4, and 20 and 5 give size 20 and
     * page 1.
     */
    private static int computeDivisor(int capcity, int items) {
        int diff = capcity - items;
        if (capcity % diff == 0) {
            return capcity / diff;
        }
        int divisor = 10;
        while (divisor < diff || capcity % divisor != 0) {
            if (divisor < capcity) {
                divisor += 10;
            } else {
                break;
            }
        }
        divisor = divisor > capcity ? capcity : divisor;
        return capcity / divisor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_common, container, false);
        // Registered here and unregistered in onDestroyView, so collect events arrive only while
        // the view exists.
        EventBus.getDefault().register(this);
        initViews(view);
        initAdapter();
        loadCollectList();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 只要是收藏信息改变就调用
     *
     * @param event
     */
    public void onEventMainThread(CollectChangeEvent event) {
        // Events for another kind of saved entry are ignored.
        if (fragmentType != event.mType) {
            return;
        }
        // An uncollect made elsewhere removes only the first bean with that tid, locally and
        // without a delete request. A new collect fetches just the newest entry.
        if (!event.mCollect) {
            ArrayList<MineCollectItemBean> removes = new ArrayList<MineCollectItemBean>();
            for (MineCollectItemBean item : items) {
                if (item.tid.equals(event.mTid)) {
                    removes.add(item);
                    break;
                }
            }
            if (!removes.isEmpty()) {
                removeCollects(removes, false);
            }
        } else {
            loadLatest();
        }
    }


    /**
     * Finds the list views, shows the spinner and adds a search header labelled for the kind. The
     * header stays invisible until the first list load finishes, and a click on it calls the
     * owner's onSearch.
     */
    void initViews(View view) {
        listView = (XListView) view.findViewById(R.id.listView);
        noDataView = view.findViewById(R.id.view_nodata);
        loadingView = view.findViewById(R.id.loading);
        loadingView.setVisibility(View.VISIBLE);
        searchHeader = View.inflate(getActivity(), R.layout.list_header_search_bar, null);
        TextView searchBar = (TextView) searchHeader.findViewById(R.id.search_bar_text);
        String txt;
        int type = fragmentType;
        if (type == 0) {
            txt = "搜索帖子";
        } else if (type == 1) {
            txt = "搜索笋嘢";
        } else {
            txt = getString(R.string.search_yeah);
        }
        searchBar.setText(txt);
        listView.addHeaderView(searchHeader);
        searchHeader.setVisibility(View.INVISIBLE);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearch();
                }
            }
        });
    }

    /**
     * Switches the adapter's edit mode; initAdapter must have run first.
     */
    public void setEditable(boolean edit) {
        adapter.setEditing(edit);
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView view) {
        // Pull-up requests the next page; a failed load rolls page back.
        page += 1;
        loadCollectList();
    }

    @Override
    public void onRefresh(XListView view) {
        // Pull-down requests page 1, which replaces the list if the response succeeds.
        page = 1;
        loadCollectList();
    }

    /**
     * Returns false before initAdapter has run, as well as when the list is empty.
     */
    public boolean hasItems() {
        return this.items != null && !this.items.isEmpty();
    }
}
