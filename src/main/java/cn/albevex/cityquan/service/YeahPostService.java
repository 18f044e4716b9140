/*
 * Posts queued entries one at a time, taking the first entry in YeahCache whose status is pending.
 * startNextPost, guarded by the posting flag, runs checkImages for an upload-token request, then
 * uploadImages, then sendPostRequest once every image has uploaded. Each step broadcasts a
 * YeahPostBean under YEAH_POST_STATUS, with progress counted in steps out of the image count plus
 * two. When an entry finishes, it is removed from the cached list and the next pending one is
 * started.
 */
package cn.albevex.cityquan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.bean.YeahListBean;
import cn.albevex.cityquan.bean.YeahPostBean;
import cn.albevex.cityquan.bean.YeahWriteBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.Base64Util;
import cn.albevex.cityquan.util.DebugLog;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;

import com.google.gson.Gson;

import app.prefs.YeahCache;
import constants.ActionConstants;
import app.upload.UploadManager;
import app.upload.UploadTokenFetcher;
import app.user.UserSession;
import app.request.RequestManager;
import app.request.RequestParamUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表服务类
 * 
 */
public class YeahPostService extends Service {
	/**
	 * Status values stored on a YeahWriteBean and sent in YeahPostBean broadcasts;
	 * findPendingWriteBean picks only STATUS_PENDING entries.
	 */
	public static int STATUS_PENDING = 0, STATUS_SUCCESS = 1, STATUS_FAILED = 2;
	String attachKeysJson;
	UploadManager uploader;
	/**
	 * uploadedCount counts the current entry's completed steps for progress; imageUploadedCount
	 * counts images uploaded in the current batch.
	 */
	int uploadedCount = 0, imageUploadedCount = 0;
	YeahWriteBean writeBean;
	/**
	 * True while an entry is being processed, which keeps startNextPost from starting a second
	 * one.
	 */
	boolean posting = false;

	/**
	 * Collects the non-blank upload keys into a JSON array; attachKeysJson stays unchanged when
	 * there are no uploads or the first one has a blank file path.
	 */
	private void buildAttachKeys() {
		if (StringUtils.isNotEmptyList(writeBean.getQinius()) && !StringUtils.isBlankOrNull(writeBean.getQinius().get(0).getFilePath())) {
			StringBuffer times = new StringBuffer("");
			List<String> attachs = new ArrayList<>();
			for (UploadFileBean bean : writeBean.getQinius()) {
				if (!StringUtils.isBlankOrNull(bean.getKey())) {
					attachs.add(bean.getKey());
					times.append(bean.getKey()+",");
				}
			}
			attachKeysJson = new Gson().toJson(attachs);
		}
	}

	private YeahWriteBean findPendingWriteBean() {
		YeahCache cache = YeahCache.getInstance(this);
		List<YeahWriteBean> list = cache.getList();
		for (YeahWriteBean bean : list) {
			if (bean.getStatus() == STATUS_PENDING) {
				return bean;
			}
		}
		return null;
	}

