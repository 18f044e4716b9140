/*
 * Shows a single post with its paginated comment list and lets the user reply, delete their own
 * comments, like, collect, report or delete the post. A full refresh fires two requests in
 * parallel: one for the post header and one for a page of comments. onDetailLoaded counts their
 * answers and renders both only once the second arrives. Paging continues from the pid of the last
 * loaded comment. lastScrollPosition and scrollTarget are replayed from a layout listener so the
 * list keeps its place when the keyboard or emoji panel changes its height.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.cityquan.adapteritem.YeahHeadView;
import cn.albevex.cityquan.adapteritem.YeahHeadView_;
import cn.albevex.cityquan.bean.AvatarBean;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CommentBean;
import cn.albevex.cityquan.bean.ReplyCommentBean;
import cn.albevex.cityquan.bean.YeahDetailBean;
import cn.albevex.cityquan.bean.event.CollectChangeEvent;
import cn.albevex.cityquan.bean.event.YeahListEvent;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.ListViewUtil;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.MessageDialogFactory;
import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import de.greenrobot.event.EventBus;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapter.YeahCommentAdapter;
import popup.PopupUtils;
import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;

/**
 * 芽贴详情
 */
@EActivity(R.layout.activity_yeah_detail)
public class YeahDetailActivity extends InputFaceActivity implements XListView.XListViewListener {


    @ViewById(R.id.listView)
    XListView listView;

    //详情数据和评论数据
    YeahDetailBean detailBean;
    /**
     * Backing list shared with commentAdapter; every change to it must be followed by
     * notifyDataSetChanged.
     */
    ArrayList<CommentBean> comments;
    /**
     * Used both as the pre_page request size and as the end-of-list test: a page shorter than 10
     * means no more comments.
     */
    int pageSize = 10;
    /**
     * Counts answers received for the current load round; onDetailLoaded renders once it passes 1,
     * so refreshAll resets it to 0 and reloadDetail pre-sets it to 1.
     */
    private int pendingLoadCount;

    /**
     * Paging cursor sent as pid; "0" means start from the top and also tells onCommentsLoaded to
     * clear the list first.
     */
    String lastCommentPid = "0";


    YeahHeadView headView;
    YeahCommentAdapter commentAdapter;

    String yeahId;
    /**
     * Pid of the comment being replied to; null means the reply goes to the post itself.
     */
    String replyToPid;

    /**
     * Set when a short page arrives and cleared again on pull to refresh.
     */
    boolean noMoreComments = false;

    @ViewById(R.id.et_content)
    EditText inputEdit;

    @ViewById(R.id.root_group)
    ResizeRelativeLayout rootLayout5;

    @ViewById(R.id.face)
    ImageView emojiButton;

    @ViewById(R.id.face_layout)
    FaceRelativeLayout faceLayout6;

    @Extra("notice_id")
    String noticeId;

    @ViewById(R.id.tv_reply)
    TextView titleText;

    @ViewById(R.id.iv_back)
    ImageView avatarView;

    @ViewById(R.id.tv_content)
    TextView subtitleView;

    @ViewById(R.id.iv_icon)
    ImageView detailIconView;

    /**
     * Rebuilt by showMorePopup each time the more button is pressed.
     */
    PopupWindow morePopup;
    /**
     * Result of the header request held until both answers of a refresh round are in.
     */
    private YeahDetailBean pendingNewDetail;
    /**
     * Result of the comment-page request held until the round completes; null here after a
     * failure.
     */
    private YeahDetailBean pendingOldDetail;
    LoadDialog loadDialog;


    /**
     * Drops entries already present (by CommentBean equals) before appending, so overlapping pages
     * do not duplicate rows. The passed list is edited in place. Example: comments [a,b] and
     * newComments [b,c] leave [c] to append.
     */
    private void appendComments(ArrayList<CommentBean> newComments) {
        if (newComments == null || newComments.size() <= 0) return;
        // The index only advances when nothing is removed, because removal shifts the next element
        // into slot i.
        for (int i = 0; i < newComments.size(); ) {
            CommentBean comment = newComments.get(i);
            if (comments.contains(comment)) {
                newComments.remove(i);
            } else {
                i++;
            }
        }
        // The adapter is notified only if something new remains, which avoids a redundant redraw.
        if (newComments.size() > 0) {
            comments.addAll(newComments);
            commentAdapter.notifyDataSetChanged();
        }
    }


