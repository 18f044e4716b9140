/*
 * Shows one thread as a paged, pull-to-refresh list of floors, 20 floors per page. initView calls
 * loadPageAt(0), and every later load goes through requestPosts. It builds the request from the
 * page window (startPage, pageIndex), the sort and filter flags, and any jump or saved-reading
 * pid. Its success callback merges the page into items, then refreshes the page button, header,
 * share content, collect state and like state. finish stores the reading position in ReadHistory,
 * and the first requestPosts of a later visit reads it back. onCreate must build items,
 * pageNumbers and pageAdapter before initView runs. The like and collect requests share the busy
 * flag.
 */
package cn.albevex.cityquan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorvotia.activity.R;

import cn.albevex.cityquan.bean.AvatarBean;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.PostDetailBean;
import cn.albevex.cityquan.bean.PraiseInfoBean;
import cn.albevex.cityquan.bean.ReportBean;
import cn.albevex.cityquan.bean.ShareContent;
import cn.albevex.cityquan.bean.ShareContentWebpage;
import cn.albevex.cityquan.bean.event.CollectChangeEvent;
import cn.albevex.cityquan.bean.event.LoveThreadClickEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ShareTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.widget.XListView;

import adapter.PageNumberAdapter;
import app.adapter.PostDetailAdapter;
import app.adapter.SplitMessageAdapter;
import config.ApiPaths;
import app.popup.EventMessage;
import app.popup.BannerClickHandler;
import app.popup.MorePopup;
import app.popup.SharePopup;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.time.ReadHistory;
import app.user.UserSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贴子详情。
 */
