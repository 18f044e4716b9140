/*
 * Shows one sale item's detail page and its paged comments for the thread id passed in the
 * launching intent. initView reads the saved location, then starts the detail request (loadDetail)
 * and the first comment page (loadComments) side by side. A successful detail response replaces
 * the shared detail bean and showDetail redraws the list header from it: image pager, price,
 * addresses, poster, category, vote bar and the bottom action bar. Pull-to-refresh resets the
 * comment cursor lastPid and reloads the detail, whose success handler then fetches comments again
 * from the first page. Vote, collect and reply change detail or comments in place and redraw only
 * the affected views; a status extra other than null or "0" hides voting, collecting and comment
 * loading.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.LocationBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.SaleCommentListBean;
import cn.albevex.cityquan.bean.SaleDetailBean;
import cn.albevex.cityquan.bean.SaleReplyBean;
import cn.albevex.cityquan.bean.ShareContentWebpage;
import cn.albevex.cityquan.bean.event.CollectChangeEvent;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.BaseTextView;
import cn.albevex.cityquan.view.CustomViewPager;
import cn.albevex.cityquan.view.viewpagerindicator.CirclePageIndicator;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import app.adapter.PostCommentAdapter;
import app.adapter.SaleAttachPagerAdapter;
import app.adapter.SplitMessageAdapter;
import config.ApiPaths;
import app.popup.BannerClickHandler;
import app.popup.SharePopup;
import app.prefs.PrivatePrefs;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * desc: 单品详情页面
 */
public class SaleDetailActivity extends SwipeActivity implements SplitMessageAdapter.ItemActionListener, XListView.XListViewListener, SaleAttachPagerAdapter.ImageSizeListener {
    /**
     * Referenced but never assigned in this class; they are expected to be bound before initView
     * runs, since initView and initHeaderViews use them straight away.
     */
    TextView titleText;
    TextView detailHintText;

    TextView collectText;
    TextView hintText;

    /**
     * Hosts the comments; the detail header is added to it as a list header, so header row offsets
     * must be added to any comment position.
     */
    XListView commentList;

    RelativeLayout bottomBar;

    ImageView jumpIcon;
    Button jumpButton;

    View loadingView;
    View errorView;

    private CustomViewPager imagePager;
    private CirclePageIndicator pageIndicator;

    private View headerView;
    private BaseTextView subjectText;       // 主题
    private TextView messageText;           // 价格
    private TextView beginTimeText;         // 开始时间
    private LinearLayout addressWrap;       // 地址父容器，包括地址，和一些控件
    private TextView addressText;           // 默认地址
    private TextView userNameText;          // 发布者名字
    private TextView recommendText;         // 推荐文本
    private TextView remarkText;            // 备注信息
    private TextView likeCountText;         // 顶次数
    private ImageView likeIcon;             // 顶动效的图标

    private TextView dislikeCountText;
    private ImageView dislikeIcon;

    private RelativeLayout likeLayout;      //顶踩的外层布局
    private RelativeLayout dislikeLayout;

    private TextView categoryText;          // 单品类别文本
    private LinearLayout addressOthers;     // 默认以外的地址容器
    private RelativeLayout showAllLayout;   // 包含有显示全部按钮与地图按钮的容器
    private RelativeLayout defaultAddressLayout;  //默认地址容器
    private TextView showAllText;           // 全部店址按钮
    private TextView mapText;               // 查看地图

    private RelativeLayout voteLayout;      // 顶踩容器
    private ProgressBar voteProgress;

    private PostCommentAdapter commentAdapter;
    /**
     * Comment paging cursor: "0" asks for the first page and makes the next successful page
     * replace the list; otherwise it holds the pid of the last loaded comment.
     */
    private String lastPid = "0";                  // 评论的分页标志
    /**
     * Set once in initView from the saved location or the default coordinates, and sent with every
     * detail request.
     */
    private String longitude;                       // 经度
    private String latitude;                        // 纬度