    @Click(R.id.iv_back)
    void iv_back() {
        finish();
    }

    @Click(R.id.iv_more)
    void showPopupMenu(View anchor){
        showMorePopup();
        morePopup.showAsDropDown(anchor,0, 0);
    }


    /**
     * Adds or removes the post from the user's collection depending on collect; a user who is not
     * logged in is sent to login after the event is logged.
     */
    private void setCollected(final boolean collect) {
        String label = collect ? "" : "";
        EventTracker.logEvent(this, label);
        if (!UserSession.getInstance(this).hasUid()) {
            LoginActivity.invoke(this);
            return;
        }

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("hash", UserSession.getInstance(this).getHash());
        params.put("tid", yeahId);
        String url = collect ? UrlConstants.getShowCollectUrl() : UrlConstants //
                .getShowDeleteCollectUrl();
        // Signs the query from uid, hash and tid before queueing.
        url = RequestParamUtils.buildSignedUrl(url, params);

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, url, BaseBean.class,
                new HttpCallback<BaseBean>(this) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        ToastUtil.showImageToast(R.mipmap.ic_toast_error, collect ? "" : "");
                        if (!StringUtils.isBlankOrNull(errorMsg.getMsg())) {
                            ToastUtil.showTextToast(errorMsg.getMsg());
                        }
                    }

                    // Transport errors reuse the server-error toast path with an empty message, so
                    // only the image toast shows, and then fall through to the default handling.
                    @Override
                    protected void showError(int errorCode, String errorMsg) {
                        showErrorMsg(null, new Result.ErrorMsg(null));
                        super.showError(errorCode, errorMsg);
                    }

                    // Success path: updates the local collected flag so the next popup shows the
                    // opposite action, and broadcasts the change for other screens.
                    @Override
                    protected void handleCreditInfo(String url, BaseBean baseBean) {
                        super.handleCreditInfo(url, baseBean);
                        ToastUtil.showImageToast(R.mipmap.ic_toast_ok, collect ? "" : "");
                        detailBean.setIsCollected(collect);
                        EventBus.getDefault().post(new CollectChangeEvent(2, collect, yeahId));
                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * Deletes one comment by pid and, on success, removes it locally, moves the paging cursor and
     * decrements the post's reply count.
     */
    private void deleteComment(final CommentBean comment) {
        final UserSession userSession = UserSession.getInstance(this);
        if (userSession == null) return;
        EventTracker.logEvent(this, "youye_item_hfdelete");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        params.put("tid", yeahId);
        params.put("pid", comment.getPid());

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getShowDeleteCommentUrl(),
                params);
        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, url, params,
                BaseBean.class, new HttpCallback<BaseBean>(this) {
            @Override
            protected void handleCreditInfo(String url, BaseBean baseBean) {
                super.handleCreditInfo(url, baseBean);
                comments.remove(comment);
                // Recomputes the cursor from the new last item, or resets it to "0" if the list
                // became empty.
                updateLastPid(false);
                commentAdapter.notifyDataSetChanged();
                // update reply
                String reply = "" + (Integer.valueOf(detailBean.getContent().getReply()) - 1);
                detailBean.getContent().setReply(reply);
                EventBus.getDefault().post(new YeahListEvent(4099, yeahId, reply));
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * Restores scroll position whenever the list's bottom edge moves, as when the keyboard or
     * emoji panel opens or closes.
     */
    private void setupLayoutListener() {
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Positive when the list got shorter. A shrink of over 200 px is treated as the
                // keyboard appearing, which is when a pending reply target is consumed.
                int dif = oldBottom - bottom;
                if (dif > 200) {
                    if (null != scrollTarget) {
                        scrollToPosition(scrollTarget.x, scrollTarget.y);
                        // Cleared so the reply target is applied only once.
                        scrollTarget = null;
                        return;
                    }
                }
                // Any other height change re-anchors to the last saved position.
                if (oldBottom != bottom && lastScrollPosition != null) {
                    scrollToPosition(lastScrollPosition.x, lastScrollPosition.y);
                }
            }
        });
    }