public class PostDetailActivity extends SwipeActivity implements XListView.XListViewListener,
        SplitMessageAdapter.ItemActionListener {

    XListView refreshListView;
    View loadingView;
    View moreView;
    View sortContainer;
    View shareAnchor;
    View likeView;
    View footerView;
    View topBarView;
    View bottomBarView;
    TextView sortLabel;
    MorePopup sortPopup;
    Button pageButton;
    TextView firstPageIndex;
    TextView lastPageIndex;
    ListView contentListView;
    View headerView;
    TextView subjectView;
    TextView circleNameView;
    TextView replyView;
    TextView browseView;

    private String pageFormat;
    private ReadHistory.ThreadPosition readProgress;
    private List<Integer> pageNumbers;
    private PageNumberAdapter pageAdapter;
    private List<PostDetailBean.PostDetailItemBean> items;
    private PostDetailAdapter postAdapter;

    View emptyLayout;

    private int startPage = 0;
    private int pageIndex = 1;
    private int currentPage = 0;
    private int pageCount;
    private String order = "default";// 排序
    private String onlyPicFlag = "0";// 只看图
    private String ownerFilter = "no";// 只看楼主
    String tid;
    String site;
    String fid;
    String replyCount;
    String pid;// 跳转pid
    String firstPid;// 第一楼pid
    String noticeId;
    private boolean collected = false;
    private boolean firstLoad = true;
    private SharePopup sharePopup;
    private boolean busy = false;
    private ShareContent shareContent;
    private PraiseInfoBean praiseInfo;
    private ArrayList<AvatarBean> likeAvatars;
    private XListView.AutoLoadListener autoLoadListener = new XListView.AutoLoadListener() {

        @Override
        public void onAutoLoad() {
            loadPageAt(1);
        }
    };
    String attachedImage = "";
    String authorId = "";
    String subject = "";

    /**
     * 通过通知进入详情
     *
     * @param context
     * @param tid     贴子id
     * @param site    贴子站id
     * @param pid     跳转到的楼层pid
     * @param noticeId 通知id
     */
    public static void startByNotice(Context context, String tid, String site, String pid, String noticeId) {

        // Adds notice_id as well as jump_pid. requestPosts sends both with the first request and
        // then strips them from the intent.
        Intent intent = new Intent(context, PostDetailActivity_.class);
        intent.putExtra("tid", tid);
        // A blank site falls back to the configured default through ensureSite, as in every
        // starter here.
        intent.putExtra("site", ensureSite(site));
        intent.putExtra("jump_pid", pid);
        intent.putExtra("notice_id", noticeId);
        context.startActivity(intent);
    }

    public static void invoke(Context context, String tid, String site) {
        Intent intent = new Intent(context, PostDetailActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("site", ensureSite(site));
        context.startActivity(intent);
    }

    public static void startWithFid(Context context, String tid, String site, String fid) {
        Intent intent = new Intent(context, PostDetailActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("site", ensureSite(site));
        intent.putExtra("fid", fid);
        context.startActivity(intent);
    }

    /**
     * @param context
     * @param tid     贴子id
     * @param site    贴子站id
     * @param pid     跳转到的楼层pid
     */
    public static void startWithJumpPid(Context context, String tid, String site, String pid) {
        Intent intent = new Intent(context, PostDetailActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("site", ensureSite(site));
        intent.putExtra("jump_pid", pid);
        context.startActivity(intent);
    }

    public static void startWithFlags(Context context, String tid, String site, int flags) {
        Intent intent = new Intent(context, PostDetailActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("site", ensureSite(site));
        intent.addFlags(flags);
        context.startActivity(intent);
    }

    private static String ensureSite(String site) {
        // Used by every static starter, so the activity never receives an empty site from them.
        return StringUtils.isBlankOrNull(site) ? ApiPaths.getInstance().getId() : site;
    }

    public void closeActivity() {
        // Goes through finish so the reading position is saved here as well.
        finish();
    }

    @Override
    public void finish() {

        // Index into the adapter of the first visible row. It is negative while the header row is
        // still on screen, for example -1 with one header view.
        int firstPosition = refreshListView.getFirstVisiblePosition() - refreshListView.getHeaderViewsCount();

        int offset = 0;
        int position = 0;

        // 1页以上,滚动到最顶部的情况需要特殊处理
        if (currentPage > 1 && firstPosition < 0 && items.size() > 0) {
            offset = -firstPosition;
            firstPosition = 0;
        }

        String pid = null;

        // On page 1 with the header showing, pid stays null and position 0, offset 0 are saved.
        // The items check keeps getItem and getChildAt off an empty list.
        if (firstPosition >= 0 && items.size() > 0) {
            pid = ((PostDetailBean.PostDetailItemBean) postAdapter.getItem(firstPosition)).getPid();
            position = postAdapter.getPositionInGroup(firstPosition);
            // Reused variable: it now holds how far the saved row's top is scrolled above the list
            // top, stored as a positive number.
            offset = -refreshListView.getChildAt(offset).getTop();
        }

        // requestPosts reads this record back on the next first load and scrollToPage applies it.
        ReadHistory.getInstance().saveThreadPosition(tid, pid, position, offset);

        super.finish();
    }

    public void initView() {

        // Stays unclickable until setPage learns pageCount from the first loaded page.
        this.pageButton.setClickable(false);

        setupSortPopup();

        setupListView();

        // Action 0 is the initial load; with the default window it requests page 1.
        loadPageAt(0);

        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.top), this);
    }

    private void setupListView() {
        this.headerView = LayoutInflater.from(this).inflate(R.layout.layout_head_postdetail, null);
        bindHeaderViews(this.headerView);// 帖子详情 title

        // The header holds the title, circle name, reply count and browse count that bindHeader
        // fills.
        refreshListView.addHeaderView(this.headerView);// 头部

        // Pull-up is off until a page has loaded; the requestPosts success path enables it.
        // Pull-down is used to load the previous page.
        refreshListView.setPullLoadEnable(false);
        refreshListView.setPullRefreshEnable(true);
        refreshListView.setXListViewListener(this);
        // The adapter shares the items list, so every change requestPosts makes to items must be
        // followed by notifyDataSetChanged.
        postAdapter = new PostDetailAdapter(this, items);
        postAdapter.setListener(this);
        refreshListView.setAdapter(postAdapter);

        refreshListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 解决popup在上下滚动时没关闭的问题
                if (moreView != null && moreView.getVisibility() == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(PostDetailActivity.this, R.anim.more_out);
                    moreView.startAnimation(animation);
                    moreView.setVisibility(View.GONE);
                }

                // Returning false lets the list still handle the touch and scroll.
                return false;
            }

        });

        refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // firstVisibleItem now points one past the last visible row.
                firstVisibleItem += visibleItemCount;

                // At the very bottom nothing is done, so the page number shown is kept while the
                // last page is in view.
                if (firstVisibleItem == totalItemCount && totalItemCount > 0) {// 到最后一项

                } else {

                    firstVisibleItem -= refreshListView.getHeaderViewsCount();
                    // Turns the count into the adapter index of the last visible row.
                    firstVisibleItem--;// 索引：firstVisibleItem-1

                    int pos = postAdapter.getGroupIndex(firstVisibleItem);
                    // The row's group index divided by 20 floors per page, offset by startPage,
                    // gives a page number. Example: startPage 3 and group index 25 give 25/20 + 3
                    // + 1 = 5.
                    pos = pos / 20 + startPage + 1;
                    // 当前页和之前页一致，跳出
                    if (currentPage == pos) {
                        return;
                    }

                    setPage(pos);

                }

            }
        });

        // The listener loads the next page. requestPosts detaches it in onFinish and re-attaches
        // it only after a non-empty page.
        refreshListView.setAutoLoadListener(autoLoadListener);
    }

    /**
     * 帖子详情 title
     *
     * @param titleView
     */
    private void bindHeaderViews(View titleView) {
        this.subjectView = (TextView) titleView.findViewById(com.sina.weibo.sdk.R.id.title);
        this.circleNameView = (TextView) titleView.findViewById(R.id.circleName);
        this.replyView = (TextView) titleView.findViewById(R.id.reply);
        this.browseView = (TextView) titleView.findViewById(R.id.browse);

        // fid is the one bindIds took from the last loaded page.
        this.circleNameView.setOnClickListener(new View.OnClickListener() { // 跳转到圈子
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(PostDetailActivity.this, "yangq_quanzi_tzxq_qz");
                CirclePostsListActivity.invoke(PostDetailActivity.this, fid, site);
            }

        });

    }

    private void setupSortPopup() {

        // Called again from onActivityResult, which replaces the popup after the filters are reset
        // to default.
        sortPopup = new MorePopup(this);
        sortPopup.setArrowView(sortContainer);
        sortPopup.setOnCheckedListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                sortPopup.animateDismiss();
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The label shows the text of the chosen button; the load that follows commits the
                // filter only if it succeeds.
                sortLabel.setText(rb.getText());

                switch (checkedId) {
                    case R.id.defalut:
                        EventTracker.logEvent(PostDetailActivity.this, "yangq_quanzi_tzxq_sx_dj");
                        // Each choice goes through loadPosts, which reloads from page 1 with
                        // action 3 and replaces the list.
                        loadFirstFloor();

                        break;
                    case R.id.owner:
                        EventTracker.logEvent(PostDetailActivity.this, "yangq_quanzi_tzxq_sx_lz");
                        loadByOwner();
                        break;
                    case R.id.photo:
                        EventTracker.logEvent(PostDetailActivity.this, "yangq_quanzi_tzxq_sx_hf");
                        loadByPhoto();
                        break;
                    case R.id.reply:
                        EventTracker.logEvent(PostDetailActivity.this, "yangq_quanzi_tzxq_sx_tp");
                        loadByReplyDesc();
                        break;
                    default:
                        break;
                }

            }
        });

    }

    /**
     * 依据页数重建分页用列表
     */
    private void rebuildPageNumbers() {
        pageNumbers.clear();

        // Yields 1..pageCount, so the list is empty when pageCount is 0.
        for (int i = 1; i <= pageCount; ++i) {
            pageNumbers.add(i);
        }
    }

    ViewStub moreStub;

    public void onMoreClicked() {
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_fy");
        // The page popup is inflated from the stub on the first click only; later clicks toggle it
        // between shown and hidden.
        if (moreView == null) {
            moreView = moreStub.inflate();
            setupMorePopup();
            animateMorePopup(false);
        } else if (moreView.getVisibility() == View.GONE) // 隐藏
        {
            animateMorePopup(false);
        } else
        {
            animateMorePopup(true);
        }

    }

    private void setupMorePopup() {
        this.contentListView = (ListView) moreView.findViewById(R.id.listView);
        firstPageIndex = (TextView) moreView.findViewById(R.id.index);
        firstPageIndex.setOnClickListener(new View.OnClickListener() { // 第一页

            @Override
            public void onClick(View v) {
                // -1 clears the numbered selection so that only the first-page label stays
                // highlighted.
                pageAdapter.setSelectedIndex(-1);
                selectIndexView(firstPageIndex);
                // Jump to page 1: action 3, startPage 0, pageIndex 1.
                loadPageRange(3, 0, 1);
            }
        });

        lastPageIndex = (TextView) moreView.findViewById(cn.albevex.jssdk.R.id.end);// 最后页
        lastPageIndex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pageAdapter.setSelectedIndex(-1);
                selectIndexView(lastPageIndex);
                // Jump to the last page. With 7 pages this is startPage 6 and pageIndex 7, so page
                // 7 is requested and a pull-down would load page 6.
                loadPageRange(3, pageNumbers.size() - 1, pageNumbers.size());
            }
        });

        contentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageAdapter.setSelectedIndex(position);
                resetIndexColors();
                // Row position p stands for page p+1. Choosing page 3 gives startPage 2 and
                // pageIndex 3.
                loadPageRange(3, pageNumbers.get(position) - 1, pageNumbers.get(position));

            }
        });

        contentListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        rebuildPageNumbers();
        // pageCount may have changed since the popup was last built, so the numbers are rebuilt
        // before the adapter is attached.
        pageAdapter.notifyDataSetChanged();

        contentListView.setAdapter(pageAdapter);

        ListViewUtil.measureListHeight(contentListView, 4);
    }

    /**
     * Clears both end labels when a numbered page is picked.
     */
    private void resetIndexColors() {
        unhighlightIndex(firstPageIndex);
        unhighlightIndex(lastPageIndex);
    }

    /**
     * Keeps at most one of the two end labels highlighted.
     */
    private void selectIndexView(TextView view) {
        highlightIndex(view);

        if (view == firstPageIndex) {
            unhighlightIndex(lastPageIndex);
        } else {
            unhighlightIndex(firstPageIndex);
        }

    }

    private void highlightIndex(TextView view) {
        if (view == null) {
            return;
        }

        view.setTextColor(getResources().getColor(R.color.common_assist));
        view.setBackgroundResource(R.mipmap.detail_bg2);
    }

    private void unhighlightIndex(TextView view) {
        if (view == null) {
            return;
        }

        view.setTextColor(getResources().getColor(R.color.white));
        view.setBackgroundResource(0);
    }

    private void animateMorePopup(boolean hide) {
        // The adapter is notified even before the popup view exists; the view work after the null
        // check is skipped in that case.
        pageAdapter.notifyDataSetChanged();
        int anim = hide ? R.anim.more_out : R.anim.more_in;
        int visibility = hide ? View.GONE : View.VISIBLE;
        if (moreView == null) { return; }
        Animation animation = AnimationUtils.loadAnimation(this, anim);
        moreView.startAnimation(animation);
        moreView.setVisibility(visibility);
    }

    private void hideMorePopup() {
        if ( moreView == null  ) { return; }
        // Skips the hide animation when the popup is already hidden.
        if (moreView.getVisibility() == View.GONE) { return; }// 隐藏
        animateMorePopup(true);
    }

    public void onReplyClicked() {
        hideMorePopup();
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_hf");
        // 未登录

        if (BannerClickHandler.checkLogin(this))
            return;

        // fid is only known after a page has loaded, so replying is ignored until then.
        if (StringUtils.isBlankOrNull(fid)) {
            return;
        }
        ReplyActivity.openReply(this, 100, fid, tid, site, replyCount);// 100表示requestCode，回复后在onActivityResult中重新加载
    }

    public void showSharePopup() {
        hideMorePopup();
        // Built once and reused. It hides itself when its content view loses focus.
        if (sharePopup == null) {
            sharePopup = new SharePopup(this);
            sharePopup.getContentView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        sharePopup.hideWithAnimation();
                    }
                }

            });

        }
        // shareContent comes from buildShareContent on the last loaded page and is null before the
        // first load succeeds.
        sharePopup.setShareContent(shareContent);
        sharePopup.setFocusable(true);
        sharePopup.show(shareAnchor);
        sharePopup.update();
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_share");

    }

    @Override
    public void onAvatarClick(int position) {
        // Same login gate as replying; the position is an adapter position.
        if (BannerClickHandler.checkLogin(PostDetailActivity.this))
            return;
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);
        UserActivity.start(this, item.getAuthorid());
    }

    @Override
    public void onImageClick(int position) {
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);
        // An image click opens the same floor reply screen as the reply button.
        replyToPost(item.getFid(), item.getTid(), item.getPid());
    }

    public void onRetry() { // 加载错误界面的重试按钮：重新加载
        // Hides the error view and repeats the initial load (action 0) with the current window and
        // filters.
        emptyLayout.setVisibility(View.GONE);
        loadPageAt(0);
    }

    @Override
    public void onRefresh() {
        // busy is shared with the collect request, so a like is ignored while either request is
        // running.
        if (busy) { return; }
        ActionDispatcher.getInstance().runWithCallback(this, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                requestLike();
            }
        });
    }

    public void requestLike() {
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_dz");
        final UserSession session = UserSession.getInstance(this);
        // Not logged in: opens login and sends nothing.
        if (!session.hasUid()) {// 没有登录
            LoginActivity.invoke(this);
            return;
        }

        // Cleared in onFinish, whatever the result of the request.
        busy = true;

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());
        // The type depends on the current state: already liked sends "1" to cancel, otherwise "0"
        // to like.
        params.put("type", praiseInfo.isLike() ? "1" : "0"); // 1取消赞，0 赞
        params.put("site", site);
        params.put("tid", tid);// 贴id
        HttpCallback<BaseBean> callback = new HttpCallback<BaseBean>(this) {

            @Override
            public void onFinish() {
                super.onFinish();
                busy = false;
            }

            @Override
            protected void handleCreditInfo(String url, BaseBean obj) {

                super.handleCreditInfo(url, obj);

                // Local state is flipped only on success, so a failed request leaves the like
                // state and count as they were.
                boolean isLiked = !praiseInfo.isLike();
                praiseInfo.setIsLike(isLiked);

                List<AvatarBean> likeAvatars = praiseInfo.getLikeList();
                AvatarBean targetBean = null;

                if (!isLiked) // 取消点赞，把自己去掉
                {

                    // Finds the user's own avatar by uid. If none is found, nothing is removed but
                    // the count is still lowered.
                    for (AvatarBean avatarBean : praiseInfo.getLikeList()) {
                        if (avatarBean.getUid().equals(session.getUid())) {
                            targetBean = avatarBean;
                            break;
                        }

                    }

                    if (targetBean != null) {
                        likeAvatars.remove(targetBean);
                    }
                } else // 把我加上
                {
                    targetBean = new AvatarBean();
                    targetBean.setUid(session.getUid());
                    targetBean.setUser_avatar(session.getIcon());
                    // The user's own avatar goes to the front of the like list.
                    likeAvatars.add(0, targetBean);
                }

                updateLikeCount(isLiked);
                // Broadcasts the new state, the count after the change and the avatar added or
                // removed.
                EventBus.getDefault().post(new LoveThreadClickEvent(isLiked, praiseInfo.getLikeCount(), targetBean));

            }

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg em) {
                super.showErrorMsg(url, em);
            }
        };

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this,
                RequestParamUtils.buildSignedUrl(UrlConstants.getThreadPraiseUrl(), params), BaseBean.class, callback);
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * 更新赞计数
     */
    public void updateLikeCount(boolean isLiked) {
        try {

            // The count is a string. For example, "12" becomes "13" on a like and "11" on an
            // unlike. A null or non-numeric count throws here and the value is left unchanged.
            int count = Integer.parseInt(praiseInfo.getLikeCount());
            praiseInfo.setLikeCount((isLiked ? count + 1 : count - 1) + "");
        } catch (Exception e) {

        }

    }

    public void onSortClicked() {
        hideMorePopup();
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_sx");
        // Shows the sort popup under the sort label; the choice is handled by the listener set in
        // setupSortPopup.
        sortPopup.showBelow(sortLabel);

    }

    public void onCollectClicked() {
        // Ignored while a like or collect request is running, because they share busy.
        if (busy) { return; }
        hideMorePopup();
        // The event name depends on whether this click adds or removes the collect.
        EventTracker.logEvent(this, collected ? "yangq_quanzi_tzxq_sx_qx" : "yangq_quanzi_tzxq_sx_sc");// 取消 收藏
        if (BannerClickHandler.checkLogin(this)) { return; }

        requestCollect();

    }

    private void requestCollect() {

        UserSession session = UserSession.getInstance(this);
        if (session == null) {
            return;
        }

        // Cleared in onFinish, so a failure also unblocks the like and collect buttons.
        busy = true;

        Map<String, String> map = new HashMap<String, String>();
        map.put("site", site);
        map.put("tid", tid); // 贴id
        map.put("uid", session.getUid());
        map.put("hash", session.getHash());// 校验

        // Adding sends the title, image and author id that bindPostInfo stored, which is never
        // null there. Removing sends tsite instead.
        if (!collected) {
            map.put("attachedimage", attachedImage); // 帖子图片

            map.put("subject", subject); // 帖子标题
            map.put("authorid", authorId); // 楼主的uid

        } else {

            map.put("tsite", site);
        }

        String url = collected ? UrlConstants.getDelFavoriteThreadUrl() : UrlConstants.getAddFavoriteThreadUrl();// 删除 收藏贴
        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, RequestParamUtils.buildSignedUrl(url, map),
                BaseBean.class, new HttpCallback<BaseBean>(PostDetailActivity.this) {

            @Override
            public void onFinish() {
                super.onFinish();
                busy = false;
            }

            @Override
            protected void handleCreditInfo(String url, BaseBean obj) {

                super.handleCreditInfo(url, obj);
                // The toast text uses the state before the flip, so a removal says it was
                // cancelled.
                ToastUtil.showImageToast(R.mipmap.ic_toast_ok, collected ? "已取消收藏" : "收藏成功");
                // The state flips only on success. The event after it therefore carries the new
                // value.
                setCollectedState(!collected);
                // 通知列表更新收藏图标
                EventBus.getDefault().post(new CollectChangeEvent(0, collected, tid));

            }

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg em) {

                // Does not call super, so only these toasts appear, plus the server message when
                // it is not blank.
                ToastUtil.showImageToast(R.mipmap.ic_toast_error, collected ? "取消失败" : "收藏失败");
                if (!StringUtils.isBlankOrNull(em.getMsg())) {
                    ToastUtil.showTextToast(em.getMsg());
                }
            }

            @Override
            protected void showError(int responseCode, String responseString) {
                // A transport failure shows the same failure toast, with an empty error message.
                showErrorMsg(null, new Result.ErrorMsg(null));
                super.showError(responseCode, responseString);

            }

        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    private void setCollectedState(boolean collected) {
        this.collected = collected;
        if (likeView != null) {

            // The likeView is selected when the thread is collected.
            likeView.setSelected(collected);
        }

    }

    /**
     * action：0 初次加载，1 加载下一页，2 加载上一页，3 跳页，4 回复后加载最后一页
     */
    private void requestPosts(final int action, int startPage, int pageIndex, String order, String onlyPic,
                              String ownerOnly) {

        // An empty list shows the full loading view. Otherwise only page jumps (3) and post-reply
        // loads (4) show the dialog; next, previous and initial loads show nothing extra.
        if (items.size() == 0) {// 第一次
            loadingView.setVisibility(View.VISIBLE);

        } else {
            if (action != 1 && action != 0 && action != 2) {// 这种跳转不需要加载动画

                mLoadDialog.show();// 加载动画
            }
        }
        // A pull-down (action 2) requests startPage, the page just before the earliest loaded one.
        // Every other action requests pageIndex.
        int requestPage = (action == 2) ? startPage : pageIndex;
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("page", requestPage);// 页码
        // 20 per page matches the /20 page maths in onScroll, updatePageCount and
        // onActivityResult.
        params.put("perpage", 20);// 每页显示
        params.put("site", site);
        params.put("tid", tid);

        // Only on the first request and only without a jump pid: the saved reading position
        // supplies the pid, so the server returns the page holding that floor.
        if ((null == pid || pid.isEmpty()) && firstLoad) { // 第一次加载时读取上次阅读位置
            readProgress = ReadHistory.getInstance().getThreadPosition(tid);
            if (readProgress != null) {
                pid = readProgress.threadId;
            }

        }

        if (null != pid && !pid.isEmpty()) {
            params.put("pid", pid);

        }
        if (null != noticeId && !noticeId.isEmpty()) {
            params.put("noticeid", noticeId); // 通知id,在通知栏跳转进来时添加
        }

        // Sent with every page request, whatever the action.
        params.put("first", "1");
        params.put("parsemessage", "2");

        // order与only_pic、owner只有一个生效，优先级：owner>order>only_pic
        if ("yes".equalsIgnoreCase(ownerOnly)) {
            params.put("owner", ownerOnly);// 只看楼主
        } else if ("desc".equalsIgnoreCase(order)) {
            params.put("order", order);
        } else if ("1".equalsIgnoreCase(onlyPic)) {
            params.put("only_pic", onlyPic);// 只看图
        }

        params.put("uid", UserSession.getInstance(this).getUid());
        // Set after the first request is built, so later requests never re-read the saved
        // position.
        firstLoad = false;
        // The final copies let the callback commit the window and filters only on success; a
        // failed request leaves the previous state in place.
        final int finalRequestPage = requestPage;
        final int finalPageIndex = pageIndex;
        final String finalOnlyPic = onlyPic;
        final String finalOwnerOnly = ownerOnly;
        final String finalOrder = order;
        final int finalStartPage = startPage;
        HttpCallback<PostDetailBean> callback = new HttpCallback<PostDetailBean>(this) {

            @Override
            public void onFinish() {

                // Stops auto-loading; the success path re-attaches it after a non-empty page.
                refreshListView.setAutoLoadListener(null);
                refreshListView.setVisibility(View.VISIBLE);
                refreshListView.stopLoading();
                // Hides both the loading view and the dialog, whichever one this request showed.
                loadingView.setVisibility(View.GONE);
                if (mLoadDialog.isShowing()) {
                    mLoadDialog.dismiss();
                }
                super.onFinish();
            }

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg em) {

                // The error view appears only when nothing is loaded yet, so a failed next or
                // previous page keeps the floors already shown.
                if (items.size() == 0) { // 没数据
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                super.showErrorMsg(url, em);
            }

            @Override
            protected void showError(int responseCode, String responseString) {
                if (items.size() == 0) { // 没数据
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                super.showError(responseCode, responseString);
            }

            @Override
            protected void handleCreditInfo(String url, PostDetailBean obj) {

                super.handleCreditInfo(url, obj);

                List<PostDetailBean.PostDetailItemBean> pi = obj.getList();
                // An empty page is treated as the end of the thread. Returning here skips the
                // re-enabling of pull-load and auto-load at the end of this method. A page jump (a
                // filter, order or page choice) that finds no floors still takes its filter and shows
                // none.
                if (pi == null || pi.isEmpty()) {
                    refreshListView.setNoMoreView(true);
                    if (action == 3) {
                        ownerFilter = finalOwnerOnly;
                        PostDetailActivity.this.order = finalOrder;
                        onlyPicFlag = finalOnlyPic;
                        items.clear();
                        postAdapter.notifyDataSetChanged();
                    }
                    return;

                }

                // Each floor is tagged with the thread's site; onItemClick2 and onChatClick read
                // it from the floor.
                for (PostDetailBean.PostDetailItemBean item : obj.getList()) {
                    item.setSite(site);
                }
                postAdapter.setSourceTag(obj.getAuthorid());
                // The request's filters and window become current only now that data has arrived.
                ownerFilter = finalOwnerOnly;
                PostDetailActivity.this.order = finalOrder;
                onlyPicFlag = finalOnlyPic;

                PostDetailActivity.this.startPage = finalStartPage;
                PostDetailActivity.this.pageIndex = finalPageIndex;

                updatePageCount(obj);

                // 请求页码和服务端返回的页码不一致时，以服务端为准
                if (finalRequestPage != obj.page) {

                    PostDetailActivity.this.startPage = Math.max(0, obj.page - 1);

                    PostDetailActivity.this.pageIndex = Math.min(pageCount, obj.page);
                }
                setPage(obj.page);

                bindIds(obj);

                bindHeader(obj); // 帖子标题

                buildShareContent(obj); // 分享必须

                bindPostInfo(obj);

                // Initial loads and page jumps replace the list. Pull-down prepends the page, and
                // every other action appends it.
                if (action == 0 || action == 3) {
                    items.clear();
                }

                if (action != 2) {
                    items.addAll(pi);
                } else {
                    items.addAll(0, pi);
                }

                // 第一楼 赞 信息
                if (pi.size() > 0) {

                    PostDetailBean.PostDetailItemBean data = pi.get(0);
                    if (data != null && data.getPosition() == 1) {

                        data.setPraiseInfo(praiseInfo);
                    }

                }

                postAdapter.notifyDataSetChanged();

                if (noticeId != null) // 移除,避免旋转后重复读通知
                {
                    getIntent().removeExtra("notice_id");
                    noticeId = null;
                }

                // pid here may be the notice or jump pid or the one taken from the saved reading
                // position. It is cleared so a later load does not jump again.
                if (pid != null) // 移除,避免旋转后重复跳转
                {
                    getIntent().removeExtra("jump_pid");
                    pid = null;
                    scrollToPage(obj.position);
                } else if (action == 0 || action == 3) {

                    refreshListView.setSelection(0);

                } else if (action == 2) {
                    // Keeps the view on the same floor after prepending a page. It counts the rows
                    // of the first 20 items (the new page) past the headers: one header and 20
                    // floors of 3 rows each give index 61.
                    int index = refreshListView.getHeaderViewsCount();

                    for (int i = 0; i < 20; ++i) {
                        if (i >= items.size()) {
                            break;
                        }

                        index += items.get(i).splitMessages.size();
                    }
                    // The restored row sits below the header's height plus 60dp.
                    int top = headerView.getHeight() + AndroidUtils.dpToPx(PostDetailActivity.this, 60.0F);

                    refreshListView.setSelectionFromTop(index, top);

                } else if (action == 4) {
                    // Action 4 follows a reply, so the view jumps to the last row.
                    refreshListView.setSelection(refreshListView.getCount() - 1);
                }

                // Moves the window: a pull-down steps startPage back but never below 0, and every
                // other action advances pageIndex to the next page to fetch.
                if (action == 2) {
                    if (PostDetailActivity.this.startPage != 0) {
                        PostDetailActivity.this.startPage--;

                    }
                } else

                {
                    PostDetailActivity.this.pageIndex++;
                }
                refreshListView.setPullLoadEnable(true);
                refreshListView.setAutoLoadListener(autoLoadListener);
            }

        };
        addRequest(new JsonRequest<PostDetailBean>(this, RequestParamUtils.buildSignedUrl(
                UrlConstants.getThreadDetailUrl(), params), PostDetailBean.class, callback));
    }

    private void updatePageCount(PostDetailBean data) {

        if (data == null) { return; }
        // Total floors divided by 20 per page, rounded up by divideRoundUp.
        pageCount = AndroidUtils.divideRoundUp(data.getTotal(), 20);
    }

    private void bindIds(PostDetailBean data) {

        if (data == null) {

            return;
        }

        // The server values replace the ones the activity started with, so later replies and
        // circle links use them.
        fid = data.getFid();
        tid = data.getTid();
        firstPid  = data.getPid();
        // replyCount is passed on to the reply screen.
        replyCount  = data.getReplies();
    }

    /**
     * 保存收藏时需要的标题、楼主id和图片
     */
    private void bindPostInfo(PostDetailBean obj) {
        if (obj == null) {

            return;
        }
        // Blank values become "", so the collect request never sends null.
        subject = (StringUtils.isBlankOrNull(obj.getSubject())) ? "" : obj.getSubject();

        authorId = (StringUtils.isBlankOrNull(obj.getAuthorid())) ? "" : obj.getAuthorid();
        if (StringUtils.isBlankOrNull(obj.getAttachedimage())) {

            attachedImage = "";
        } else {

            attachedImage = obj.getAttachedimage();
        }

    }

    private void bindHeader(PostDetailBean data) {
        if (data != null) {
            subjectView.setText(data.getSubject());
            circleNameView.setText(data.getName());// 圈子
            replyView.setText(data.getReplies());// 评论数
            browseView.setText(data.getViews());// 浏览数

            // 收藏 变身图标

            setCollectedState("1".equals(data.getIs_collect()));

            // The avatar list is cleared and refilled with every page, so the like list always
            // matches the latest server data.
            likeAvatars.clear();
            List<AvatarBean> likeList = data.getPraiseList();

            if (likeList != null) {

                likeAvatars.addAll(likeList);
            }

            // 我有没 点赞
            boolean isLiked = "1".equals(data.getIs_praise());
            praiseInfo.setLikeList(likeAvatars);
            praiseInfo.setIsLike(isLiked);
            praiseInfo.setLikeCount(data.getPraise_num());

        }
    }

    /**
     * 从服务端获取JSON数据，转换为用于分享视图的ShareContent对象
     *
     */
    private void buildShareContent(PostDetailBean data) {
        if (data == null) {
            return;
        }

        List<PostDetailBean.PostDetailItemBean> items = data.getList();
        // The description is the first floor of the page just loaded, with HTML stripped; it is
        // empty when the page has no floors.
        String desc = Html.fromHtml(items != null && items.size() > 0 ? items.get(0).getMessage() : "").toString(); // 分享的描述

        // 判断是否有图片
        if (StringUtils.isBlankOrNull(data.getAttachedimage())) {
            shareContent = new ShareContentWebpage(data.getSubject(), desc, data.getThread_url(), R.drawable.icon_share);

        } else { // 用帖子第一张图
            shareContent = new ShareContentWebpage(data.getSubject(), desc, data.getThread_url(),
                    data.getAttachedimage());

        }

    }

    private void setPage(final int pageNumber) {
        int pageNum = pageNumber;
        // currentPage keeps the raw value, which onScroll compares against; only the displayed
        // number is clamped to 1..pageCount.
        currentPage = pageNum;

        // 最小页数是第一页
        if (pageNum < 1) {
            pageNum = 1;
        } else if (pageNum > pageCount) // 最大页数是总页数
        {
            pageNum = pageCount;
        }

        // On page 1 the pull-down hints say refresh; on later pages they say it will load the
        // previous page, matching onRefresh(XListView).
        if (pageNum == 1)
        {
            refreshListView.setHeaderText(R.string.refreshlistview_header_hint_normal,
                    R.string.refreshlistview_header_hint_ready, R.string.refreshlistview_header_hint_loading);
        } else {
            refreshListView.setHeaderText(R.string.refreshlistview_header_load_hint_normal,
                    R.string.refreshlistview_header_load_hint_ready, R.string.refreshlistview_header_hint_loading);
        }

        // 只有一页时分页按钮不可点击
        boolean enabled = pageCount != 1;
        pageButton.setClickable(enabled);

        rebuildPageNumbers();
        pageAdapter.setSelectedIndex(pageNum - 1);
        pageAdapter.notifyDataSetChanged();
        // contentListView exists only after the page popup has been opened once.
        if (contentListView != null) {
            contentListView.smoothScrollToPosition(pageNum - 1);
        }

        // The button shows the clamped page number and the total, for example 3 and 7.
        String pageText = String.format(pageFormat, pageNum, pageCount);
        pageButton.setText(pageText);
    }

    /**
     * 页码到位置（索引）转换
     */
    private void scrollToPage(int pageNumber) {
        // Called only after a jump pid or a saved position; pageNumber is the position the server
        // returned.
        int index = postAdapter.getGroupOffset(pageNumber - 1);

        // 跳转时要保证不把header滚动没了
        index += refreshListView.getHeaderViewsCount();

        if (readProgress == null) {
            refreshListView.setSelection(index);
        } else {
            index += readProgress.page;

            int threadHeight = readProgress.offset;
            refreshListView.setSelectionFromTop(index, -threadHeight);
            readProgress = null;
            ToastUtil.showTextToast("上次看到这里了");
        }
    }

    // 默认排序
    private void loadFirstFloor() {
        loadPosts("default", "0", "no");
    }

    // 只看楼主
    private void loadByOwner() {
        loadPosts("default", "0", "yes");
    }

    private void loadPosts(String order, String onlyPic, String ownerOnly) {
        // Clears the end-label highlights and preselects the first page, since the reload starts
        // at page 1.
        resetIndexColors();
        if (pageAdapter != null) {
            pageAdapter.setSelectedIndex(0);// 默认第一个
        }

        // Jump (action 3) to page 1 with startPage 0 using the new filters; the callback commits
        // them on success, including when the result is empty.
        requestPosts(3, 0, 1, order, onlyPic, ownerOnly);
    }

    // 只看图
    private void loadByPhoto() {
        loadPosts("default", "1", "no");
    }

    // 倒序
    private void loadByReplyDesc() {
        loadPosts("desc", "0", "no");
    }

    private void loadPageAt(int action) {
        // Reuses the current window and filters.
        requestPosts(action, startPage, pageIndex, order, onlyPicFlag, ownerFilter);
    }

    private void loadPageRange(int action, int startPage, int pageIndex) {

        // Takes an explicit window but keeps the current filters.
        requestPosts(action, startPage, pageIndex, order, onlyPicFlag, ownerFilter);
    }

    public void replyToPost(String fid, String tid, String pid) {
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_lchf");

        if (BannerClickHandler.checkLogin(PostDetailActivity.this))
            return;

        // Request code 100 makes onActivityResult reload at the last page.
        ReplyActivity.openReplyWithPost(this, 100, fid, tid, site, pid, replyCount);// 100表示requestCode，回复后在onActivityResult中重新加载
    }

    @Override
    public void onReplyClick(int position) {
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);
        replyToPost(item.getFid(), item.getTid(), item.getPid());

    }

    @Override
    public void onItemClick2(int position) {
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_dzlb");
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);
        PostsLikeUserActivity.invoke(this, item.getTid(), item.getSite());
    }

    @Override
    public void onReportClick(int position) {

        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);
        // The floor at position 1 is treated as the thread itself, both for the event name and for
        // the report type "1".
        EventTracker.logEvent(this, item.getPosition() == 1 ? "yangq_quanzi_tzxq_report"
                : "yangq_quanzi_tzxq_lcjb");
        showReportDialog(item.getPosition() == 1 ? "1" : "0", item.getAuthor(), item.getAuthorid(), item.getPid(),
                item.getMessage());

    }

    /**
     * 举报
     *
     * @param type     是否是第一楼 1是 0不是
     * @param author   被举报人姓名
     * @param authorId 被举报人uid
     * @param pid      被举报楼层ID
     * @param message  被举报内容，第一楼时用帖子标题
     */
    public void showReportDialog(final String type, final String author, final String authorId, final String pid,
                                 String message) {

        // 未登录
        if (BannerClickHandler.checkLogin(this))
            return;

        // For the first floor, the reported content is the title shown in the header instead of
        // the floor text.
        if ("1".equals(type)) {
            if (subjectView != null) {
                message = subjectView.getText().toString();
            }
        }

        final String fMessage = message;

        Dialog dialog = new AlertDialog.Builder(this).setTitle("举报").setMessage("确定要举报吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The dialog stays up until submitReport's callback reaches onFinish.
                mLoadDialog.show();
                mLoadDialog.setMessage("举报中");
                submitReport(type, author, authorId, pid, fMessage);

            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private void submitReport(String type, String author, String authorId, String pid, String message) {
        UserSession session = UserSession.getInstance(this);
        if (session == null) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());
        params.put("username", UserSession.getInstance(this).getUsername());// 当前登录者的name
        params.put("author", author); // 被举报人name
        params.put("authorid", authorId); // 被举报人uid
        params.put("first", type);// 被举报楼层是否是第一楼：1是 0不是
        params.put("site", site);
        params.put("tid", tid);
        params.put("pid", pid);
        // The message is the title for the first floor, otherwise the floor text.
        params.put("message", message); // 举报的帖子楼层内容

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getThreadReportUrl(), params);
        HttpCallback<ReportBean> callback = new HttpCallback<ReportBean>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                mLoadDialog.dismiss();
            }

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg em) {
                super.showErrorMsg(url, em);
            }

            @Override
            protected void showError(int responseCode, String responseString) {

                super.showError(responseCode, responseString);
            }

            @Override
            protected void handleCreditInfo(String url, ReportBean obj) {
                super.handleCreditInfo(url, obj);

                ToastUtil.showTextToast("举报成功!");
            }

        };
        // The params go both into the token URL and into the request itself.
        JsonRequest<ReportBean> request = new JsonRequest<ReportBean>(this, url, params, ReportBean.class, callback);
        addRequest(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回复成功后跳到最后一页重新加载
        if (resultCode == RESULT_OK && (requestCode == 100 || requestCode == 101) && data != null) {
            String replies = data.getStringExtra("replyTotal");
            int reply = 0;
            if (!StringUtils.isBlankOrNull(replies)) {// 服务端更新后的回复数
                reply = Integer.parseInt(replies);
            }

            // Filters go back to default, because the new reply is located by the unfiltered page
            // count.
            ownerFilter = "no";
            order = "default";
            onlyPicFlag = "0";

            // The total floor count is the reply count plus the first floor: 40 replies give 41
            // floors.
            ++reply;

            // pageIndex is set to the last page and startPage to the one before it, so loading
            // action 4 fetches the last page.
            pageCount = AndroidUtils.divideRoundUp(reply, 20);
            pageIndex = pageCount;
            startPage = pageCount - 1;

            // The list is emptied so the action-4 load shows the full loading view and the last
            // page alone.
            items.clear();
            postAdapter.notifyDataSetChanged();
            setupSortPopup();

            loadPageAt(4);
        }

        if (sharePopup != null) {

            // All results are forwarded to the share popup when one exists.
            sharePopup.handleActivityResult(this, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(refreshListView);
    }

    @Override
    public void onRefresh(XListView xListView) { // 下拉加载上一页

        // At the first page a pull-down reloads page 1 fresh (action 0), which clears the list.
        // Otherwise it prepends the previous page (action 2).
        if (startPage == 0) {

            loadPageRange(0, startPage, 1);
        } else {

            requestPosts(2, startPage, pageIndex, order, onlyPicFlag, ownerFilter);

        }

    }

    @Override
    public void onLoadMore(XListView xListView) { // 上拉加载下一页
        // pageIndex is the next page to fetch; the empty page past the last one ends the list.
        loadPageAt(1);
    }

    @Override
    public void onChatClick(int position) {
        EventTracker.logEvent(this, "yangq_quanzi_tzxq_hddh");
        PostDetailBean.PostDetailItemBean item = (PostDetailBean.PostDetailItemBean) postAdapter.getItem(position);

        PostDetailBean.PostDetailItemBean.UserInfo userInfo = item.getUserinfo();

        // Floors without user info open nothing.
        if (userInfo != null) {
            Intent i = new Intent(PostDetailActivity.this, PostsChatActivity_.class);
            i.putExtra("site", item.getSite());
            i.putExtra("tid", item.getTid());
            i.putExtra("pid", item.getPid());

            i.putExtra("replyUid", userInfo.getUid());
            i.putExtra("replyUserName", userInfo.getUsername());

            // Request code 101 returns through onActivityResult like a reply.
            startActivityForResult(i, 101);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        pageNumbers = new ArrayList<Integer>();

        items = new ArrayList<PostDetailBean.PostDetailItemBean>();
        praiseInfo = new PraiseInfoBean();
        likeAvatars = new ArrayList<AvatarBean>();
        // The page list and the adapters must exist before initView, and before setPage, which
        // uses pageAdapter and pageFormat.
        pageAdapter = new PageNumberAdapter(this, pageNumbers);

        pageFormat = getResources().getString(R.string.page_num);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // postAdapter is created in initView; here its views are released.
        postAdapter.releaseViews();
        EventBus.getDefault().unregister(this);
    }

    public void onEvent(EventMessage message) {
        // Only messages of type 34 are acted on.
        if (message.type == 34) {
            ShareTracker.postEvent33();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first closes an open page popup and consumes the key; otherwise the normal back
            // handling runs, which reaches finish.
            if ( moreView != null && moreView.getVisibility() == View.VISIBLE) {
                animateMorePopup(true);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