    /**
     * The same list instance is passed to commentAdapter, so code adds to or clears it and then
     * calls notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<SaleCommentListBean.SaleCommentBean> comments;
    private SaleAttachPagerAdapter pagerAdapter;
    /**
     * Null until the first successful detail response; loadDetail uses that null state to decide
     * whether to show the loading and error views and whether to reload comments after success.
     */
    private SaleDetailBean detail;
    private SharePopup sharePopup;

    /**
     * Read from the "tid" extra; every request in this screen is keyed by it.
     */
    String threadId;        // 主题 id
    String status;          // 页面类型，为空或 "0" 时显示顶踩、收藏与评论
    /**
     * From the "jump_pid" extra; sent with comment requests only until the first non-empty page
     * arrives, which scrolls to that comment and clears it.
     */
    String jumpPid;         // 定位评论位置
    String noticeId;        // 通知 id

    /**
     * 启动详情页面
     */
    public static void launch(Context context, String threadId) {
        // Only the thread id is passed, so status stays null and the full page with voting,
        // collecting and comments is shown.
        Intent intent = new Intent(context, SaleDetailActivity_.class);
        intent.putExtra("tid", threadId);
        context.startActivity(intent);
    }

    //带通知的跳转
    public static void launchWithNotice(Context context, String threadId, String pid, String noticeId) {
        Intent intent = new Intent(context, SaleDetailActivity_.class);
        intent.putExtra("tid", threadId);

        // Blank pid or notice id is left out of the intent so the fields read from it stay null
        // rather than holding empty strings.
        if (!StringUtils.isBlankOrNull(pid)) {
            intent.putExtra("jump_pid", pid);
        }

        if (!StringUtils.isBlankOrNull(noticeId)) {
            intent.putExtra("notice_id", noticeId);
        }

        context.startActivity(intent);
    }