    /**
     * Requests one page of comments after lastCommentPid; its answer goes to onDetailLoaded as the
     * non-first result.
     */
    private void loadDetail() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("tid", yeahId);
        params.put("pid", lastCommentPid);
        params.put("pre_page", pageSize);
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadPostUrl(), params);
        final JsonRequest<YeahDetailBean> request = new JsonRequest<YeahDetailBean>(this, url,
                YeahDetailBean.class, new HttpCallback<YeahDetailBean>(this) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
                // Failure still reports in with null so the round counter advances and the refresh
                // indicator and dialog are released.
                onDetailLoaded(null, false);
            }

            @Override
            protected void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                onDetailLoaded(null, false);
            }

            @Override
            protected void handleCreditInfo(String url, YeahDetailBean yeahDetailBean) {
                super.handleCreditInfo(url, yeahDetailBean);
                onDetailLoaded(yeahDetailBean, false);
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * Joins the two parallel answers. Each call stores its result and bumps pendingLoadCount. When
     * the second arrives, the header and comments are rendered together and the slots are cleared.
     * During a refreshAll round the first call only stores its result.
     */
    private void onDetailLoaded(YeahDetailBean detail, boolean first) {
        if (first) {
            pendingNewDetail = detail;
        } else {
            pendingOldDetail = detail;
        }
        pendingLoadCount++;

        if (pendingLoadCount > 1) {
            // a failed page hides the footer, so it is not asked again at once (pull to refresh loads again)
            listView.setPullLoadEnable(pendingOldDetail != null);
            listView.stopRefresh();
            // Does nothing when the header request failed or was not part of this round
            // (reloadDetail).
            showDetail(pendingNewDetail, false);
            onCommentsLoaded(pendingOldDetail);
            loadDialog.dismiss();

            pendingNewDetail = null;
            pendingOldDetail = null;
        }
    }

    /**
     * Requests the post itself; the answer is stored as the first result and drives the header
     * view, not the list.
     */
    private void loadComments() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("tid", yeahId);
        // When a reply target or notice id is set, it is sent along so the server receives that
        // context with the post request.
        if (replyToPid != null) {
            params.put("reply_pid", replyToPid);
        }
        if (!StringUtils.isBlankOrNull(noticeId)) {
            params.put("notice_id", noticeId);
        }
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowThreadContentUrl(),
                params);

        final JsonRequest<YeahDetailBean> request = new JsonRequest<YeahDetailBean>(this, url,
                YeahDetailBean.class, new HttpCallback<YeahDetailBean>(this) {

            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
                onDetailLoaded(null, true);
            }

            @Override
            protected void showError(int errorCode, String errorMsg) {
                super.showError(errorCode, errorMsg);
                onDetailLoaded(null, true);
            }

            @Override
            protected void handleCreditInfo(String url, YeahDetailBean results) {
                super.handleCreditInfo(url, results);
                onDetailLoaded(results, true);
            }
        });

        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    void checkLogin(){
        if (!UserSession.getInstance(this).hasUid()) {
            LoginActivity.invoke(this);
        }
    }

    /**
     * Wires the input bar, list and layout listener. The detail icon stays invisible until
     * showDetail binds a header for the first time.
     */
    void initView() {
        bindInput(rootLayout5, faceLayout6, emojiButton, inputEdit);
        initList();
        setupLayoutListener();
        subtitleView.setText("");
        detailIconView.setImageResource(R.mipmap.detail_icon1);
        detailIconView.setVisibility(View.INVISIBLE);
        ListViewUtil.bindDoubleTapToTop(findViewById(R.id.rl_header),this);
    }

    /**
     * Order matters: the adapter and header must exist before they are attached, the header is
     * added before setAdapter, and loadDialog is created before refreshAll uses it.
     */
    private void initList() {
        comments = new ArrayList<CommentBean>();
        commentAdapter = new YeahCommentAdapter<CommentBean>(this, comments);
        headView = YeahHeadView_.create(this);
        // Kept invisible until showDetail has data to bind.
        headView.setVisibility(View.INVISIBLE);
        headView.setLoveListener(new YeahHeadView.LoveListener() {
            @Override
            public void onLoveChanged(boolean liked) {
                // The toggle goes through ActionDispatcher, and togglePraise runs from its
                // completion callback.
                ActionDispatcher.getInstance().runWithCallback(YeahDetailActivity.this, new ActionDispatcher.Callback2() {
                    @Override
                    public void onComplete() {
                        togglePraise();
                    }
                });
            }
        });

        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header switches the reply target back to the post itself.
                replyToPid = null;
                inputEdit.setHint(R.string.detail_reply_hint);
            }
        });
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        listView.addHeaderView(headView);
        listView.setAdapter(commentAdapter);
        // Any touch on the list dismisses the keyboard and emoji panel; returning false lets the
        // list still scroll.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (isKeyboardVisible()) {
                    AndroidUtils.hideKeyboard(YeahDetailActivity.this);
                }
                if (faceLayout6.getVisibility() == View.VISIBLE) {
                    setFacePanelVisible(false);
                }
                return false;
            }
        });

        // 加载动画
        loadDialog = new LoadDialog(this);
        // 刷新数据
        refreshAll(false);

        // 事件处理
        commentAdapter.setReplyListener(new YeahCommentAdapter.ReplyListener() {
            @Override
            public void onReply(CommentBean comment, int firstVisible) {
                // Replying requires login; otherwise the login screen opens and no target is set.
                if(!UserSession.getInstance(YeahDetailActivity.this).hasUid()){
                    LoginActivity.invoke(YeahDetailActivity.this);
                    return;
                }
                replyToPid = comment.getPid();
                inputEdit.setHint("" + comment.getAuthor() + ":");
                inputEdit.requestFocus();
                switchToKeyboard();
                AndroidUtils.showKeyboard(YeahDetailActivity.this, inputEdit);
                // Adds 2 to the comment's index to turn it into a list position past the rows
                // placed before the comments. If the keyboard is already up, it scrolls now;
                // otherwise it stores the target for the layout listener to apply once the
                // keyboard shrinks the list.
                int pos = comments.indexOf(comment);
                if(isKeyboardVisible()) {
                    scrollToPosition(pos + 2, firstVisible);
                }else{
                    scrollTarget = new Point(pos + 2, firstVisible);
                }
            }

            @Override
            public void onReplyLongClick(CommentBean comment, View anchor) {
                showCommentMenu(comment, anchor);
            }
        });
        listView.setAutoLoadListener(new XListView.AutoLoadListener() {
            @Override
            public void onAutoLoad() {
                // Auto load at the list end fetches only the next comment page.
                reloadDetail();
            }
        });
    }

    /**
     * The comment's author gets a two-item popup where type 0 deletes and other types copy.
     * Everyone else gets a one-item popup where any click copies the message. The anchor stays
     * selected while the popup is open.
     */
    private void showCommentMenu(final CommentBean comment, final View anchor) {
        final boolean isAuthor = UserSession.getInstance(this).getUid().equals(comment.getAuthor_uid());
        PopupUtils.PopupCallback callback = new PopupUtils.PopupCallback() {
            @Override
            public void onClick2(int type) {
                if (isAuthor && type == 0) {
                    // delete
                    deleteComment(comment);
                } else {
                    // copy
                    String content = comment.getMessage();
                    if (StringUtils.copyToClipboard(YeahDetailActivity.this, content)) {
                        ToastUtil.showTextToast("已复制到剪贴板");
                    }
                }
            }

            @Override
            public void onDismiss() {
                anchor.setSelected(false);
            }
        };
        anchor.setSelected(true);

        if (isAuthor) {
            PopupUtils.showDoublePopup("", "", this, anchor, callback);
        } else {
            PopupUtils.showDeletePopup("", this, anchor, callback);
        }
    }

    private void showMorePopup() {
        // Builds nothing until the post has loaded; the popup's items depend on whether the viewer
        // owns the post.
        if (null != detailBean && null != detailBean.getContent()) {
            View view = getLayoutInflater().inflate(R.layout.layout_pop_yeah, null);
            morePopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            morePopup.setTouchable(true);
            morePopup.setOutsideTouchable(true);
            // A background drawable is set so that the outside-touchable popup can be dismissed by
            // touching outside it.
            morePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            TextView report = (TextView) view.findViewById(R.id.tv_report);
            TextView delete = (TextView) view.findViewById(R.id.tv_delete);
            // The post owner sees only delete, behind a confirmation dialog. Others see the same
            // view relabelled as a collect toggle, plus report.
            if (UserSession.getInstance(this).getUid().equals(detailBean.getContent().getUid())) {
                report.setVisibility(View.GONE);
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePopup.dismiss();
                        (new MessageDialogFactory(YeahDetailActivity.this,
                                new MessageDialogFactory.MessageDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        deleteYeah();
                                    }
                                }))
                                .showMessageDialogRes(R.string.tip, R.string.delete_yeah, false)
                                .show();
                    }
                });
            } else {
                delete.setText(detailBean.getIsCollected() ? "" : "");
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePopup.dismiss();
                        // Collects or uncollects according to the current flag, which setCollected
                        // flips on success.
                        setCollected(!detailBean.getIsCollected());
                    }
                });
                report.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        morePopup.dismiss();
                        reportYeah();
                    }
                });

            }
        }
    }

    /**
     * Deletes the whole post; on success it broadcasts the removal to list screens and closes this
     * screen. The loading dialog is dismissed in onFinish whatever the outcome.
     */
    void deleteYeah() {
        EventTracker.logEvent(YeahDetailActivity.this, "youye_item_delete");
        loadDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("hash", UserSession.getInstance(this).getHash());
        params.put("tid", yeahId);
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowDeleteUrl(), params);

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, url, BaseBean.class,
                new HttpCallback<BaseBean>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        loadDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(String url, Result.ErrorMsg errorMsg) {
                        super.onFailed(url, errorMsg);
                        ToastUtil.showTextToast(errorMsg.getMsg());
                    }

                    @Override
                    protected void handleCreditInfo(String url, BaseBean baseBean) {
                        super.handleCreditInfo(url, baseBean);
                        EventBus.getDefault().post(new YeahListEvent(4097, yeahId, null));
                        finish();
                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * Opens the generated activity subclass with the post id passed as the tid extra.
     */
    public static void start(String tid, Context context) {
        Intent intent = new Intent(context, YeahDetailActivity_.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also passes notice_id, which loadComments forwards with the post request.
     */
    public static void startWithNotice(String tid, String noticeId, Context context) {
        Intent intent = new Intent(context, YeahDetailActivity_.class);
        intent.putExtra("tid", tid);
        intent.putExtra("notice_id", noticeId);
        context.startActivity(intent);
    }

    /**
     * 切换到键盘输入模式
     */
    @Override
    protected void switchToKeyboard() {
        // Not logged in users are sent to login instead of opening the keyboard.
        if (!UserSession.getInstance(this).hasUid()) {
            LoginActivity.invoke(this);
            return;
        }
        // Saves the position only when coming from the plain list. If the emoji panel is open, the
        // list is already shrunk and the earlier saved position still applies.
        if (faceLayout6.getVisibility() != View.VISIBLE) {
            saveScrollPosition();
        }
        super.switchToKeyboard();
    }

    @Override
    protected void toggleFace() {
        if (!UserSession.getInstance(this).hasUid()) {
            LoginActivity.invoke(this);
            return;
        }
        // Runs only when the emoji panel is about to open, and saves the position only if the
        // keyboard is not already shrinking the list.
        if (!emojiButton.isSelected()) {
            // 表情的点击事件
            EventTracker.logEvent(this, "");
            if (!isKeyboardVisible()) {
                saveScrollPosition();
            }
        }
        super.toggleFace();
    }


    // =========自动加载============
    private void reloadDetail() {
        pendingNewDetail = null;
        pendingLoadCount = 1;
        loadDetail();
    }

    /**
     * Starts a full round of two requests. The count is reset so the second answer triggers
     * rendering. Pull to refresh shows the list's own indicator; the first load shows the dialog.
     */
    private void refreshAll(boolean showLoadingAnim) {
        pendingLoadCount = 0;
        if (showLoadingAnim) {
            listView.startRefresh();
        } else {
            loadDialog.showLoading(false);
        }
        loadComments();
        loadDetail();
    }

    /**
     * Sets the cursor to the last comment's pid, or "0" when reset is requested or the list is
     * empty.
     */
    private void updateLastPid(boolean reset) {
        if (!reset && comments != null && !comments.isEmpty()) {
            lastCommentPid = comments.get(comments.size() - 1).getPid();
        } else {
            lastCommentPid = "0";
        }
    }

    /**
     * Null means the page request failed, and the list is left as is. With cursor "0" the old rows
     * are cleared first, so a refresh replaces rather than extends the list.
     */
    private void onCommentsLoaded(YeahDetailBean commentBean) {
        if (commentBean == null) return;
        if ("0".equals(lastCommentPid)) {
            comments.clear();
            commentAdapter.notifyDataSetChanged();
        }
        // For example, 7 comments against pageSize 10 marks the end of the list.
        if (commentBean.getComment().size() < pageSize) {
            listView.setNoMoreView(true);
            noMoreComments = true;
        }
        appendComments(commentBean.getComment());
        updateLastPid(false);
    }

    // 下拉加载更多
    @Override
    public void onLoadMore(XListView listView) {
    }

    @Override
    public void onRefresh(XListView listView) {
        // Cursor goes back to "0" so the coming page replaces the list.
        updateLastPid(true);
        noMoreComments = false;
        refreshAll(true);
    }

    //region 顶部帖子显示

    void togglePraise() {
        if(!UserSession.getInstance(this).hasUid()){
            LoginActivity.invoke(YeahDetailActivity.this);
            return;
        }
        if (null == detailBean || null == detailBean.getContent()) {
            return;
        }
        UserSession userSession = UserSession.getInstance(YeahDetailActivity.this);
        if (userSession == null) return;
        // Praise
        final HashMap<String, Object> params = new HashMap<String, Object>();
        // Requests the opposite of the current state: is_praise "0" sends status "1", anything
        // else sends "0".
        final String state = "0".equals(detailBean.getContent().getIs_praise()) ? "1" : "0";
        if ("1".equals(state)) {
            EventTracker.logEvent(this, "youye_item_dianzan");
        }
        params.put("status", state);
        params.put("tid", yeahId);
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        String url = RequestParamUtils.buildSignedUrl(UrlConstants.getShowSendPraiseUrl(), params);

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(this, url, BaseBean.class,
                new HttpCallback<BaseBean>(this) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        // On a server error the list's refresh indicator is stopped.
                        listView.stopRefresh();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void handleCreditInfo(String url, BaseBean baseBean) {
                        super.handleCreditInfo(url, baseBean);
                        int isPraise = Integer.valueOf(detailBean.getContent().getIs_praise());
                        // On success flips is_praise locally with 1 - value, then adjusts the
                        // count and avatar row. Liking raises praise, for example "5" to "6", and
                        // puts the user's avatar first with pos left at -1. Unliking lowers it and
                        // removes the avatar found by AvatarBean equals, passing its index so the
                        // header can drop that slot.
                        detailBean.getContent().setIs_praise(String.valueOf(1 - isPraise));
                        int pos = -1;
                        String praise;
                        AvatarBean avatar = new AvatarBean();       //现在点赞的是自己
                        UserSession userSession = UserSession.getInstance(YeahDetailActivity.this);
                        avatar.setUid(userSession.getUid());
                        avatar.setUser_avatar(userSession.getIcon());
                        if ("1".equals(state)) {
                            praise = "" + (Integer.valueOf(detailBean.getContent().getPraise()) + 1);
                            detailBean.getContent().setPraise(praise);
                            detailBean.getPraise_avatar().add(0, avatar);
                        } else {
                            praise = "" + (Integer.valueOf(detailBean.getContent().getPraise()) - 1);
                            detailBean.getContent().setPraise(praise);
                            pos = detailBean.getPraise_avatar().indexOf(avatar);
                            if (pos >= 0) {
                                detailBean.getPraise_avatar().remove(pos);
                            }
                        }
                        EventBus.getDefault().post(new YeahListEvent(4098, yeahId, praise));
                        refreshPraise(detailBean, pos);
                    }
                });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());


    }

    /**
     * Pending list position and offset from a reply tap, consumed by the layout listener after the
     * keyboard appears.
     */
    Point scrollTarget;
    /**
     * Last known list position and its distance from the list bottom, reapplied on every height
     * change.
     */
    Point lastScrollPosition;

    private void refreshPraise(YeahDetailBean detail, int pos) {
        // Any is_praise other than "0" counts as liked.
        boolean isPraise = !"0".equals(detail.getContent().getIs_praise());
        headView.updateLoveState(isPraise,pos);

    }

    /**
     * Reports the post, sending its message and the reporter's identity. Only failures show a
     * toast, and the dialog is closed in onFinish.
     */
    void reportYeah() {
        EventTracker.logEvent(this, "youye_item_jubao");
        if(!UserSession.getInstance(this).hasUid()){
            LoginActivity.invoke(this);
            return;
        }
        loadDialog.show();
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("message", detailBean.getContent().getMessage());
        params.put("uid", UserSession.getInstance(this).getUid());
        params.put("username", UserSession.getInstance(this).getUsername());
        params.put("tid", yeahId);
        params.put("hash", UserSession.getInstance(this).getHash());
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getReportShowUrl(), params);

        JsonRequest<BaseBean> request = new JsonRequest<BaseBean>(YeahDetailActivity.this, url, params,
                BaseBean.class, new HttpCallback<BaseBean>(YeahDetailActivity.this) {

            @Override
            public void onFinish() {
                super.onFinish();
                loadDialog.dismiss();
            }

            @Override
            protected void onFailed(String url, Result.ErrorMsg errorMsg) {
                super.onFailed(url, errorMsg);
                ToastUtil.showTextToast(errorMsg.getMsg());
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The input only takes focus when a user is logged in, so a guest tapping it does not
        // raise the keyboard.
        boolean canFocus = UserSession.getInstance(this).hasUid();
        inputEdit.setFocusableInTouchMode(canFocus);
        if (canFocus) {
            inputEdit.requestFocus();
        }
    }

    //endregion


    @Override
    public void scrollToTop(){
        ListViewUtil.scrollToTop(listView);
    }

    /**
     * Login is checked first; the send runs from ActionDispatcher's callback and is skipped when
     * the text is blank.
     */
    void sendCommentWithLogin(){
        if(!UserSession.getInstance(this).hasUid()){
            LoginActivity.invoke(this);
            return;
        }
        ActionDispatcher.getInstance().runWithCallback(this, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                if (!StringUtils.isBlankOrNull(inputEdit.getText().toString())) {
                    EventTracker.logEvent(YeahDetailActivity.this, "");
                    sendComment();
                }
            }

        });
    }
    /**
     * Posts the typed text as a comment, as a reply when replyToPid is set. On success the new
     * comment goes to the top of the list and the input resets.
     */
    private void sendComment() {
        final UserSession userSession = UserSession.getInstance(this);
        if (userSession == null) return;
        loadDialog.show();
        AndroidUtils.hideKeyboardFromContext(this);

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        params.put("message", inputEdit.getText().toString());
        params.put("tid", yeahId);

        if (!StringUtils.isBlankOrNull(replyToPid)) {
            params.put("reply_pid", replyToPid);
        }

        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getShowSendPostUrl(), params);

        JsonRequest<ReplyCommentBean> request = new JsonRequest<ReplyCommentBean>(this, url, params,
                ReplyCommentBean.class, new HttpCallback<ReplyCommentBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            public void onFinish() {
                loadDialog.dismiss();
                listView.stopRefresh();
                super.onFinish();
            }

            @Override
            protected void handleCreditInfo(String url, ReplyCommentBean replyCommentBean) {
                super.handleCreditInfo(url, replyCommentBean);
                if (replyCommentBean != null && replyCommentBean.getComment() != null) {
                    // Reply count string goes up by one and is broadcast, for example "3" to "4".
                    String reply = "" + (Integer.valueOf(detailBean.getContent().getReply()) + 1);
                    detailBean.getContent().setReply(reply);
                    comments.add(0, replyCommentBean.getComment());
                    // The new comment is inserted at index 0, so the cursor only changes if the
                    // list was empty before.
                    updateLastPid(false);

                    // Rebinds the header to show the new count without touching the icon
                    // visibility.
                    showDetail(detailBean, true);

                    commentAdapter.notifyDataSetChanged();
                    // Scrolls to the first comment, the row just after the header views.
                    listView.setSelection(listView.getHeaderViewsCount());
                    inputEdit.setText("");
                    inputEdit.setHint("");
                    replyToPid = null;
                    EventBus.getDefault().post(new YeahListEvent(4099, yeahId, reply));
                    EventTracker.logEvent(YeahDetailActivity.this, "youye_item_hfsuccess");
                    // Posted so the saved position reflects the layout after the selection change
                    // has been applied.
                    listView.post(new Runnable() {
                        @Override
                        public void run() {
                            saveScrollPosition();
                        }
                    });
                }
            }
        });
        RequestManager.getInstance(this).addToRequestQueue(request, getVolleyTag());
    }

    /**
     * Records the last visible position and the gap between its top and the list bottom. Example:
     * list height 1000 and last child top 800 give offset 200.
     */
    private void saveScrollPosition() {
        int count = listView.getChildCount();


        // With no children there is nothing to measure, so the previous position is kept.
        if (0 == count) return;

        int listViewHeight = listView.getHeight();
        int itemTop = listView.getChildAt(count - 1).getTop();
        int offset = listViewHeight - itemTop;

        lastScrollPosition = new Point(listView.getLastVisiblePosition(), offset);
    }

    /**
     * Applies a position saved by saveScrollPosition, keeping the item's top that far above the
     * list bottom even after the height changes. With offset 200 and a new height of 600, the
     * item's top lands at 400. The call is posted to run after the pending layout.
     */
    private void scrollToPosition(final int pos, final int offset) {
        lastScrollPosition = new Point(pos, offset);
        listView.post(new Runnable() {
            @Override
            public void run() {
                int dy = listView.getHeight() - offset;
                listView.setSelectionFromTop(pos, dy);
            }
        });
    }

    /**
     * Null results are ignored so a failed header request keeps the current header. updateComment
     * true marks an in-place rebind after a new comment, which skips revealing the icon.
     */
    private void showDetail(YeahDetailBean data, boolean updateComment) {
        if (data == null) return;
        if (!updateComment) {
            detailIconView.setVisibility(View.VISIBLE);
        }
        detailBean = data;
        // Stamps the post id onto the content so the bound header and later requests see the same
        // tid.
        detailBean.getContent().setTid(yeahId);
        headView.setVisibility(View.VISIBLE);
        headView.bindData(detailBean);
    }
}
