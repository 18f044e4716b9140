/*
 * Shows a paged list of posts or replies, chosen by type, for the session user or for a given uid.
 * setupViews builds the list and requests page 1. Refresh resets page to 1, while pull-up and
 * auto-load increment it, and every path goes through fetchPosts. Each response is checked against
 * the page that was current when it was requested, then appended or, on page 1, used to replace
 * the rows. It also sets the no-more footer and the empty or error view.
 */
package cn.albevex.cityquan.fragment;

import android.view.View;

import app.adapter.MinePostAdapter;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.UserActivity;
import cn.albevex.cityquan.bean.PostListBean;
import cn.albevex.cityquan.bean.PostListDataBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.EmptyViewHelper;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

public class PostListFragment2 extends BaseFragment implements
        XListView.XListViewListener {
    int type;//0：发帖，1：回帖
    String uid;//指定查看某个人的发帖
    XListView listView;
    View emptyView;
    View loadingView;
    MinePostAdapter adapter;
    ArrayList<PostListBean> postList;
    /**
     * page is 1-based. perPage is both the request size and the threshold for detecting the last
     * page.
     */
    int page=1;int perPage=20;

    XListView.AutoLoadListener loadMoreListener =  new XListView.AutoLoadListener() {
        @Override
        public void onAutoLoad() {
            // This does the same as onLoadMore: advance the page, then fetch.
            page++;
            fetchPosts();
        }
    };
    public static PostListFragment2 newInstance(int type) {
        return CommonListFragment2.newBuilder()
                .setType(type)
                .build();
    }

    public static PostListFragment2 newInstanceWithUid(int type, String uid){
        return CommonListFragment2.newBuilder()
                .setType(type)
                .setUid(uid)
                .build();
    }

    private void fetchPosts() {
        HashMap<String,Object> paramsMap = new HashMap<> ();
        if (postList.isEmpty()) page = 1;
        // Captured after the empty-list reset, so the callback can compare it with page when the
        // reply arrives.
        final int requestPage = page;
        paramsMap.put("page",""+page);
        paramsMap.put("perpage",""+perPage);
        String url ="";
        if(type==0) {
            url = UrlConstants.getUserThreadListUrl();
        }else{
            url = UrlConstants.getUserReplyListUrl();
        }
        // The session user's list is requested unless a uid was given.
        paramsMap.put("uid", StringUtils.isBlankOrNull(uid)?UserSession.getInstance(getActivity()).getUid() : uid);
        String dateline;
        // Page 1 sends dateline "0". Later pages send the last row's dateline; with no rows held
        // the request falls back to page 1.
        if(page==1){
            dateline="0";
        }else{
            dateline = postList.get(postList.size() - 1).getDateline();
        }
        paramsMap.put("dateline", dateline);
        if(type==1){
            paramsMap.put("parsemessage", "2");//回帖要加这个参数
        }
        JsonRequest<PostListDataBean> request = new JsonRequest<PostListDataBean>(
                getActivity(),
                RequestParamUtils.buildSignedUrl(url, paramsMap),
                PostListDataBean.class,
                new HttpCallback<PostListDataBean>(getActivity()) {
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
                        // Stops the footer spinner, hides the first-load view and detaches
                        // auto-load. Only handleCreditInfo and setupList attach it again.
                        listView.stopLoading();
                        listView.setAutoLoadListener(null);
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    protected void handleCreditInfo(String url, PostListDataBean data) {
                        super.handleCreditInfo(url, data);
                        // A reply is dropped when a refresh moved page below it while it was in
                        // flight. Example: page 3 is requested, the user pulls to refresh so page
                        // becomes 1, and the late page-3 reply is ignored because 3 > 1.
                        if (requestPage > page) return;
                        listView.setAutoLoadListener(loadMoreListener);
                        if(null!=data && data.getList()!=null) {
                            appendPosts(data.getList());
                            int count=data.getList().size();
                            // Fewer rows than perPage marks the last page. With perPage 20, a
                            // reply of 13 rows shows the no-more footer.
                            if(count<perPage){//不够一页
                                listView.setNoMoreView(true);
                            }
                        }else {
                            // A null body or list counts as no data. The empty view appears only
                            // if no rows are held, and paging stops.
                            updateEmptyView(0);
                            listView.setNoMoreView(true);
                        }
                    }
                });

        RequestManager.getInstance(getActivity()).addToRequestQueue(request, getRequestTag());

    }

    /**
     * 追加数据到adapter
     */
    private void appendPosts(ArrayList<PostListBean> list) {
        // Page 1 replaces the rows instead of appending, so a refresh swaps in the whole list with
        // one notify.
        if (page == 1) postList.clear();
        postList.addAll(list);
        // Passing 0 shows the empty state only when the list is still empty after the add.
        updateEmptyView(0);
        adapter.notifyDataSetChanged();
    }

    /**
     * 更新空白状态的view
     * @param error 错误码，0：没错误
     */
    private void updateEmptyView(int error) {
        if (postList != null && !postList.isEmpty()) { // 有数据
            return;
        }
        // Codes 1 and 2 come from the callback's showErrorMsg and showError and are passed to the
        // helper unchanged.
        if(error > 0) {
            taskHelper.showErrorState(emptyView,error);
            return;
        }
        //show empty state
        if (type==0) { // 我的发帖
            if(uid==null) {
                taskHelper.showEmptyState(emptyView, R.mipmap.mo_talk, R.string.empty_post_mine);
            }else{
                // For another user the text is built from a string resource plus a suffix, and
                // passed as a message rather than a resource id.
                String txt = getString(R.string.empty_post_other)+">_<";
                taskHelper.showEmptyMessage(emptyView, R.mipmap.mo_talk,txt);
            }
        } else {
            taskHelper.showEmptyState(emptyView, R.mipmap.mo_talk,R.string.empty_post2_mine);
        }
    }

    @Override
    public boolean onBackPressed(int direction) {
        if(listView!=null) {
            // Reports whether the list can still scroll in the given direction. Returns false when
            // no list is bound.
            return listView.canScrollVertically(direction);
        }
        return false;
    }

    void setupList() {
        postList=new ArrayList<>();
        // The adapter holds this same list instance. Mutating postList and then calling
        // notifyDataSetChanged is what refreshes the screen.
        adapter = new MinePostAdapter<PostListBean>(getActivity(), postList);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadListener(loadMoreListener);

        taskHelper.setRetryListener(new EmptyViewHelper.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the loading view again and repeats the request for the current page.
                loadingView.setVisibility(View.VISIBLE);
                fetchPosts();
            }
        });
    }
    void setupViews(){
        if(getActivity() instanceof UserActivity) {
            //在用户页中把loading和空白提示上移最大滚动距离的一半
            int topCut = getResources().getDimensionPixelSize(R.dimen.user_max_scroll)/2;
            // Example: a user_max_scroll of 200 px moves both views up by 100 px.
            ListViewUtil.applyTopMargin(loadingView, -topCut);
            ListViewUtil.applyTopMargin(emptyView, -topCut);
        }
        // setupList must run before fetchPosts, because fetchPosts reads postList and the list
        // view.
        setupList();
        loadingView.setVisibility(View.VISIBLE);
        fetchPosts();
    }
    /**
     * 点击事件处理
     */
    void onItemClick4(int position){
        if(userVisible){
            return;
        }
        // Turns a list position into a postList index. With one header, tapping position 1 opens
        // row 0.
        position -= listView.getHeaderViewsCount();
        PostListBean item = postList.get(position);
        // Replies (type above 0) open the thread at the replied post through its pid. Posts open
        // the thread from the start.
        if(type>0) {

            PostDetailActivity.startWithJumpPid(getActivity(), item.getTid(),item.getSite(), item.getPid());
        }else{
            PostDetailActivity.invoke(getActivity(), item.getTid(),item.getSite());
        }
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(listView);
    }
    @Override
    public void onLoadMore(XListView view) {
        page++;
        fetchPosts();
    }

    @Override
    public void onRefresh(XListView view) {
        // Page 1 makes fetchPosts send dateline "0" and makes appendPosts clear the old rows.
        page = 1;
        fetchPosts();
    }
}
