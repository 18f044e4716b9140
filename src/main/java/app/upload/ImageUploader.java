/*
 * Uploads a list of gallery images one at a time, each successful request starting the next, while
 * a horizontal progress dialog counts finished items. The queue holds pending items with the head
 * in flight: uploadFirst sends the head and finishCurrent removes it and moves on. A lost
 * connection or request error pauses the batch, copying the remaining items into finished so the
 * dialog's resume button can restart them without resetting the count. The cancelled flag, set by
 * the cancel button or back key, stops the chain, and an emptied queue ends it through reset.
 */
package app.upload;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import app.request.RequestManager;
import app.request.SimpleImageUploadRequest;

import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.BitmapCompressor;
import cn.albevex.cityquan.util.BitmapUtils;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.qiniu.UploadPicBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ImageUploader {

	private int batchSize = 40;

	private String url;

	private List<UploadFileBean> files;

	/**
	 * Pending items; the first element is the one being sent, and it is removed only when its
	 * request succeeds or its file is missing.
	 */
	private Vector<UploadFileBean> queue;

	/**
	 * Items left over at the last pause; the resume button passes this list back to resumeUpload
	 * as the new file list.
	 */
	private List<UploadFileBean> finished;

	public interface UploadListener {
		void onItemUploaded(UploadFileBean item);

		void onReset();

		void onPaused();
	}

	private Map<String, Object> params;

	private UploadListener listener;

	private Context context;
	
	private String baseUrl = "";

	private String formFieldName = "Filedata";

	private ProgressDialog progressDialog;

	/**
	 * Next value to show on the progress bar; it starts at 1 so the first finished item reads 1 of
	 * max.
	 */
	int progress = 1;
	boolean cancelled = false;
	private boolean autoRetry = true;

	private Object tag;

	public ImageUploader(Context context) {
		this.context = context;
		queue = new Vector<UploadFileBean>();
		finished = new ArrayList<UploadFileBean>();
		initDialog();
	}

	public ImageUploader(Context context, String url,
			Map<String, Object> params, Object tag) {
		this(context);
		this.params = params;
		this.url = url;
		this.tag = tag;
	}

	/**
	 * Expects a non-empty queue, since firstElement throws otherwise. A head item whose file is
	 * gone is skipped through finishCurrent, which calls back here for the next one.
	 */
	private synchronized void uploadFirst() {
		if (cancelled) {
			return;
		}
		final UploadFileBean current = queue.firstElement();
		if (!AndroidUtils.isNetworkConnected(context)) {
			pauseUpload(current);
			return;
		} else {
			Uri uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					queue.firstElement().getMediaId());
			String path = MediaIdUtil.getPathFromUri(context, uri);
			File file = new File(path);
			if (!file.exists()) {
				finishCurrent();
				return;
			}
			Bitmap bitmap = BitmapUtils.decodeUri(context, uri);
			 SimpleImageUploadRequest<UploadPicBean> request = new SimpleImageUploadRequest<UploadPicBean>(
					context, url, UploadPicBean.class,
					new HttpCallback<UploadPicBean>(context) {
						@Override
						public void onFinish() {
						}

						// Both error paths pause with the current item still at the head of the
						// queue, so it is sent again on resume.
						@Override
						protected void showError(int error_code, String msg) {
							super.showError(error_code, msg);
							pauseUpload(current);
						}

						@Override
						protected void showErrorMsg(String url,
								Result.ErrorMsg errorMsg) {
							super.showErrorMsg(url, errorMsg);
							pauseUpload(current);
						}

						@Override
						protected void handleCreditInfo(String url, UploadPicBean result) {
							super.handleCreditInfo(url, result);
							// The item gets type 1, the returned key and status 3 only when a
							// listener is set; finishCurrent runs either way.
							if (listener != null) {
								current.setType(1);
								current.setKey(result.getAid());
								current.setStatus(3);
								listener.onItemUploaded(current);
							}
							finishCurrent();
						}
					}, params,
					BitmapCompressor.toJpegBytes(bitmap));
			request.setFieldName(formFieldName);
			RequestManager.getInstance(context).addToRequestQueue(request, tag);
		}
	}

	private void initDialog() {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("上传图片");
		progressDialog.setMessage("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Clearing the queue means a success callback still pending finds it empty and,
				// with cancelled set, ends without reset; returning false leaves the dialog's own
				// back handling in place.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					cancelled = true;
					progress = 1;
					queue.clear();
					finished.clear();
					progressDialog.setProgress(progress);

				}
				return false;
			}
		});
	}

	private synchronized void finishCurrent() {
		if (queue.size() > 0) {
			synchronized (queue) {
				// The bar shows the count before it is incremented, so with three items it reads
				// 1, 2, 3 as each finishes.
				queue.remove(0);
				progressDialog.setProgress(progress);
				progress++;
			}
		}
		// An empty queue ends the batch through reset, which stops the chain of uploadFirst calls. A
		// cancelled batch is not reset, so its cancel flag stays set.
		if (queue.size() > 0) {
			uploadFirst();
		} else if (!cancelled) {
			// 重置
			reset();
		}
	}

	/**
	 * Status 0 marks the interrupted item. The button is rewired to resume, and onPaused is
	 * called, only when a listener is set.
	 */
	public void pauseUpload(UploadFileBean current) {
		if(current != null){
			current.setStatus(0);
		}
		// keep the remaining items so the upload can be resumed
		for (int index = 0; index < queue.size(); index++) {
			finished.add(queue.get(index));
		}
		if (this.listener != null) {
			progressDialog.setMessage("点击返回键取消上传");
			progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
					"继续上传");
			progressDialog.getButton(DialogInterface.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							resumeUpload(finished, progress);
						}
					});
			this.listener.onPaused();
		}
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * A progressNum of 0 starts fresh, resetting progress and the bar maximum; any other value
	 * keeps both so a resumed batch keeps counting. Files are copied into the queue before
	 * finished is cleared, which matters when files is the finished list itself.
	 */
	public void startUpload(int progressNum) {
		if (this.files == null || files.size() == 0) {
			return;
		}
		queue.clear();
		for (int index = 0; index < files.size(); index++) {
			UploadFileBean bean = files.get(index);
			queue.add(bean);
		}
		finished.clear();
		if (progressNum == 0) {
			progress = 1;
			progressDialog.setMax(queue.size());
		}
		progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消上传",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelled = true;
						progress = 1;
						progressDialog.setProgress(progress);
					}
				});

		progressDialog.show();
		// Dialog buttons exist only after show. This View listener replaces the dialog's own click
		// handling, which is why it calls dismiss itself.
		progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(
				"取消上传");
		progressDialog.getButton(DialogInterface.BUTTON_POSITIVE)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelled = true;
						progress = 1;
						queue.clear();
						finished.clear();
						progressDialog.setProgress(progress);
						progressDialog.dismiss();
					}

				});
		// Cleared just before the first send so an earlier cancel does not stop this batch.
		cancelled = false;
		uploadFirst();
	}

	public void upload(List<UploadFileBean> files) {
		this.files = files;
		startUpload(0);
	}

	public void resumeUpload(List<UploadFileBean> files, int progressNum) {
		this.files = files;
		startUpload(progressNum);
	}

	/**
	 * Runs only with a listener set, and also empties the list last passed to upload or
	 * resumeUpload, since files refers to that same list.
	 */
	public void reset() {
		if (this.listener != null) {
			this.listener.onReset();
			finished.clear();
			files.clear();
			progress = 1;
			cancelled = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setProgress(0);
				progressDialog.dismiss();
			}
		}
	}
}
