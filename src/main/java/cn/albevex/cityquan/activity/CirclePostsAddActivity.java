/*
 * Lets the user write a new post with a subject, a body holding images and emoji, and a target
 * forum. launchForCircle checks login and passes fid, parentFid, site and circleName; launch
 * passes only site. initView turns a given fid into selectedForum, restores a draft stored for
 * that fid and user, and clicks the title when no forum is set. Publishing checks the fields and
 * uploads images through the base class, after which onUploadComplete posts the thread and opens
 * it. Backing out with content shows an exit popup whose action saves a draft; an empty screen
 * deletes the draft and closes.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.AddTopicBean;
import cn.albevex.cityquan.bean.DraftPostsBean;
import cn.albevex.cityquan.bean.PostForumsItemBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.ResizeRelativeLayout;
import cn.albevex.cityquan.view.editText.PostsEditText;

import com.lorvotia.activity.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rockerhieu.emojicon.view.FaceRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.popup.BannerClickHandler;
import app.popup.BasePopup;
import app.popup.PostTypePopup;
import app.request.RequestParamUtils;
import app.user.UserSession;
import config.ApiPaths;

public class CirclePostsAddActivity extends WritePostAbstract {

    EditText subjectEdit;
    TextView titleText;
    PostsEditText contentEdit;
    ResizeRelativeLayout rootLayout2;
    ImageView topicButton;
    ImageView photoButton;
    View bottomView2;
    ImageView emojiButton;
    FaceRelativeLayout facePanel;

    /**
     * Named like the extras that launchForCircle and launch put in the intent.
     */
    String site;
    String fid;
    String parentFid;
    String circleName;
    /**
     * Forum the post goes to. It is null until preset from fid or picked in the popup, and
     * publishing, saving and deleting drafts all depend on it.
     */
    PostForumsItemBean selectedForum;

    public void pickCircle() {
        EventTracker.logEvent(this, "yangq_quanzi_ft_bk");
        showCirclePicker(getString(R.string.edit_circle_name_tip));
    }

    @Override
    protected void toggleFace() {
        // The event is only logged when the toggle happens while the emoji button is unselected.
        if (!emojiButton.isSelected()) {
            EventTracker.logEvent(this, "yangq_quanzi_ft_bq");
        }
        super.toggleFace();
    }

    @Override
    public void openPhotoSelect() {
        EventTracker.logEvent(this, "yangq_quanzi_ft_xj");
        super.openPhotoSelect();
    }

    public void onPublishClicked() {
        EventTracker.logEvent(this, "yangq_quanzi_ft_fatie");
        // Checks run in order: empty subject, empty body, no forum (which also opens the picker),
        // then a missing session ends silently. Only when all pass are images uploaded; the post
        // itself is sent from onUploadComplete.
        if (subjectEdit.getText().toString().length() <= 0) {
            ToastUtil.showTextToast("标题都没写的，写一下下嘛");
        } else if (contentEdit.getText().toString().length() <= 0) {
            ToastUtil.showTextToast("发布内容好少哦，输多一滴滴嘛");
        } else if (selectedForum == null) {
            ToastUtil.showTextToast("请选择圈子");
            pickCircle();
        } else if (UserSession.getInstance(this) == null) {
            return;
        } else {
            submitImages();
        }
    }

    @Override
    protected void onUploadComplete() {
        // Runs after the image upload finishes; the dialog stays up until the thread request's
        // onFinish.
        mLoadDialog.show();
        mLoadDialog.setMessage("发布中");

        final UserSession userSession = UserSession.getInstance(this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("site", site);
        params.put("fid", selectedForum.getFid());
        params.put("typeid", "0");
        params.put("fup", selectedForum.getFup());
        params.put("subject", subjectEdit.getText().toString());
        // Attachment paths in the body are rewritten from uploadedFiles, with uploadMode 1 passed
        // as a flag, and the result is URL-encoded. In mode 1 the image ids are also sent as JSON
        // in attach.
        params.put("message", RequestParamUtils.urlEncode(contentEdit.replaceAttachPaths(uploadMode == 1, uploadedFiles)));
        if (uploadMode == 1) {
            params.put("attach_mgs", "1");
            params.put("attach", getImageIdsJson(uploadedFiles));
        }
        params.put("logintype", userManager.getLoginType());
        // unionid is only added when an open id is present.
        if (!StringUtils.isBlankOrNull(userManager.getOpenId()))
            params.put("unionid", userManager.getOpenId());
        params.put("uid", userSession.getUid());
        params.put("hash", userSession.getHash());
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getNewThreadUrl(), params);
        addRequest(new JsonRequest<AddTopicBean>(this, url, params, AddTopicBean.class,
                new HttpCallback<AddTopicBean>(this) {
                    @Override
                    protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                        super.showErrorMsg(url, errorMsg);
                        EventTracker.logEvent(CirclePostsAddActivity.this, "yangq_quanzi_ft_fail");
                    }

                    @Override
                    protected void showError(int errorCode, String errorMessage) {
                        super.showError(errorCode, errorMessage);
                        EventTracker.logEvent(CirclePostsAddActivity.this, "yangq_quanzi_ft_fail");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mLoadDialog.dismiss();
                    }

                    @Override
                    protected void handleCreditInfo(String url, AddTopicBean addTopicBean) {
                        super.handleCreditInfo(url, addTopicBean);
                        // The forum's draft is removed before the new post opens, so it is not
                        // restored on the next visit.
                        deleteDraft();
                        EventTracker.logEvent(CirclePostsAddActivity.this, "yangq_quanzi_ft_success");
                        handleAddTopic(addTopicBean);
                    }
                }));
    }

    @Override
    public void onExitPopupAction() {
        // With no forum there is no key to store under, so nothing is saved.
        if (selectedForum == null) {
            return;
        }
        EventTracker.logEvent(this, "yangq_quanzi_ft_save");
        String fid = selectedForum.getFid();
        DraftPostsBean draft = new DraftPostsBean();
        draft.setFid(fid);
        draft.setSubject(subjectEdit.getText().toString());
        draft.setMessage(contentEdit.getFormattedText());
        draft.setUploadFiles(uploadedFiles);
        // The key pairs a fid with the user's uid. Saving and deleteDraft use the selected forum's
        // fid, while loadDraft reads with the launch fid.
        cacheManager.writeObject(FileCache.formatKey(fid, userManager.getUid()), draft);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open emoji panel; only a later press goes on to the exit check.
        if (facePanel.getVisibility() == View.VISIBLE) {
            setFacePanelVisible(false);
        } else {
            confirmExit();
        }
    }

    public void confirmExit() {
        // Empty means a blank subject, a blank body and no images. In that case any stored draft
        // is removed and the screen closes without the popup.
        if (StringUtils.isBlankOrNull(subjectEdit.getText().toString()) &&
                StringUtils.isBlankOrNull(contentEdit.getText().toString()) &&
                contentEdit.getImageList().size() <= 0) {
            deleteDraft();
            finish();
        } else {
            initExitPopwin(bottomView2);
        }
    }

    /**
     * 打开图片选择
     */
    public void showPhotoSelect() {
        initPhotoSelect(bottomView2);
    }

    public void initView() {
        setBottomView(bottomView2);
        setEditText(contentEdit);
        // Shows the preset circle name, or the prompt text when none was given.
        titleText.setText(StringUtils.isBlankOrNull(circleName) ? getString(R.string.edit_circle_name_tip) : circleName);
        // Builds selectedForum from fid before the draft is read and before the check below.
        initUploadState();
        loadDraft();
        ArrayList<EditText> inputViews = new ArrayList<EditText>();
        inputViews.add(subjectEdit);
        inputViews.add(contentEdit);
        bindInputs(rootLayout2, facePanel, emojiButton, inputViews);
        // With no preset forum the keyboard starts hidden and a click on the title is posted, so
        // it runs after the current setup finishes.
        if (selectedForum == null) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            titleText.post(new Runnable() {
                @Override
                public void run() {
                    titleText.performClick();
                }
            });
        }
    }

    @Override
    public void deleteDraft() {
        if (selectedForum == null) {
            return;
        }
        cacheManager.deleteFile(FileCache.formatKey(selectedForum.getFid(), userManager.getUid()));
    }

    private void loadDraft() {
        // An empty string or a draft that fails to parse is ignored; the fields are only filled
        // when parsing yields an object.
        String json = cacheManager.readString(FileCache.formatKey(fid, userManager.getUid()));
        if (!StringUtils.isBlankOrNull(json)) {
            DraftPostsBean draft = null;
            Gson gson = new Gson();
            try {
                draft = gson.fromJson(json, new TypeToken<DraftPostsBean>() {
                }.getType());
            } catch (Exception e) {
            }
            if (draft != null) {
                subjectEdit.setText(draft.getSubject());
                contentEdit.pasteContent(draft.getMessage());
                uploadedFiles.addAll(draft.getUploadFiles());
            }
        }
    }

    @Override
    protected void initUploadState() {
        super.initUploadState();
        // Builds a minimal forum from the launch values; a blank fid leaves selectedForum unset,
        // so the user must pick one.
        if (!StringUtils.isBlankOrNull(fid)) {
            selectedForum = new PostForumsItemBean();
            selectedForum.setFid(fid);
            selectedForum.setFup(parentFid);
            selectedForum.setCity_name(circleName);
        }
    }

    /**
     * 点击添加圈子话题
     */
    private void showCirclePicker(String pop_title) {
        AndroidUtils.hideKeyboardFromContext(this);
        // The popup gets the current parentFid, fid and site and is anchored to topicButton; the
        // keyboard is hidden before it shows.
        BasePopup popup = new PostTypePopup(this, getWindow().getDecorView().findViewById(android.R.id.content), pop_title, parentFid, fid, site);
        popup.setAnchorView(topicButton);
        popup.setOnSelectListener(new BasePopup.OnSelectListener() {
            @Override
            public void onForumSelected(PostForumsItemBean category) {
                EventTracker.logEvent(CirclePostsAddActivity.this, "yangq_quanzi_ft_bkwc");
                // A null pick clears selectedForum and resets the title to the default circle
                // text.
                selectedForum = category;
                titleText.setText(category == null ? getString(R.string.circle_title) :
                        category.getCity_name());
            }

            @Override
            public void onDateSelected(String category) {

            }

            @Override
            public void onCategorySelected(SaleCategoryBean snapBean) {

            }
        });
        popup.show();
    }

    private void handleAddTopic(AddTopicBean bean) {
        // A null result leaves the screen open.
        if (bean != null) {
            PostDetailActivity.startWithFid(this, bean.getTid(), site, bean.getFid());
            finish();
        }
    }

    /**
     * Nothing starts when checkLogin returns true. Otherwise the intent is built only once
     * runWithCallback reports completion, and it is started with request code 1, the same code
     * launch uses.
     */
    public static void launchForCircle(final Activity context, final String circleId, final String circleParentId, final String site, final String circleName) {
        if (BannerClickHandler.checkLogin(context))
            return;
        ActionDispatcher.getInstance().runWithCallback(context, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(context, CirclePostsAddActivity_.class);
                intent.putExtra("fid", circleId);
                intent.putExtra("parentFid", circleParentId);
                intent.putExtra("site", site);
                intent.putExtra("circleName", circleName);
                context.startActivityForResult(intent, 1);
            }
        });
    }

    /**
     * Like launchForCircle but with no preset circle, so initView leads to the forum picker; site
     * is taken from ApiPaths.
     */
    public static void launch(final Activity context) {
        if (BannerClickHandler.checkLogin(context))
            return;
        ActionDispatcher.getInstance().runWithCallback(context, new ActionDispatcher.Callback2() {
            @Override
            public void onComplete() {
                Intent intent = new Intent(context, CirclePostsAddActivity_.class);
                intent.putExtra("site", ApiPaths.getInstance().getId());
                context.startActivityForResult(intent, 1);
            }
        });
    }
}