    /**
     * Passing any status other than "0" opens a reduced page: no vote bar, no bottom bar and no
     * comment loading.
     */
    public static void invoke(Context context, String threadId, String status) {
        Intent intent = new Intent(context, SaleDetailActivity_.class);
        intent.putExtra("tid", threadId);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    /**
     * 查询详情
     */
    private void loadDetail() {
        // Without a session there is no uid or hash to sign the request with, so nothing is
        // loaded.
        UserSession session = UserSession.getInstance(this);
        if (null == session) {
            return;
        }


        // The full-screen loading view is shown only on the first load, so a refresh does not
        // cover content that is already displayed.
        if (detail == null)
            loadingView.setVisibility(View.VISIBLE);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("lng", longitude);
        params.put("lat", latitude);

        // The notice id is sent only when present, on top of the usual thread, user and location
        // parameters.
        if (!TextUtils.isEmpty(noticeId))
            params.put("notice_id", noticeId);

        params.put("tid", threadId);
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());
        // Turns the parameter map into the signed request URL that JsonRequest then fetches.
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.THREAD_CONTENT_URL, params);
        JsonRequest<SaleDetailBean> request = new JsonRequest<SaleDetailBean>(this, url, SaleDetailBean.class, new HttpCallback<SaleDetailBean>(
                SaleDetailActivity.this) {

            // The error view is shown only when there is no earlier detail to keep displaying;
            // after a successful load, a failed refresh leaves the old content visible.
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
                if (detail == null)
                    errorView.setVisibility(View.VISIBLE);
            }

            @Override
            protected void showError(int status, String message) {
                super.showError(status, message);
                if (detail == null)
                    errorView.setVisibility(View.VISIBLE);
            }

            // Runs when the request ends and hides both overlays and the pull-to-refresh header.
            @Override
            public void onFinish() {
                //清除动画
                loadingView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                commentList.stopRefresh();
                super.onFinish();
            }

            // On a refresh (detail already set) comments are reloaded here; onRefresh has reset
            // lastPid to "0", so the new page replaces the old list. On the first load initView
            // has already requested comments, so none are fetched here.
            @Override
            protected void handleCreditInfo(String url, SaleDetailBean data) {
                super.handleCreditInfo(url, data);

                if (detail != null) {
                    onLoadMore(commentList);    // 拉取评论数据
                }

                // The response replaces the old bean, and every later action reads counts and
                // flags from this new object.
                detail = data;
                showDetail();
            }
        });

        addRequest(request);
    }

    /**
     * 显示详情
     */
    private void showDetail() {
        // Nothing can be drawn before the first successful response.
        if (detail == null)
            return;

        subjectText.setText(detail.getSubject());       // 设置主题
        messageText.setText(detail.getPrice());         // 设置价格
        beginTimeText.setText(detail.getEffective_date());    // 设置开始时间

        // showDetail runs again on every refresh, so the extra address rows are removed first to
        // avoid adding them twice.
        addressOthers.removeAllViews();

        List<LocationBean> addressList = detail.getAddress();

        if (addressList == null || addressList.isEmpty()) {
            addressWrap.setVisibility(View.GONE);   // 先把地址父容器隐藏
        } else {
            showAllText.setVisibility(View.VISIBLE);
            addressWrap.setVisibility(View.VISIBLE);

            // Counts addresses: the first fills the fixed default-address row, each later one gets
            // its own inflated row in addressOthers. For three addresses, one goes into the
            // default row, two rows are inflated and a ends at 3.
            int a = 0;
            for (final LocationBean location : addressList) {
                // The default row keeps its LocationBean as a tag so the click listener set in
                // initHeaderViews can open the map for whatever address is current.
                if (a == 0) {
                    defaultAddressLayout.setTag(location);
                    addressText.setText(location.getName());
                    // With a single address the hint is empty; with several the text marks the
                    // first entry as the closest one.
                    mapText.setText(addressList.size() == 1 ? "" : "离我最近");
                } else {
                    // Each extra row shows the name and distance, and its click listener captures
                    // its own location for the map screen.
                    View view = LayoutInflater.from(this).inflate(R.layout.item_sale_detail_address, null);

                    TextView addressText = (TextView) view.findViewById(R.id.tv_address);
                    TextView mapText = (TextView) view.findViewById(R.id.tv_map);

                    mapText.setText(location.getDistance());
                    addressText.setText(location.getName());

                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MapActivity.start(SaleDetailActivity.this, location);
                        }
                    });

                    addressOthers.addView(view);
                }
                a++;
            }

            // The show-all toggle only appears when there is at least one extra address, that is
            // when a is 2 or more.
            showAllLayout.setVisibility(a > 1 ? View.VISIBLE : View.GONE);
        }

        // 设置用户名处
        String username = detail.getUsername();
        // Poster label falls back from username to the remark and then to a fixed phrase; with no
        // username there is no user to open, so the click listener is removed.
        if (StringUtils.isEmptyText(username)) {
            username = detail.getRemark();
            if (StringUtils.isEmptyText(username))
                username = "小编推荐";

            userNameText.setOnClickListener(null);
        } else {
            userNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_blr");
                    if (detail != null) {
                        UserActivity.start(SaleDetailActivity.this, detail.getUid());
                    }
                }
            });
        }
        // The chosen name, or its fallback, is always shown after the same fixed prefix.
        userNameText.setText("来自爆料人：" + username);

        // 推荐语
        if (StringUtils.isEmptyText(detail.getRecommend())) {
            recommendText.setVisibility(View.GONE);
        } else {
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setText(detail.getRecommend());
        }

        // 备注信息
        if (StringUtils.isEmptyText(detail.getMessage())) {
            remarkText.setVisibility(View.GONE);
        } else {
            remarkText.setVisibility(View.VISIBLE);
            remarkText.setText(detail.getMessage());
        }

        categoryText.setText(detail.getCname());

        // Opens the sale list for this item's category, building the category bean from the
        // detail's cid and cname.
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_flbq");
                if (detail != null) {
                    SaleCategoryBean scb = new SaleCategoryBean();
                    scb.setCid(detail.getCid());
                    scb.setName(detail.getCname());
                    SaleListActivity.start(SaleDetailActivity.this, scb);
                }
            }
        });       // 添加回调 进入列表页面

        // 更新图片区域
        pagerAdapter.clearItems();
        // The pager is emptied and refilled from detail.getAttach() on every redraw so a refresh
        // replaces the images.
        pagerAdapter.addItems(detail.getAttach());
        pagerAdapter.notifyDataSetChanged();
        // Swiping is enabled only when there is more than one image; the indicator is then told to
        // redraw its dots.
        imagePager.setScanScroll(pagerAdapter.getItemCount() > 1);
        pageIndicator.notifyDataSetChanged();

        // 判断页面类型，来进行控件状态的调整
        if (status == null || "0".equals(status)) {// 单品
            // This branch runs for a null status or "0": vote counts and the collect icon are
            // drawn from detail, and the vote and action bar controls are wired up.
            updateVoteView();
            updateCollectIcon();

            // 顶踩的回调
            likeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ActionDispatcher decides when onComplete runs; only then are the event
                    // logged, the icon animated and a like ("1") sent.
                    ActionDispatcher.getInstance().runWithCallback(SaleDetailActivity.this, new ActionDispatcher.Callback2() {
                        @Override
                        public void onComplete() {
                            EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_dz");
                            likeIcon.startAnimation(AnimationUtils.loadAnimation(SaleDetailActivity.this, R.anim.zoom_in_out));
                            vote("1");
                        }
                    });
                }
            });

            dislikeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionDispatcher.getInstance().runWithCallback(SaleDetailActivity.this, new ActionDispatcher.Callback2() {
                        @Override
                        public void onComplete() {
                            EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_bz");
                            dislikeIcon.startAnimation(AnimationUtils.loadAnimation(SaleDetailActivity.this, R.anim.zoom_in_out));
                            vote("0");
                        }
                    });
                }
            });

            // The share hint gets its icon only when a share link exists; otherwise it is hidden.
            if (!StringUtils.isEmptyText(detail.getSharelink())) {
                detailHintText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.detail_icon2, 0, 0, 0);
            } else {
                detailHintText.setVisibility(View.GONE);
            }

            bottomBar.setVisibility(View.VISIBLE);

            // The external jump button appears only when both source and link are set; otherwise a
            // plain icon replaces it.
            if (!StringUtils.isEmptyText(detail.getSource()) && !StringUtils.isEmptyText(detail.getLink())) {
                jumpIcon.setVisibility(View.GONE);
                jumpButton.setVisibility(View.VISIBLE);
            } else {
                jumpIcon.setVisibility(View.VISIBLE);
                jumpButton.setVisibility(View.GONE);
            }

            jumpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_zdlj");
                    // Source "4" opens the linked forum post inside the app; any other source
                    // opens the link in the web view with the subject as title.
                    if ("4".equals(detail.getSource())) {
                        PostDetailActivity.invoke(SaleDetailActivity.this, detail.getForum_tid(), null);
                    } else {
                        WebViewActivity.invoke(SaleDetailActivity.this, detail.getLink(), detail.getSubject());
                    }
                }
            });
        } else {
            // Reduced page: no bottom bar, share hint or vote bar.
            bottomBar.setVisibility(View.GONE);
            detailHintText.setVisibility(View.GONE);
            voteLayout.setVisibility(View.GONE);
        }
    }

    void goBack() {
        onBackPressed();
    }

    /**
     * 初始化头部控件
     */
    private void initHeaderViews() {
        // The header layout is inflated and added to the comment list before its child views are
        // looked up by id.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_sale_detail, null);
        commentList.addHeaderView(headerView);

        // These ids are resolved with the activity's findViewById and are expected to be found
        // inside the inflated header.
        imagePager = (CustomViewPager) findViewById(R.id.scroll_pager);
        subjectText = (BaseTextView) findViewById(R.id.tv_subject);
        messageText = (TextView) findViewById(R.id.tv_message);
        beginTimeText = (TextView) findViewById(R.id.tv_begin_time);

        addressWrap = (LinearLayout) findViewById(R.id.ll_address_wrap);
        addressOthers = (LinearLayout) findViewById(R.id.ll_address_others);
        addressText = (TextView) findViewById(R.id.tv_address);

        userNameText = (TextView) findViewById(R.id.tv_user_name);

        recommendText = (TextView) findViewById(R.id.tv_recommend);

        remarkText = (TextView) findViewById(R.id.tv_remark);

        likeCountText = (TextView) findViewById(R.id.tv_like);
        likeIcon = (ImageView) findViewById(R.id.iv_like_icon);

        dislikeCountText = (TextView) findViewById(R.id.tv_dislike);
        dislikeIcon = (ImageView) findViewById(R.id.iv_dislike_icon);

        likeLayout = (RelativeLayout) findViewById(R.id.rl_like);
        dislikeLayout = (RelativeLayout) findViewById(R.id.rl_dislike);

        categoryText = (TextView) findViewById(R.id.tv_category_name);

        showAllLayout = (RelativeLayout) findViewById(R.id.rl_show_all);
        showAllText = (TextView) findViewById(R.id.tv_show_all);
        mapText = (TextView) findViewById(R.id.tv_map);
        defaultAddressLayout = (RelativeLayout) findViewById(R.id.rl_default_address);

        // Reads the location from the tag set in showDetail; before any detail is loaded the tag
        // is null and a click does nothing.
        defaultAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_jrdt");
                LocationBean location = (LocationBean) defaultAddressLayout.getTag();
                if (location != null) {
                    MapActivity.start(SaleDetailActivity.this, location);
                }
            }
        });

        // The tag records whether extra addresses are expanded; a null or false tag means
        // collapsed, so the first click expands them.
        showAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_qbdz");
                // 这里用tag来代表状态
                if (showAllText.getTag() != null && ((Boolean) showAllText.getTag())) {
                    addressOthers.setVisibility(View.GONE);
                    showAllText.setTag(false);
                    showAllText.setText("查看全部店址");
                } else {
                    addressOthers.setVisibility(View.VISIBLE);
                    showAllText.setTag(true);
                    showAllText.setText("收起店址");
                }
            }
        });

        // The vote bar container is shown by updateVoteView and hidden on reduced pages.
        voteLayout = (RelativeLayout) findViewById(R.id.rl_vote_wrap);
        voteProgress = (ProgressBar) findViewById(R.id.pb_like);

        // The pager adapter reports the first image's size through onImageSizeReady so the pager
        // height can be set.
        pagerAdapter = new SaleAttachPagerAdapter(this);
        imagePager.setAdapter(pagerAdapter);
        imagePager.setOnPageChangeListener(pageChangeListener);
        pagerAdapter.setSizeListener(this);
        imagePager.setCurrentItem(0);

        // Built over the shared comments list, so comments must already exist when this runs.
        commentAdapter = new PostCommentAdapter<SaleCommentListBean.SaleCommentBean>(this, comments);
        commentAdapter.setListener(this);
        commentList.setAdapter(commentAdapter);
        commentList.setXListViewListener(this);

        // Smooth scrolling is turned off and the indicator is bound to the pager so its dots
        // follow the selected page.
        pageIndicator = (CirclePageIndicator) findViewById(R.id.pi_indicator);
        pageIndicator.setSmoothScroll(false);
        pageIndicator.setViewPager(imagePager);
        pageIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created here, ahead of initHeaderViews, which hands it to the comment
        // adapter.
        comments = new ArrayList<>();
        // Swipe-to-close is limited rather than accepted from anywhere on the screen.
        swipeAnyWhere = false;
    }

    /**
     * 回复操作
     *
     * @param intent
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent intent) {
        // Request code 100 is the reply screen opened by openReply and onReplyClick; other codes
        // belong to the share popup.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                SaleReplyBean replyBean = (SaleReplyBean) intent.getSerializableExtra("saleReplyBean");
                // The new reply is put first and the list scrolls to the first row after the
                // header so it is visible.
                comments.add(0, replyBean.getComment());
                commentAdapter.notifyDataSetChanged();
                commentList.setSelection(commentList.getHeaderViewsCount());
            }
        } else {
            // Other results are passed to the share popup only if it has been created.
            if (sharePopup != null) {
                sharePopup.handleActivityResult(this, requestCode,
                        resultCode, intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * status "1" sends a like and any other value a dislike, for the current thread and user.
     */
    public void vote(final String status) {
        // When BannerClickHandler.checkLogin returns true, no vote is sent.
        if (BannerClickHandler.checkLogin(this)) {
            return;
        }

        final UserSession session = UserSession.getInstance(this);
        if (null == session) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tid", threadId);
        params.put("status", status);
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());
        String requestUrl = RequestParamUtils.buildSignedUrl(UrlConstants.PRAISE_URL, params);
        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, requestUrl, BaseBean.class, new HttpCallback<BaseBean>(this) {
            @Override
            protected void handleCreditInfo(String url, BaseBean bean) {
                super.handleCreditInfo(url, bean);
                // On success the local count is raised by one instead of reloading the detail; for
                // example praise 3 becomes 4 and the bar is redrawn.
                if ("1".equals(status)) {
                    detail.setPraise(detail.getPraise() + 1);
                } else {
                    detail.setUnpraise(detail.getUnpraise() + 1);
                }
                updateVoteView();
            }
        });

        // Queued under this activity's Volley tag, the same tag used for comment and collect
        // requests.
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * 更新赞的多少
     */
    private void updateVoteView() {
        // Shows the bar and both counts; the progress value is the like share out of 100.
        voteLayout.setVisibility(View.VISIBLE);
        likeCountText.setText(detail.getPraise() + "");
        dislikeCountText.setText(detail.getUnpraise() + "");
        // With no votes yet the bar is set to 50 to show an even split, and the division below is
        // never reached with a zero total.
        if (detail.getPraise() == 0 && detail.getUnpraise() == 0) {
            // 第一个赞之前默认是百分50；
            voteProgress.setProgress(50);
        } else {

            // Integer percentage rounded down: 3 likes and 1 dislike give 300 / 4 = 75; 1 like and
            // 2 dislikes give 100 / 3 = 33.
            int progress = detail.getPraise() * 100 / (detail.getUnpraise() + detail.getPraise());
            voteProgress.setProgress(progress);
        }

    }

    /**
     * 拉取评论数据
     */
    private void loadComments() {
        // Comments are only loaded for null or "0" status, the same pages that show voting.
        if (status != null && !"0".equals(status))
            return;

        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("tid", threadId);
        // Paging uses the last pid seen plus a fixed page size of 10.
        params.put("last_pid", lastPid);
        params.put("pre_page", 10);

        // Sending pid asks for the page containing the target comment.
        if (!TextUtils.isEmpty(jumpPid))
            params.put("pid", jumpPid);

        String url = RequestParamUtils.buildSignedUrl(UrlConstants.THREAD_POST_URL, params);

        JsonRequest<SaleCommentListBean> request = new JsonRequest<SaleCommentListBean>(this, url, SaleCommentListBean.class,
                new HttpCallback<SaleCommentListBean>(SaleDetailActivity.this) {
                    @Override
                    protected void handleCreditInfo(String url, SaleCommentListBean data) {
                        super.handleCreditInfo(url, data);

                        if (data == null)
                            return;
                        // An empty page marks the list as having no more items and leaves the
                        // cursor unchanged.
                        if (data.getComment() == null || data.getComment().size() == 0) {
                            commentList.setNoMoreView(true);
                            return;
                        }

                        // A cursor of "0" means this page starts over, so older comments are
                        // dropped first.
                        if ("0".equals(lastPid))
                            comments.clear();

                        comments.addAll(data.getComment());

                        commentAdapter.notifyDataSetChanged();

                        // The cursor moves to the last comment now held, and loading more is
                        // enabled now that at least one page exists.
                        lastPid = comments.get(comments.size() - 1).getPid();
                        commentList.setPullLoadEnable(true);

                        // The jump target is used once: the extra is removed from the intent, the
                        // list scrolls to it, and later pages no longer send it.
                        if (!TextUtils.isEmpty(jumpPid)) {
                            getIntent().removeExtra("jump_pid");
                            scrollToComment(jumpPid);
                            jumpPid = null;
                        }
                    }
                }
        );

        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    private void scrollToComment(String pid) {
        // pos ends as the index of the first comment with a matching pid, or equals the list size
        // when none matches.
        int pos = 0;

        // 用线性查找，来寻找 根据pid来寻找相应的评论
        for (SaleCommentListBean.SaleCommentBean item : comments) {
            if (pid.equals(item.getPid()))
                break;
            pos++;
        }

        // No matching comment means no scroll.
        if (pos >= comments.size())
            return;

        // The adapter's group offset turns a comment index into its adapter row, and the header
        // count is added so the selection lands past the header.
        int curPos = commentAdapter.getGroupOffset(pos) + commentList.getHeaderViewsCount();
        commentList.setSelection(curPos);
    }

    @Override
    public void onItemClick2(int position) {

    }

    @Override
    public void onReplyClick(int position) {
        EventTracker.logEvent(this, "sunye_item_hf");
        // Opens the reply screen under request code 100 for the tapped comment's thread and pid;
        // the result is handled in onActivityResult.
        SaleCommentListBean.SaleCommentBean commentBean = (SaleCommentListBean.SaleCommentBean) commentAdapter.getItem(position);
        SaleReplyActivity.launchForResult(this, 100, commentBean.getTid(), commentBean.getPid());
    }

    @Override
    public void onAvatarClick(int position) {
        // When BannerClickHandler.checkLogin returns true the profile is not opened.
        if (BannerClickHandler.checkLogin(this)) {
            return;
        }
        SaleCommentListBean.SaleCommentBean comment = (SaleCommentListBean.SaleCommentBean) commentAdapter.getItem(position);
        UserActivity.start(this, comment.getAuthor_uid());
    }

    @Override
    public void onReportClick(int position) {

    }

    @Override
    public void onChatClick(int position) {

    }

    @Override
    public void onRefresh() {

    }


    /**
     * A reply to the thread itself uses pid "0"; it also comes back through request code 100.
     */
    void openReply() {
        EventTracker.logEvent(this, "sunye_item_pl");
        SaleReplyActivity.launchForResult(this, 100, threadId, "0");
    }

    /**
     * Sends a collect or uncollect request depending on the current is_collect flag of detail.
     */
    public void toggleCollect() {
        EventTracker.logEvent(this, "sunye_item_sc");
        if (BannerClickHandler.checkLogin(this))
            return;

        UserSession session = UserSession.getInstance(this);
        if (null == session) {
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tid", threadId);
        params.put("uid", session.getUid());
        params.put("hash", session.getHash());

        // The state is read before the request and captured by the callback, so the toast text,
        // the new flag and the event all describe this toggle.
        final boolean collected = "1".equals(detail.getIs_collect());

        String url;
        // Already collected ("1") calls the delete endpoint; any other value calls the collect
        // endpoint.
        if (collected) {
            url = UrlConstants.DELETE_COLLECT_URL;
        } else {
            url = UrlConstants.COLLECT_THREAD_URL;
        }

        url = RequestParamUtils.buildSignedUrl(url, params);
        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, url, BaseBean.class,
                new HttpCallback<BaseBean>(SaleDetailActivity.this) {

                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        ToastUtil.showImageToast(R.mipmap.ic_toast_error, collected ? "取消失败" : "收藏失败");
                        if (!StringUtils.isBlankOrNull(errorMsg.getMsg())) {
                            ToastUtil.showTextToast(errorMsg.getMsg());
                        }
                    }

                    @Override
                    protected void showError(int status, String message) {
                        // Transport errors reuse the error-message path to show the failure toast,
                        // then the base class handling runs.
                        showErrorMsg(null, new Result.ErrorMsg(null));
                        super.showError(status, message);
                    }

                    @Override
                    protected void handleCreditInfo(String url, BaseBean bean) {
                        super.handleCreditInfo(url, bean);
                        ToastUtil.showImageToast(R.mipmap.ic_toast_ok, collected ? "已取消收藏" : "收藏成功");
                        // The flag is flipped locally instead of reloading: "1" becomes "0" and
                        // anything else becomes "1", then the icon is redrawn.
                        detail.setIs_collect(collected ? "0" : "1");
                        updateCollectIcon();
                        // Posts the pre-toggle state on the default EventBus with this thread id
                        // so other subscribers can update their own copies.
                        EventBus.getDefault().post(new CollectChangeEvent(0, collected, threadId));
                    }

                }
        );

        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * 分享
     */
    void share() {
        EventTracker.logEvent(this, "sunye_item_share");
        // Share content is rebuilt from the current detail on every call, so it always matches the
        // latest refresh.
        ShareContentWebpage shareContentWebpage = new ShareContentWebpage(detail.getSubject(), detail.getMessage(), detail.getSharelink(), detail.getCover());
        // The popup is created once and reused; losing focus hides it with its animation.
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
        sharePopup.setShareContent(shareContentWebpage);
        sharePopup.setFocusable(true);
        // The popup is shown anchored to the bottom bar, after being made focusable so the focus
        // listener can close it.
        sharePopup.show(bottomBar);
        sharePopup.update();

    }

    /**
     * 更新收藏图标
     */
    private void updateCollectIcon() {
        // Only "1" shows the pressed icon, matching toggleCollect.
        boolean collected = "1".equals(detail.getIs_collect());
        Drawable drawable = getResources().getDrawable(collected ? R.mipmap.icon_sale_collect_pressed : R.mipmap.icon_sale_collect_normal);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first or the icon would draw with empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        collectText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onRefresh(XListView lv) {
        // Resetting the cursor here makes the comment reload inside loadDetail's success handler
        // replace the list instead of appending.
        lastPid = "0";
        loadDetail();
    }

    @Override
    public void onLoadMore(XListView lv) {
        loadComments();
    }

    void initView() {
        titleText.setText("");

        initHeaderViews();

        // The saved location is expected as "longitude,latitude"; token 0 is used as longitude and
        // token 1 as latitude.
        String location = PrivatePrefs.getInstance(this).getString("check_my_location_key");

        if (!StringUtils.isEmptyText(location)) {
            String[] tokens = location.split(",");
            longitude = tokens[0];
            latitude = tokens[1];
        } else {
            longitude = ApiPaths.DEFAULT_LONGITUDE;
            latitude = ApiPaths.DEFAULT_LATITUDE;
        }

        // The detail and the first comment page are requested back to back without waiting on each
        // other.
        loadDetail();

        onLoadMore(commentList);
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageSelected(int position) {
            EventTracker.logEvent(SaleDetailActivity.this, "sunye_item_qhtp");
        }
    };

    /**
     * 设置图片大小，按照屏幕大小等比伸缩
     *
     * @param width  宽度
     * @param height 高度
     */
    @Override
    public void onImageSizeReady(int width, int height) {
        int sWidth = ScreenUtil.getScreenWidth(this);

        ViewGroup.LayoutParams lp = imagePager.getLayoutParams();
        // Scales the image height to the screen width while keeping its aspect ratio, multiplying
        // before dividing so integer rounding does not lose the ratio. For an 800x600 image on a
        // 1080 px wide screen, 600 * 1080 / 800 = 810 px.
        int hh = height * sWidth / width;

        // The height cap is 435 dp converted to pixels for this screen's density.
        int hm = AndroidUtils.dpToPx(this, 435.0F);

        // The smaller of the scaled height and the cap is used, so tall images cannot push the
        // header past that limit.
        lp.height = hh > hm ? hm : hh;
        imagePager.setLayoutParams(lp);
    }

    @Override
    public void scrollToTop() {
        ListViewUtil.scrollToTop(commentList);
    }

    @Override
    public void onImageClick(int position) {

    }
}
