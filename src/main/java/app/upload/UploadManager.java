/*
 * Uploads a list of image beans to Qiniu storage one file at a time, with an optional progress
 * dialog. upload copies the beans into a queue, and uploadFirst compresses and sends the head of
 * that queue. The completion callback posts message 8888 to the handler, which notifies the
 * listener and calls finishCurrent; finishCurrent drops the head and then either starts the next
 * file or calls finishUpload. On a failure, the remaining queue is copied into failedBeans and the
 * dialog button turns into a resume action that re-runs upload on that list. A shared cancelled
 * flag stops both the queue and the in-flight upload.
 */
package app.upload;

import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ImageRotationUtils;
import cn.albevex.cityquan.util.StringUtils;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

/**
 * 统一管理图片上传队列，并控制上传进度框的显示
 */
public class UploadManager {
	private Context context;
	private UploadListener listener;
	/**
	 * The head of the queue is always the file being uploaded; it is only removed in
	 * finishCurrent, so after a failure it is still there to be retried.
	 */
	private Vector<UploadFileBean> queue;// 接收队列
	private List<UploadFileBean> beans;
	/**
	 * Filled from the queue on each failure and passed back to upload as the new beans when the
	 * user resumes.
	 */
	private List<UploadFileBean> failedBeans;// 上传失败时剩余的文件
	private ProgressDialog progressDialog;
	/**
	 * A fresh upload sets this to 1 and finishCurrent shows it before incrementing it, so after
	 * the first of 5 files the bar reads 1 of 5.
	 */
	int completedCount = 0;
	boolean cancelled = false;
	private int retries = 0;
	/**
	 * Built without an explicit Looper, so messages run on the thread that constructed this
	 * manager; upload results reach the listener through here.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8888: // 单个文件上传完成
				UploadFileBean uploadFileBean = (UploadFileBean) msg.obj;
				try {
					// The listener is told only when the bean has a key, nothing was cancelled,
					// and the bean still belongs to the current run; a result arriving after a
					// cancel cleared the queue is therefore dropped.
					if (!StringUtils.isBlankOrNull(uploadFileBean.getKey()) && listener != null && !cancelled) {
						if (beans.contains(uploadFileBean) || queue.contains(uploadFileBean)) {
							listener.onFileUploaded(uploadFileBean);
						}
					}
					// The queue advances even when the listener was skipped.
					finishCurrent();
				} catch (Exception e) {
					// An exception from the listener or from starting the next file is reported as
					// a failure of this bean.
					onUploadFailed(uploadFileBean);
					e.printStackTrace();
				}
				break;
			default:
				// Any other message code counts as a failure with no bean to mark.
				onUploadFailed(null);
			}

			super.handleMessage(msg);
		}

	};

	public UploadManager(Context context) {
		this(context, false);
	}

	public UploadManager(Context context, boolean show) {
		this.context = context;
		queue = new Vector<UploadFileBean>();
		failedBeans = new ArrayList<UploadFileBean>();
		if (show) {
			createProgressDialog();
		}
	}

	/**
	 * Callers only invoke this with a non-empty queue, because firstElement throws on an empty
	 * Vector.
	 */
	private synchronized void uploadFirst() {
		if (!cancelled) {
			final UploadFileBean bean = queue.firstElement();
			if (AndroidUtils.isNetworkConnected(context)) {
				Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bean.getMediaId());
				String imgPath = MediaIdUtil.getPathFromUri(context, uri);
				File imgData = new File(imgPath);
				// A missing file or an image that fails to compress is skipped as if it were done,
				// rather than stopping the queue.
				if (!imgData.exists()) {
					finishCurrent();
					return;
				}
				byte[] data = ImageRotationUtils.compressImageToBytes(context, imgData.getPath(), uri);

				if (data != null) {

					Configuration configuration;
					com.qiniu.android.storage.UploadManager qiniuUploadManager;
					// Only whether upload_api is empty is checked. A non-empty value selects
					// HTTPS, 256 KB chunks, chunked uploads above 512 KB, 10 s connect and 60 s
					// response timeouts, and a fixed zone. An empty value uses the library
					// defaults.
					if (!TextUtils.isEmpty(bean.getUpload_api())) {
						configuration = new Configuration.Builder()
								.useHttps(true)
								.chunkSize(256 * 1024)
								.putThreshhold(512 * 1024)
								.connectTimeout(10).responseTimeout(60)
								.zone(FixedZone.zone2)
								.build();
						qiniuUploadManager = new com.qiniu.android.storage.UploadManager(configuration);
					} else {
						qiniuUploadManager = new com.qiniu.android.storage.UploadManager();
					}

					try {
						// Bean status 2 marks an upload in progress. The cancellation signal polls
						// the cancelled flag, so the cancel button and the back key also stop a
						// transfer already under way.
						UploadOptions uploadOptions = new UploadOptions(null, null, false,
								new UpProgressHandler() {
									@Override
									public void progress(String key, double percent) {
										bean.setStatus(2);
									}
								},
								new UpCancellationSignal() {

									@Override
									public boolean isCancelled() {
										return cancelled;
									}
								});
						qiniuUploadManager.put(data, bean.getKey(), bean.getToken(), new UpCompletionHandler() {

							@Override
							public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
								if (responseInfo != null && responseInfo.statusCode == 200) {
									bean.setType(1);
									bean.setStatus(3);
									Message message = new Message();
									message.what = 8888;
									message.obj = bean;
									handler.sendMessage(message);
								} else if (responseInfo != null && "file exists".equals(responseInfo.error)) {
									bean.setStatus(3);
									bean.setKey(key);
									Message message = new Message();
									message.what = 8888;
									message.obj = bean;
									handler.sendMessage(message);
								} else {
									onUploadFailed(bean);
								}

							}
						}, uploadOptions);

					} catch (Exception e) {
						e.printStackTrace();
						Log.e("upload_video", "文件" + e.getMessage());
						onUploadFailed(bean);
					}
				} else {
					finishCurrent();
				}

			} else {
				// With no network the bean stays at the head of the queue, so a resume starts
				// again from it.
				onUploadFailed(bean);

			}
		}

	}

	private void createProgressDialog() {

		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle("上传图片");
		progressDialog.setMessage("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setIndeterminate(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Key code 4 is the back key. Returning false leaves the key to the dialog's
				// default handling after the upload state is reset.
				if (4 == keyCode) {
					cancelled = true;
					completedCount = 0;
					queue.clear();
					failedBeans.clear();
					progressDialog.setProgress(completedCount);
				}
				return false;
			}
		});
	}

	/**
	 * If a cancel has emptied the queue, finishUpload is not reached, so the listener gets no
	 * onComplete for a cancelled run.
	 */
	private synchronized void finishCurrent() {

		if (queue.size() > 0) {
			synchronized (queue) {
				queue.remove(0);
				if (progressDialog != null) {
					progressDialog.setProgress(completedCount);
				}
				completedCount++;
			}
		}

		// Skipped files call finishCurrent straight from uploadFirst, so a run of missing images
		// recurses through these two methods.
		if (queue.size() > 0) {
			uploadFirst();
		} else if (!cancelled) {
			finishUpload();
		}
	}

	/**
	 * getButton only returns a button once the dialog has been shown, so this must follow show().
	 * Setting the View listener directly replaces the dialog's automatic dismiss, which is why
	 * dismiss is called explicitly here.
	 */
	private void bindCancelButton() {
		progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("取消上传");
		progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelled = true;
				completedCount = 0;
				queue.clear();
				failedBeans.clear();
				progressDialog.setProgress(completedCount);
				progressDialog.dismiss();
			}
		});
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * A start of 0 resets the counter and the bar maximum. Any other value keeps both, which is
	 * how a resume continues the same progress bar.
	 */
	public void startUpload(int start) {

		if (beans == null || beans.size() == 0) {
			return;
		}
		queue.clear();
		for (int i = 0; i < beans.size(); i++) {
			UploadFileBean bean = beans.get(i);
			queue.add(bean);
		}
		// On a resume, beans is failedBeans itself, so this clear empties beans too; the queue
		// copy made above still holds the files.
		failedBeans.clear();
		if (start == 0) {
			completedCount = 1;
			if (progressDialog != null) {
				progressDialog.setMax(queue.size());
			}
		}
		if (progressDialog != null) {
			// The button must be added before show() so that it exists; its real click handling is
			// attached by bindCancelButton.
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, "取消上传", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 点击事件在 bindCancelButton 中重新设置
				}
			});
			progressDialog.show();
			bindCancelButton();
		}
		// Cleared before uploadFirst, which does nothing while cancelled is set.
		cancelled = false;
		uploadFirst();
	}

	public void upload(List<UploadFileBean> beans) {

		this.beans = beans;
		startUpload(0);
	}

	public void upload(List<UploadFileBean> beans, int start) {
		this.beans = beans;
		startUpload(start);
	}

	public void finishUpload() {

		if (listener != null) {
			listener.onComplete();
		}
		failedBeans.clear();
		// beans holds the same list the caller passed to upload, so the caller's list is emptied
		// as well.
		beans.clear();
		completedCount = 0;
		cancelled = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setProgress(0);
			progressDialog.dismiss();
		}
	}

	public void onUploadFailed(UploadFileBean bean) {
		if (bean != null) {
			bean.setStatus(0);
		}
		// The queue still starts with the failed bean, so failedBeans receives the failed file
		// followed by everything not yet sent.
		for (int i = 0; i < queue.size(); i++) {
			failedBeans.add(queue.get(i));
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMessage("点击返回键取消上传");
			progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("继续上传");
			progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passing the non-zero completedCount keeps the earlier progress instead of
					// restarting the count.
					upload(failedBeans, completedCount);
					bindCancelButton();
				}
			});
		}
		if (listener != null) {
			listener.onError();
		}
	}

	public static interface UploadListener {

		void onFileUploaded(UploadFileBean bean);

		void onComplete(); // 队列全部处理完后调用

		void onError(); // 上传失败时调用
	}
}