	private void sendPostRequest() {
		UserSession user = UserSession.getInstance(this);
		if(user==null)return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", user.getUid());
		params.put("hash", user.getHash());
		params.put("cid", writeBean.getCid());
		params.put("message", writeBean.getMessage());
		if (!StringUtils.isBlankOrNull(writeBean.getTown()))
			params.put("town", writeBean.getTown());
		if (!StringUtils.isBlankOrNull(writeBean.getRoad()))
			params.put("road", writeBean.getRoad());
		buildAttachKeys();
		params.put("attach", Base64Util.encode(attachKeysJson.getBytes()));
		String url = UrlConstants.getShowSendThreadUrl();
		url = RequestParamUtils.buildUrlWithToken(url, params);
		JsonRequest request = new JsonRequest<YeahListBean>(this, url, params, YeahListBean.class,
				new HttpCallback<YeahListBean>(this) {

					@Override
					protected void showErrorMsg(String url, Result.ErrorMsg errMsg) {
						super.showErrorMsg(url, errMsg);
						int errcode = errMsg.getErrno();
						// Error numbers -1100 and -1200 are passed as false and so reported as
						// STATUS_SUCCESS; any other server error counts as a failure.
						if (errcode == -1100 || errcode == -1200) {
							finishPost(false);
						} else {
							finishPost(true);
						}
					}

					@Override
					protected void showError(int errCode, String errMessage) {
						super.showError(errCode, errMessage);
						finishPost(true);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					// On success, fills the returned item with the entry's town, road and image
					// count and broadcasts it as the final step. It then drops the entry from the
					// cache and continues the queue, or stops the service when the queue is empty.
					@Override
					protected void handleCreditInfo(String url, YeahListBean demoBean) {
						super.handleCreditInfo(url, demoBean);
						if (demoBean != null) {
							demoBean
									.setDefaultData(
											StringUtils.isBlankOrNull(writeBean
													.getTown()) ? "" : writeBean.getTown(),
											StringUtils.isBlankOrNull(writeBean
													.getRoad()) ? "" : writeBean.getRoad(),
											writeBean.getImgs().size() + "");
						}
						publishPostResult(demoBean);
						ArrayList<YeahWriteBean> list = YeahCache.getInstance(YeahPostService.this)
								.getList();
						list.remove(writeBean);
						YeahCache.getInstance(YeahPostService.this).setList(list);
						if (list.size() > 0) {
							startNextPost();
						} else {
							stopSelf();
						}
					}
				});
		RequestManager.getInstance(this).addToRequestQueue(request, String.valueOf(hashCode()));
	}

	/**
	 * A true argument means failure and is reported as STATUS_FAILED, while false is reported as
	 * STATUS_SUCCESS; the posting check makes a repeat call for the same entry do nothing.
	 */
	private void finishPost(boolean status) {
		if (!posting)
			return;
		posting = false;
		ArrayList<YeahWriteBean> list = YeahCache.getInstance(this).getList();
		list.remove(writeBean);
		DebugLog.logIfDebug("common", uploadedCount + " " + getTotalSteps());
		writeBean.setQinius(null);
		writeBean.setCid("" + System.currentTimeMillis());
		YeahPostBean bean = new YeahPostBean();
		// Progress at the moment of stopping; for example, 3 of 6 steps (four images) gives 50.
		bean.setmProgress((int) (((float) uploadedCount / (float) getTotalSteps()) * 100));
		bean.setStatus(status ? STATUS_FAILED : STATUS_SUCCESS);
		bean.setYeahWriteBean(writeBean);
		Intent intent = new Intent(ActionConstants.YEAH_POST_STATUS);
		intent.putExtra("yeahpost", bean);
		sendBroadcast(intent);
		if (list.size() > 0) {
			startNextPost();
		}
		YeahCache.getInstance(YeahPostService.this).setList(list);
	}

	private void notifyPostProgress() {
		publishPostResult(null);
	}

	private void publishPostResult(YeahListBean data) {
		if (data != null) {
			// A non-null result marks the end of the post, so posting is cleared to let the next
			// entry start.
			posting = false;
		}
		uploadedCount++;
		YeahPostBean bean = new YeahPostBean();
		bean.yeahListBean = data;
		// Integer division: with two images (4 steps), the first step gives 25 and the fourth
		// gives 100.
		bean.setmProgress((int) ((uploadedCount * 100) / (getTotalSteps())));
		bean.setStatus(STATUS_PENDING);
		Intent intent = new Intent(ActionConstants.YEAH_POST_STATUS);
		intent.putExtra("yeahpost", bean);
		sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (writeBean != null) {
			writeBean.setQinius(new ArrayList<UploadFileBean>());//初始化
		}
		uploader = new UploadManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new entry arrives as the serializable "yeahpost" extra and is added to the cache; a
		// start without it just resumes the queue.
		if (intent != null && intent.getSerializableExtra("yeahpost") != null) {
			YeahCache.getInstance(this).addItem(
					(YeahWriteBean) intent.getSerializableExtra("yeahpost"));
		}
		startNextPost();
		return super.onStartCommand(intent, flags, startId);
	}

	private void uploadImages() {
		imageUploadedCount = 0;
		uploader.upload(new ArrayList<UploadFileBean>(writeBean.getImgs()));
		uploader.setListener(new UploadManager.UploadListener() {

			@Override
			public void onFileUploaded(UploadFileBean model) {
				imageUploadedCount++;
				if (writeBean.getQinius() == null) {
					writeBean.setQinius(new ArrayList<UploadFileBean>());
				}
				writeBean.getQinius().add(model);
				DebugLog.logIfDebug("common", "upload image");
				notifyPostProgress();
				// By this point every uploaded file is in writeBean's upload list, which
				// buildAttachKeys reads to form the attach parameter.
				if (imageUploadedCount == writeBean.getImgs().size()) {
					sendPostRequest();
				}

			}

			@Override
			public void onError() {
				DebugLog.logIfDebug("common", "error");
				finishPost(true);
			}

			@Override
			public void onComplete() {
			}
		});
	}

	/**
	 * The steps are the token fetch, one per image, and the send request, so three images give 5.
	 */
	public int getTotalSteps() {
		return writeBean.getImgs().size() + 2;
	}

	protected void checkImages() {
		// Requests upload tokens for the entry's images under the "show" type; receiving them
		// counts as the first progress step.
		new UploadTokenFetcher(this, new UploadTokenFetcher.TokenCallback() {
			@Override
			public void onTokensReceived(List<UploadFileBean> fileBeans) {
				notifyPostProgress();
				uploadImages();
			}

			@Override
			public void onFailure() {
				finishPost(true);
			}
		}).requestUploadTokens("show", writeBean.getImgs(), false);
	}

	public void startNextPost() {
		writeBean = findPendingWriteBean();
		if (writeBean != null && !posting) {
			posting = true;
			uploadedCount = 0;
			checkImages();
		}
	}

}
