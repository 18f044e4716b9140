/*
 * Shows huodong entries in a paged, pull-to-refresh XListView filled by signed POST requests.
 * fetchHuodongs sends the current page and passes each outcome to applyData. applyData either
 * replaces or extends huodongList, or, during a reload after returning from the request-101
 * screen, prepends only unseen items through appendItems. The page counter, the reloading flag and
 * huodongList are shared by all these paths. initList must run before the first fetch, because it
 * creates the list and the adapter.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import adapter.HuodongAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.bean.MyHuodongBean;
import cn.albevex.cityquan.bean.MyHuodongDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.HttpRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

import config.ApiPaths;

public class MyHuodongsActivity extends SwipeActivity implements View.OnClickListener, XListView.XListViewListener {
    private XListView listView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyButton;
    private View loadingView;

    /**
     * Backing data for the adapter; mergeItems changes it in place and callers then call
     * notifyDataSetChanged.
     */
    private ArrayList<MyHuodongBean> huodongList;
    private HuodongAdapter adapter;

    /**
     * Once reloadAfterAction sets this, the next response is prepended through appendItems instead
     * of replacing page 1, and the base class error display is skipped.
     */
    private boolean reloading = false;
    /**
     * 1-based page sent to the server. It is raised before each load-more request and lowered
     * again by applyData when that request fails, so the failed page is asked for again next time.
     */
    int page = 1;
    /**
     * Sent as perpage and compared with the returned item count to decide whether more pages
     * exist.
     */
    int pageSize = 20;

    /**
     * Set by initList and again after each successful response, and cleared in onFinish, so
     * auto-load is re-armed only by the success path.
     */
    XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            fetchHuodongs();
        }
    };

    // Drops items already in the list, then appends them (bottom) or prepends them.
    private boolean mergeItems(final ArrayList<MyHuodongBean> items, final boolean bottom) {
        // Duplicates are removed from the caller's list itself, using the bean's equals through
        // contains. Returns true only when at least one new item was added, so callers refresh the
        // adapter only then; null or empty input returns false.
        if(items != null && !items.isEmpty()) {
            if (!huodongList.isEmpty()) {
                // The index advances only when an item is kept, because remove shifts the next
                // item into slot i.
                for (int i = 0; i < items.size(); ) {
                    MyHuodongBean bean = items.get(i);
                    if (huodongList.contains(bean)) {
                        items.remove(i);
                    } else {
                        ++i;
                    }
                }
            }

            if (items.isEmpty()) {
                return false;
            } else {
                if (bottom) {
                    huodongList.addAll(items);
                } else {
                    huodongList.addAll(0, items);
                }

                return true;
            }
        }
        return false;
    }

    private void fetchHuodongs() {
        // Hidden at the start of every request; applyData or appendItems shows it again if the
        // list ends up empty.
        emptyView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap();
        params.put("page", page+"");
        params.put("perpage", pageSize+"");

        // Success passes reason 0 to applyData, a server error message passes 1 and a failed
        // request passes 2.
        HttpRequest request = new HttpRequest<MyHuodongDataBean>(MyHuodongsActivity.this, RequestParamUtils.buildSignedPostUrl(UrlConstants.MY_ACTIVITY_URL, params),
                MyHuodongDataBean.class, new HttpCallback<MyHuodongDataBean>(MyHuodongsActivity.this) {
            protected void showErrorMsg(String url, Result.ErrorMsg error) {
                // Even when the base display is skipped, applyData still runs, because that is
                // where the reloading flag is cleared.
                if(!reloading) {
                    super.showErrorMsg(url, error);
                }

                applyData(null, 1);
            }

            protected void showError(int status, String info) {
                if(!reloading) {
                    super.showError(status, info);
                }

                applyData(null, 2);
            }

            public void onFinish() {
                super.onFinish();
                // Stops the list's loading indicator and the full-screen spinner; of the callback
                // paths, only the success path sets the auto-load listener again.
                listView.setAutoLoadListener(null);
                listView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }

            protected void handleCreditInfo(final String url, final MyHuodongDataBean data) {
                super.handleCreditInfo(url, data);
                listView.setAutoLoadListener(loadMoreListener);
                applyData(data == null ? null : data.getList(), 0);
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    // reason: 0 = loaded, 1 = server error message, 2 = request failed
    private void applyData(final ArrayList<MyHuodongBean> items, int reason) {
        // A reload response, even an empty or failed one, goes to appendItems and ends the reload,
        // so the current list is kept. For example, list [A, B] and response [C, A] give [C, A,
        // B].
        if(reloading) {
            reloading = false;
            appendItems(items);
        } else {
            if (items != null) {
                // Page 1, from a refresh or a retry, replaces the list; later pages are added
                // after it.
                if (page == 1) {
                    huodongList.clear();
                }

                int fetched = items.size();
                boolean result = mergeItems(items, true);
                // The page size is read before mergeItems removes duplicates, so a full page
                // still counts as full.
                listView.setNoMoreView(fetched < pageSize);

                if (result) {
                    adapter.notifyDataSetChanged();
                }
            } else if (page > 1) {
                page--;
            }

            if (huodongList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                // A null list is treated as a failure even with reason 0, for instance when the
                // response carried no data object. Reason 2 picks the network error text, and any
                // other reason the server error text. A tap on this state reaches onClick as
                // view_nodata and refetches page 1.
                if(items == null || reason != 0) {
                    emptyView.setOnClickListener(this);
                    emptyImage.setImageResource(R.mipmap.mo_refresh);
                    emptyText.setText(reason == 2 ? R.string.empty_error : R.string.empty_server_error);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    emptyView.setOnClickListener(null);
                    emptyImage.setImageResource(R.mipmap.ic_huodong_empty);
                    emptyText.setText(R.string.empty_huodong);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void reloadAfterAction() {
        reloading = true;
        page = 1;

        // Checked before fetchHuodongs, because fetchHuodongs hides emptyView and the check would
        // then be false.
        if (emptyView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        fetchHuodongs();
    }

    private void appendItems(final ArrayList<MyHuodongBean> items) {
        if(items != null && !items.isEmpty()) {
            if (mergeItems(items, false)) {
                adapter.notifyDataSetChanged();
            }
        } else if (huodongList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public static void invoke(Context context) {
        context.startActivity(new Intent(context, MyHuodongsActivity.class));
    }

    void initList() {
        // Resets paging and creates the list handed to the adapter. onCreate calls it after the
        // views are found and before the first fetch.
        page = 1;
        huodongList = new ArrayList<MyHuodongBean>();
        adapter = new HuodongAdapter(this, huodongList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(loadMoreListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 101 is the request code used when the WebView is opened from the discover button; any
        // result from it, including a cancel, starts a background reload.
        if(requestCode == 101) {
            reloadAfterAction();
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.discover_button:
                Intent it = new Intent(MyHuodongsActivity.this, WebViewActivity_.class);
                it.putExtra("url", ApiPaths.getInstance().getHuoDongUrl());
                startActivityForResult(it, 101);
                break;
            case R.id.view_nodata:
                // Retry from the error state: shows the spinner and restarts at page 1 without the
                // reloading flag, so the response replaces the list.
                loadingView.setVisibility(View.VISIBLE);
                page = 1;
                fetchHuodongs();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_huodongs);

        listView = (XListView)findViewById(R.id.listView);
        emptyView = findViewById(R.id.view_nodata);
        emptyImage = (ImageView)findViewById(R.id.iv_mo);
        emptyText = (TextView)findViewById(R.id.tv_desc);
        emptyButton = findViewById(R.id.discover_button);
        loadingView = findViewById(R.id.loading);

        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.emptyButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.my_huodongs_activity);

        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.header), this);

        initList();

        // The first load shows the full-screen spinner, which onFinish hides.
        loadingView.setVisibility(View.VISIBLE);
        fetchHuodongs();
    }

    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView view) {
        // Pull-up loading and auto-load share the same page counter, so either one moves it
        // forward.
        page++;
        fetchHuodongs();
    }

    @Override
    public void onRefresh(XListView view) {
        // A pull refresh restarts at page 1, so applyData clears the list before adding the
        // response.
        page = 1;
        fetchHuodongs();
    }

}
