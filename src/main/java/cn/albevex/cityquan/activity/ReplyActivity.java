/*
 * Screen for writing a reply to a thread, or to one post in it, with text, emoji and images.
 * Callers start it through openReply or openReplyWithPost, which put the thread identifiers into
 * intent extras. initView then builds a draft key from forum, thread and user and restores any
 * saved draft. On publish the text is checked, the parent class handles the images, and
 * onUploadComplete posts the reply and returns the new reply total to the caller. Leaving with
 * unsaved input shows a popup whose action stores the draft under the same key that restoreDraft
 * and clearDraft use.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import app.request.RequestParamUtils;
import app.user.UserSession;

import cn.albevex.cityquan.bean.DraftPostsBean;
import cn.albevex.cityquan.bean.ReplyBean;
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

public class ReplyActivity extends WritePostAbstract {
	ResizeRelativeLayout contentLayout;
	PostsEditText contentEdit;
	ImageView faceToggle;
	FaceRelativeLayout faceLayout3;
	View talkPicLayout; // 选择图片
	View bottomBar; // 拍照布局

	/**
	 * Filled from the intent extras before initView runs. A non-blank repostId marks a reply to
	 * one post, which turns off both draft restore and the exit popup.
	 */
	String replies, site, forumId, threadId, repostId;

	public void initView() {
		setBottomView(bottomBar);
		setEditText(contentEdit);

		// Must run before restoreDraft, because it computes draftKey from forumId, threadId and
		// the user id.
		initUploadState();

		bindViews();

		createLoadDialog();

		// Drafts are keyed only by forum, thread and user, so replies to a single post neither
		// load nor save one.
		if (StringUtils.isBlankOrNull(repostId)) {
			restoreDraft();
		}

	}

	private void bindViews() {
		bindInput(contentLayout, faceLayout3, faceToggle, contentEdit);
	}

	private void createLoadDialog() {
		loadDialog = new LoadDialog(this);
	}

	public static void openReply(Activity cx, int requestCode, final String forumId,
			final String threadId, final String site, final String replies) {
		// The intent is built and started only when the dispatcher calls onComplete. The extra
		// keys must match the ones read back in injectExtras_ of ReplyActivity_.
		final Activity activity = cx;
		ActionDispatcher.getInstance().runWithCallback(activity,
				new ActionDispatcher.Callback2() {
					@Override
					public void onComplete() {
						Intent intent = new Intent(activity, ReplyActivity_.class);
						intent.putExtra("fid", forumId);
						intent.putExtra("tid", threadId);
						intent.putExtra("site", site);
						intent.putExtra("replies", replies);
						activity.startActivityForResult(intent, requestCode);
					}
				});
	}
	
	/**
	 * Same as openReply, plus the "reppost" extra. That extra becomes repostId and is sent as the
	 * reppost request parameter.
	 */
	public static void openReplyWithPost(Activity cx, int requestCode,
			final String forumId, final String threadId, final String site,
			final String reppost, final String replies) {
		final Activity activity = cx;
		ActionDispatcher.getInstance().runWithCallback(activity,
				new ActionDispatcher.Callback2() {
					@Override
					public void onComplete() {
						Intent intent = new Intent(activity, ReplyActivity_.class);
						intent.putExtra("fid", forumId);
						intent.putExtra("tid", threadId);
						intent.putExtra("site", site);
						intent.putExtra("reppost", reppost);
						intent.putExtra("replies", replies);
						activity.startActivityForResult(intent, requestCode);
					}
				});
	}

	public void onPublishClick() {
		// Only the text length is checked, so a reply with images but no text is refused here.
		if (contentEdit.getText().toString().length()<=0) {
			ToastUtil.showTextToast("回复内容好少哦。输多一滴滴嘛");
			return;
		}
		// If no session instance is returned, the click does nothing and shows no message.
		if(UserSession.getInstance(this) == null)
		{
			return;
		}
		// No request is sent here; the reply itself is built and queued in onUploadComplete.
		submitImages();
	}

	public void onPhotoClick() {
		initPhotoSelect(bottomBar);
	}

	/**
	 * Example: with repostId blank, blank text and an empty image list, the screen finishes at
	 * once. The same state with one image attached opens the exit popup, so the draft can be
	 * saved.
	 */
	public void handleExit() {
		if (!StringUtils.isBlankOrNull(repostId)
				|| (StringUtils.isBlankOrNull(contentEdit.getText().toString()) && (contentEdit.getImageList().size() <= 0)))
		{
			finish();
		} else {
			initExitPopwin(bottomBar);
		}
	}

	@Override
	public void onBackPressed() {
		// A visible emoji panel is closed first, so leaving then takes a second back press.
		if (faceLayout3.getVisibility() == View.VISIBLE) {
			setFacePanelVisible(false);
		} else {
			handleExit();
		}
	}

	/**
	 * Cache key for this thread's draft, set in initUploadState and shared by restoreDraft,
	 * onExitPopupAction and clearDraft.
	 */
	private String draftKey;

	@Override
	protected void initUploadState() {
		super.initUploadState();
		draftKey = FileCache.formatTripleKey(forumId, threadId,
				userManager.getUid());
	}

	private void restoreDraft() {
		String jsonString = cacheManager.readString(draftKey);
		// A blank cache entry, or JSON that fails to parse, leaves result null, so the editor
		// stays empty.
		if (!StringUtils.isBlankOrNull(jsonString)) {
			Gson gson = new Gson();
			DraftPostsBean result = null;
			try {
				result = gson.fromJson(jsonString,
						new TypeToken<DraftPostsBean>() {
						}.getType());
			} catch (Exception e) {

			}
			if (result != null) {
				contentEdit.pasteContent(result.getMessage());
				// Saved uploads are appended to uploadedFiles, which onUploadComplete later sends
				// along with the message.
				uploadedFiles.addAll(result.getUploadFiles());
			}
		}
	}

	@Override
	public void openPhotoSelect() {
		EventTracker.logEvent(this, "yangq_quanzi_tzxq_hf_xj");
		super.openPhotoSelect();
	}

	@Override
	protected void onUploadComplete() {
		loadDialog.show();
		loadDialog.setMessage("发送中");

		// The session is read again here to supply the uid and hash parameters.
		UserSession session = UserSession.getInstance(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("site", site);
		params.put("fid", forumId);
		// reppost is added only for replies to one post, so a plain thread reply omits the key
		// entirely.
		if (!StringUtils.isBlankOrNull(repostId)) {
			params.put("reppost", repostId);
		}
		params.put("tid", threadId);
		params.put("replies", replies);
		// Attachment paths in the text are replaced using uploadedFiles, with uploadMode 1
		// choosing the replace style. The result is URL-encoded before it is sent.
		params.put(
				"message",
				RequestParamUtils
						.urlEncode(contentEdit.replaceAttachPaths((uploadMode == 1), uploadedFiles)));
		// In mode 1, the value from getImageIdsJson is also sent as attach, and the attach_mgs
		// flag is set.
		if (uploadMode == 1) {
			params.put("attach_mgs", "1");
			params.put("attach",getImageIdsJson(uploadedFiles));
		}
		
		params.put("logintype", userManager.getLoginType());
		// unionid is sent only when a non-blank open ID exists.
		if(!StringUtils.isBlankOrNull(userManager.getOpenId())){
			params.put("unionid", userManager.getOpenId());
		}
		params.put("uid", session.getUid());
		params.put("hash", session.getHash());
		// The same params map feeds both the token-bearing URL and the request built below.
		String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getNewReplyUrl(), params);		
		JsonRequest<ReplyBean> request = new JsonRequest<ReplyBean>(
				ReplyActivity.this, url, params, ReplyBean.class,
				new HttpCallback<ReplyBean>(this) {
					@Override
					protected void showErrorMsg(String url,
							Result.ErrorMsg errorMessage) {
						super.showErrorMsg(url, errorMessage);
					}

					@Override
					protected void showError(int errno, String error) {
						super.showError(errno, error);
					}

					@Override
					public void onFinish() {
						// Dismisses the "sending" dialog opened at the top of this method, then
						// defers to the base handling.
						loadDialog.dismiss();
						super.onFinish();
					}

					@Override
					protected void handleCreditInfo(String url, ReplyBean t) {
						super.handleCreditInfo(url, t);
						clearDraft();
						notifySuccess(ReplyActivity.this, t);
					}

				});
		addRequest(request);
	}

	static void notifySuccess(ReplyActivity that, ReplyBean result) {
		that.onReplySuccess(result);
	}

	/**
	 * A null result leaves the screen open and shows nothing. Otherwise the caller receives
	 * replyTotal with RESULT_OK.
	 */
	private void onReplySuccess(ReplyBean result) {
		if (result != null) {
			ToastUtil.showTextToast("回复成功");
			Intent data = new Intent();
			data.putExtra("replyTotal", result.getReply_total());
			setResult(Activity.RESULT_OK, data);
			finish();
		}
	}

	@Override
	public void onExitPopupAction() {
		// Stores fid, the formatted text and uploadedFiles under draftKey, which is the shape
		// restoreDraft reads back.
		EventTracker.logEvent(this, "yangq_quanzi_tzxq_hf_save");
		DraftPostsBean draft = new DraftPostsBean();
		draft.setFid(forumId);
		draft.setMessage(contentEdit.getFormattedText());
		draft.setUploadFiles(uploadedFiles);
		cacheManager.writeObject(draftKey, draft);
	}

	@Override
	public void clearDraft() {
		cacheManager.deleteFile(draftKey);
	}

	@Override
	protected void toggleFace() {
		// The selected state is read before super.toggleFace runs, and the event is logged only
		// when the toggle is not yet selected.
		if (!faceToggle.isSelected()) { // 点击表情
			EventTracker.logEvent(this, "yangq_quanzi_tzxq_hf_bq");
		}
		super.toggleFace();
	}

}
