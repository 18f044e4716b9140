/*
 * Lists the user's own sale posts in a paged, pull-to-refresh XListView, each row showing its
 * title, date and a status badge. fetchSalePosts requests a page with the session uid and hash and
 * routes every outcome to applyData. applyData replaces or extends saleList, or, during a reload
 * after a confirmed publish, prepends only unseen posts through appendItems. The page counter, the
 * reloading flag and saleList are shared across these paths. SalePostAdapter draws rows from
 * saleList and opens SaleDetailActivity when a row is tapped.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.adapter.BaseListAdapter;
import app.adapter.ViewHolder;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.MySalesBean;
import cn.albevex.cityquan.bean.MySalesBean.MySaleItemBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.HttpRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.TimeUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySalePostsActivity extends SwipeActivity implements View.OnClickListener, XListView.XListViewListener {
    private XListView listView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyText;
    private View emptyButton;
    private View loadingView;

    /**
     * Backing data for SalePostAdapter; mergeItems changes it in place, and callers follow with
     * notifyDataSetChanged.
     */
    private ArrayList<MySaleItemBean> saleList;
    private SalePostAdapter adapter;

    /**
     * Set by reloadAfterAction until the next response, which is prepended through appendItems
     * instead of replacing page 1, and the base class error display is skipped.
     */
    private boolean reloading = false;
    /**
     * 1-based page sent to the server. It is raised before each load-more request and stepped back
     * by applyData when that request fails.
     */
    int page = 1;
    /**
     * Sent as pre_page and compared with the count returned to decide whether more pages exist.
     */
    int pageSize = 20;

    /**
     * Set in initList and after each successful response, cleared in onFinish, so automatic paging
     * resumes only after a success.
     */
    XListView.AutoLoadListener loadMoreListener = new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            page++;
            fetchSalePosts();
        }
    };

    // Drops items already in the list, then appends them (bottom) or prepends them.
    private boolean mergeItems(final List<MySaleItemBean> items, final boolean bottom) {
        // Removes already listed posts from the caller's list itself, using the bean's equals
        // through contains. Returns true only if something was added, so callers refresh the
        // adapter only then; null or empty input returns false.
        if(items != null && !items.isEmpty()) {
            if (!saleList.isEmpty()) {
                // The index moves on only when an item is kept, because remove shifts the next
                // post into slot i.
                for (int i = 0; i < items.size(); ) {
                    MySaleItemBean bean = items.get(i);
                    if (saleList.contains(bean)) {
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
                    saleList.addAll(items);
                } else {
                    saleList.addAll(0, items);
                }

                return true;
            }
        }
        return false;
    }

    private void fetchSalePosts() {
        // Hidden for every request; applyData or appendItems makes it visible again when nothing
        // is listed.
        emptyView.setVisibility(View.GONE);
        HashMap<String, String> params = new HashMap();
        // uid and hash are read from UserSession on each request, so every page is asked for with
        // the current session.
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("hash", UserSession.getInstance(this).getHash());
        params.put("page", page+"");
        params.put("pre_page", pageSize+"");

        // Success passes reason 0 to applyData, a server error message passes 1 and a failed
        // request passes 2.
        HttpRequest request = new HttpRequest<MySalesBean>(MySalePostsActivity.this, RequestParamUtils.buildSignedUrl(UrlConstants.getMyJawUrl(), params),
                MySalesBean.class, new HttpCallback<MySalesBean>(MySalePostsActivity.this) {
            protected void showErrorMsg(String url, Result.ErrorMsg error) {
                // applyData is still called after a skipped error display, because it is what
                // clears the reloading flag.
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
                // Stops both loading indicators; of the callback paths, only handleCreditInfo sets
                // the auto-load listener again.
                listView.setAutoLoadListener(null);
                listView.stopLoading();
                loadingView.setVisibility(View.GONE);
            }

            protected void handleCreditInfo(final String url, final MySalesBean data) {
                super.handleCreditInfo(url, data);
                listView.setAutoLoadListener(loadMoreListener);
                applyData(data == null ? null : data.getList(), 0);
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    // reason: 0 = loaded, 1 = server error message, 2 = request failed
    private void applyData(final List<MySaleItemBean> items, int reason) {
        // Any reload response, including null from an error, goes to appendItems and ends the
        // reload, so posts already shown stay. List [A, B] with response [C, A] becomes [C, A, B].
        if(reloading) {
            reloading = false;
            appendItems(items);
        } else {
            if (items != null) {
                // Page 1, from a refresh or a retry, replaces the list; later pages are appended.
                if (page == 1) {
                    saleList.clear();
                }

                int count = items.size();
                boolean result = mergeItems(items, true);
                // Measured before duplicates are removed, so a full page of 20 containing 15
                // posts already listed still counts as 20 and keeps paging.
                listView.setNoMoreView(count < pageSize);

                if (result) {
                    adapter.notifyDataSetChanged();
                }
            } else if (page > 1) {
                page--;
            }

            if (saleList.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                // A null list counts as a failure even with reason 0, for instance when data was
                // absent. Reason 2 shows the network error text and any other reason the server
                // error text. Tapping the view then retries page 1 through onClick.
                if(items == null || reason != 0) {
                    emptyView.setOnClickListener(this);
                    emptyImage.setImageResource(R.mipmap.mo_refresh);
                    emptyText.setText(reason == 2 ? R.string.empty_error : R.string.empty_server_error);
                    emptyButton.setVisibility(View.GONE);
                } else {
                    emptyView.setOnClickListener(null);
                    emptyImage.setImageResource(R.mipmap.ic_my_sales_empty);
                    emptyText.setText(R.string.empty_sale_posts);
                    emptyButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void reloadAfterAction() {
        reloading = true;
        page = 1;

        // Must be read before fetchSalePosts, which sets emptyView to GONE.
        if (emptyView.getVisibility() == View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }

        fetchSalePosts();
    }

    private void appendItems(final List<MySaleItemBean> items) {
        if(items != null && !items.isEmpty()) {
            if (mergeItems(items, false)) {
                adapter.notifyDataSetChanged();
            }
        } else if (saleList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void openPublish() {
        // The publish screen is opened with request code 101 only when ActionDispatcher invokes
        // onComplete.
        ActionDispatcher.getInstance().runWithCallback(MySalePostsActivity.this, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(MySalePostsActivity.this, SaleInfoPublishActivity_.class);
                MySalePostsActivity.this.startActivityForResult(intent, 101);
            }
        });
    }

    void initList() {
        page = 1;
        // Resets paging and creates the list given to the adapter; onCreate calls it after the
        // views are found and before the first fetch.
        saleList = new ArrayList<>();
        adapter = new SalePostAdapter(this, saleList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadListener(loadMoreListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed result from the publish screen reloads; a cancelled publish leaves the
        // list as it is.
        if(resultCode == RESULT_OK && requestCode == 101) {
            reloadAfterAction();
        }
    }

    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // The header button and the empty-state button both lead to openPublish; they differ
            // only in the event name logged.
            case R.id.tv_right:
                EventTracker.logEvent(this, "me_baoliao_bl");
                openPublish();
                break;
            case R.id.discover_button:
                EventTracker.logEvent(this, "me_baoliao_msbl");
                openPublish();
                break;
            case R.id.view_nodata:
                // Retry from the error state: shows the spinner and refetches page 1 without the
                // reloading flag, so the result replaces the list.
                loadingView.setVisibility(View.VISIBLE);
                page = 1;
                fetchSalePosts();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sale_posts);

        listView = (XListView)findViewById(R.id.listView);
        emptyView = findViewById(R.id.view_nodata);
        emptyImage = (ImageView)findViewById(R.id.iv_mo);
        emptyText = (TextView)findViewById(R.id.tv_desc);
        emptyButton = findViewById(R.id.discover_button);
        loadingView = findViewById(R.id.loading);

        listView.setBackgroundColor(getResources().getColor(R.color.sale_posts_bg));
        TextView tvRight = (TextView) findViewById(R.id.tv_right);
        tvRight.setText("爆料");
        tvRight.setOnClickListener(this);

        this.findViewById(R.id.iv_back).setOnClickListener(this);
        this.emptyButton.setOnClickListener(this);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.mine_sale_post);

        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.header), this);

        initList();

        // The initial request shows the full-screen spinner, which onFinish hides.
        loadingView.setVisibility(View.VISIBLE);
        fetchSalePosts();
    }

    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }

    @Override
    public void onLoadMore(XListView view) {
        // Shares the page counter with auto-load, so either trigger advances it.
        page++;
        fetchSalePosts();
    }

    @Override
    public void onRefresh(XListView view) {
        // Restarts at page 1 so applyData clears saleList before adding the response.
        page = 1;
        fetchSalePosts();
    }

    /**
     * Inner class so that rows can use the activity's resources and open SaleDetailActivity with
     * the activity as context.
     */
    public class SalePostAdapter extends BaseListAdapter {

        public SalePostAdapter(Context context, ArrayList<MySaleItemBean> items) {
            super(context, items);
        }

        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // Rows are recycled, and a layout is inflated only when none is passed in, so every
            // view below is set again on each call.
            if (convertView == null) {
                convertView = View.inflate(this.context, R.layout.item_my_sale_post, null);
            }

            TextView titleText = (TextView) ViewHolder.findView(convertView, R.id.title_text);
            TextView timeText = (TextView) ViewHolder.findView(convertView, R.id.time_text);
            TextView statusText = (TextView) ViewHolder.findView(convertView, R.id.status_text);
            final TextView reasonText = (TextView) ViewHolder.findView(convertView, R.id.reason_text);
            final View reasonLine = ViewHolder.findView(convertView, R.id.reason_line);

            final MySaleItemBean item = (MySaleItemBean)this.getItem(position);
            titleText.setText(item.subject);
            timeText.setText(TimeUtils.formatTimestampOrEmpty(item.create_time, "yyyy-MM-dd"));
            // Only the status strings "0", "-1" and "-2" restyle the badge, each with its own
            // background, text colour and label.
            if ("0".equals(item.status)) {
                statusText.setBackgroundResource(R.drawable.circle_rect_green);
                statusText.setTextColor(getResources().getColor(R.color.sale_post_status1_text));
                statusText.setText(getString(R.string.sale_post_text1));
            } else if ("-1".equals(item.status)) {
                statusText.setBackgroundResource(R.drawable.circle_rect_yellow);
                statusText.setTextColor(getResources().getColor(R.color.sale_post_status2_text));
                statusText.setText(getString(R.string.sale_post_text2));
            } else if ("-2".equals(item.status)) {
                statusText.setBackgroundResource(R.drawable.circle_rect_grey);
                statusText.setTextColor(getResources().getColor(R.color.sale_post_status3_text));
                statusText.setText(getString(R.string.sale_post_text3));
            }

            // The editor's reply is shown only for refused posts that carry a reason
            final boolean visible = "-2".equals(item.status) && !TextUtils.isEmpty(item.refuse);
            reasonLine.setVisibility(visible ? View.VISIBLE : View.GONE);
            reasonText.setVisibility(visible ? View.VISIBLE : View.GONE);
            // The text is cleared when hidden, so a recycled row does not keep an earlier item's
            // reply.
            reasonText.setText(visible ? String.format("小编回复：%s", item.refuse) : "");

            // The listener is replaced on every bind and captures this position's item, so a
            // recycled row opens the post it now shows, passing that post's tid and status.
            ViewHolder.findView(convertView, R.id.root_group).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaleDetailActivity.invoke(MySalePostsActivity.this, item.tid, item.status);
                }
            });

            return convertView;
        }
    }

}
