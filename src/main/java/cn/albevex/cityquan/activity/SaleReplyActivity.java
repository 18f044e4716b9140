/*
 * Lets a user write a reply to a sale thread with text, emoji and images, then returns the posted
 * reply to the caller. The tid, replyPid and reppost fields and the views are filled in by the
 * SaleReplyActivity_ subclass before it calls initView. Drafts are keyed by thread and user:
 * initUploadState restores one, the exit popup saves one, and a successful send deletes it.
 * onUploadComplete builds the request, and its callback deletes the draft and finishes with
 * RESULT_OK and the reply bean.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.popup.BannerClickHandler;
import app.user.UserSession;
import app.request.RequestParamUtils;

import cn.albevex.cityquan.bean.DraftPostsBean;
import cn.albevex.cityquan.bean.SaleReplyBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.view.editText.PostsEditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.HashMap;
import java.util.Map;

public class SaleReplyActivity extends WritePostAbstract{
    ResizeRelativeLayout rlContent;

    PostsEditText contentEdit;

    ImageView face;

    FaceRelativeLayout face_layout;

    View talkPicLayout;

    View ll_bottom;

    /**
     * replyPid, reppost and tid come from the launch extras through SaleReplyActivity_. A
     * non-blank reppost turns off both draft restore and the exit popup.
     */
    String replyPid;

    String reppost;

    String tid;
    /**
     * Stays null until restoreDraft runs with a blank reppost. deleteDraft and onExitPopupAction
     * both use it as the cache key.
     */
    private String draftKey;
    /**
     * Called from the request callback in onUploadComplete. A null bean leaves the screen open and
     * shows no toast.
     */
    static void notifyReplySuccess(SaleReplyActivity activity, final SaleReplyBean detailBackBean) {
        activity.returnReplyResult(detailBackBean);
    }

    private void returnReplyResult(SaleReplyBean detailBackBean) {
        if (detailBackBean != null) {
            ToastUtil.showTextToast("回复成功");
            Intent intent = new Intent();
            // The reply goes back to the starting activity under the key saleReplyBean.
            intent.putExtra("saleReplyBean", detailBackBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }
    private void restoreDraft() {
        // A non-blank reppost skips drafts entirely and leaves draftKey null.
        if (!StringUtils.isBlankOrNull(reppost)) {
            return;
        }
        draftKey = FileCache.formatSaleReplyKey(tid,
                userManager.getUid());
        String readString = cacheManager.readString(draftKey);
        if (!StringUtils.isBlankOrNull(readString)) {
            Gson gson = new Gson();
            DraftPostsBean draftPostsBean = null;
            // Cached JSON that fails to parse is ignored here. draftPostsBean stays null, so
            // nothing is restored.
            try {
                draftPostsBean = gson.fromJson(readString, new TypeToken<DraftPostsBean>() {
                }.getType());
            } catch (Exception e) {
            }
            if (draftPostsBean != null) {
                contentEdit.pasteContent(draftPostsBean.getMessage());
                // addAll appends the draft's files to whatever uploadedFiles already holds.
                uploadedFiles.addAll(draftPostsBean.getUploadFiles());
            }
        }
    }

    private void initFaceLayout() {
        bindInput(rlContent, face_layout, face, contentEdit);
    }

    private void initLoadDialog() {
        loadDialog = new LoadDialog(this);
    }

    /**
     * Returns without launching when BannerClickHandler.checkLogin is true. Starts
     * SaleReplyActivity_, which reads tid and replyPid into fields. No reppost is passed, so
     * replies launched here use drafts.
     */
    public static void launchForResult(final Activity activity, final int requestCode, final String threadId, final String replyPid) {
        if (BannerClickHandler.checkLogin(activity)) {
            return;
        }
        ActionDispatcher.getInstance().runWithCallback(activity, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(activity, SaleReplyActivity_.class);
                intent.putExtra("tid", threadId);
                intent.putExtra("replyPid", replyPid);
                activity.startActivityForResult(intent, requestCode);
            }
        });
    }

    @Override
    protected  void  toggleFace(){
        EventTracker.logEvent(this, "sunye_item_jrhf_bq");
        super.toggleFace();
    }

    @Override
    public void deleteDraft() {
        cacheManager.deleteFile(draftKey);
    }

    @Override
    protected void initUploadState() {
        super.initUploadState();
        restoreDraft();
        forumType="";
    }

    @Override
    public void openPhotoSelect() {
        EventTracker.logEvent(this, "sunye_item_jrhf_xj");
        super.openPhotoSelect();
    }

    @Override
    protected void onUploadComplete() {
        // The dialog made in initLoadDialog is shown here and dismissed in the callback's
        // onFinish.
        loadDialog.show();
        loadDialog.setMessage("发送中");
        UserSession uSession = UserSession.getInstance(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("tid", tid);
        params.put("reply_pid", replyPid);
        // The message text goes through replaceAttachPaths, with uploadedFiles and the uploadMode
        // == 1 flag, and is then URL-encoded.
        params.put("message", RequestParamUtils.urlEncode(contentEdit.replaceAttachPaths(uploadMode == 1, uploadedFiles)));
        // In mode 1 the image ids are also sent as JSON in attach, with attach_mgs set to 1. Other
        // modes send neither field.
        if (uploadMode == 1) {
            params.put("attach_mgs", "1");
            params.put("attach", getImageIdsJson(uploadedFiles));
        }
        params.put("uid", uSession.getUid());
        params.put("hash", uSession.getHash());
        // The same params map is passed to buildUrlWithToken and to JsonRequest, so every field is
        // added before this call.
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.SEND_REPLY_URL,
                params);
        JsonRequest<SaleReplyBean> request = new JsonRequest<SaleReplyBean>(this, url, params, SaleReplyBean.class, new HttpCallback<SaleReplyBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            protected void showError(int errorCode, String msg) {
                super.showError(errorCode, msg);
            }

            @Override
            public void onFinish() {
                loadDialog.dismiss();
                super.onFinish();
            }

            // Within this override the cached draft is deleted first. The reply is then returned
            // through notifyReplySuccess, which closes the screen when the bean is non-null.
            @Override
            protected void handleCreditInfo(String url, SaleReplyBean detailBackBean) {
                super.handleCreditInfo(url, detailBackBean);
                deleteDraft();
                notifyReplySuccess(SaleReplyActivity.this, detailBackBean);
            }
        });
        addRequest(request);
    }

    @Override
    public void onExitPopupAction() {
        // Stores the formatted edit text and the uploaded file list under draftKey. The thread id
        // goes in the fid slot.
        DraftPostsBean draftPostsBean = new DraftPostsBean();
        draftPostsBean.setFid(tid);
        draftPostsBean.setMessage(contentEdit.getFormattedText());
        draftPostsBean.setUploadFiles(uploadedFiles);
        cacheManager.writeObject(draftKey, draftPostsBean);
    }

    public void handleExit() {
        // The exit popup appears only for a reply with a blank reppost that has text or at least
        // one image. For example, an empty field with no images just finishes.
        if (StringUtils.isBlankOrNull(reppost) && (!StringUtils.isBlankOrNull(contentEdit.getText().toString()) || contentEdit.getImageList().size() > 0)) {
            initExitPopwin(ll_bottom);
        } else {
            finish();
        }
    }


    public void initView() {
        EventTracker.logEvent(this, "sunye_item_jrhf");
        // initUploadState needs tid and contentEdit already set, which SaleReplyActivity_ does
        // before calling here. The load dialog must exist before onUploadComplete shows it.
        setBottomView(ll_bottom);
        setEditText(contentEdit);
        initUploadState();
        initFaceLayout();
        initLoadDialog();
    }
    public  void   onPhotoClicked(){
        initPhotoSelect(ll_bottom);
    }
    public  void onPublishClicked(){
        // Only zero-length text is rejected; text made only of spaces passes this check.
        if (contentEdit.getText().toString().length() <= 0) {
            ToastUtil.showTextToast("回复内容好少哦。输多一滴滴嘛");
            return;
        }
        if (UserSession.getInstance(this) == null) {
            return;
        }
        submitImages();
    }
    @Override
    public void onBackPressed() {
        // The first back press closes an open emoji panel; only a later press reaches handleExit.
        if (face_layout.getVisibility() == View.VISIBLE) {
            setFacePanelVisible(false);
        } else {
            handleExit();
        }
    }
}
