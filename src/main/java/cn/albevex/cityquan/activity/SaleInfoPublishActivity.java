/*
 * Runs a screen for publishing a discount post. The user fills in a subject, details, start and
 * end dates, a category, an optional shop address and photos, and the photos upload in the
 * background before the post can be sent. Photos live in the inherited uploadedFiles list, each
 * with a status (0 failed, 1 waiting, 2 uploading, 3 done). uploadWithToken fetches upload tokens
 * for a batch, and uploadPhoto sends each bean's compressed bytes with the Qiniu UploadManager,
 * updating the status and the grid's progress views. validateAndPublish requires every photo at
 * status 3 and valid fields, then onUploadComplete posts the form. onExitPopupAction saves a
 * DraftSaleBean keyed by user id, which restoreDraft reads back in initView to resume pending
 * uploads; a successful post deletes it.
 */
package cn.albevex.cityquan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.adapter.PhotoGridAdapter;
import app.popup.BasePopup;
import app.popup.DatePickerDialog;
import app.popup.SaleTypePopup;
import app.prefs.PrivatePrefs;
import app.request.RequestParamUtils;
import app.upload.UploadTokenFetcher;
import app.user.UserSession;

import cn.albevex.cityquan.bean.DraftSaleBean;
import cn.albevex.cityquan.bean.LocationBean;
import cn.albevex.cityquan.bean.PostForumsItemBean;
import cn.albevex.cityquan.bean.SaleCategoryBean;
import cn.albevex.cityquan.bean.SalePublishResultBean;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.util.ActionDispatcher;
import cn.albevex.cityquan.util.AppInitializer;
import cn.albevex.cityquan.util.EventTracker;
import cn.albevex.cityquan.util.FileCache;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ImageRotationUtils;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.ProcessImageView;
import cn.albevex.cityquan.view.dialog.PopupButtonsDialog;
import cn.albevex.cityquan.view.draggridview.DraggableGridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorvotia.activity.R;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import tip.TipPopupBuilder;

import java.io.File;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 打折信息
 */
public class SaleInfoPublishActivity extends WritePostAbstract implements View.OnClickListener {

	/**
	 * The dates are shown as yyyy-MM-dd text and sent unchanged as starttime and endtime;
	 * pickEndDate parses the start text to bound its picker.
	 */
	TextView startTimeView;
	TextView endTimeView;
	TextView categoryView;
	TextView addressView;
	EditText subjectEdit;
	EditText messageEdit;

	/**
	 * Created the first time the tip qualifies and never cleared, so the tip is queued at most
	 * once per activity instance.
	 */
	private TipPopupBuilder tipPopup;
	protected PhotoGridAdapter adapter;
	DraggableGridView photoGrid;
	/**
	 * The chosen sale category stays null until it is picked or restored from a draft.
	 * validateAndPublish refuses to publish while it is null, and its address_request value "1"
	 * makes address required.
	 */
	private SaleCategoryBean category;
	/** The shop address picked in AddressListActivity (request 103), null until one is picked. */
	private LocationBean address;

	/**
	 * When checked, issync=1 is sent, and a result whose forum_tid is not "0" lets the user open
	 * the synced thread.
	 */
	CheckBox syncCheckBox;

	RelativeLayout emptyPhotoLayout;
	ScrollView scrollView;
	RelativeLayout anchorLayout;

	// Restore draft: reads cached DraftSaleBean and populates all fields
	private void restoreDraft() {
		// The key is built from the current user id, so each user has a separate draft; a blank or
		// missing string means there is no draft.
		String draftStr = cacheManager
				.readString(FileCache.formatSaleKey(userManager.getUid()));
		if (!StringUtils.isBlankOrNull(draftStr)) {
			Gson gson = new Gson();
			DraftSaleBean draft = null;
			// Malformed JSON is swallowed and leaves draft null, so the screen starts empty
			// instead of failing.
			try {
				draft = gson.fromJson(draftStr,
						new TypeToken<DraftSaleBean>() {
						}.getType());
			} catch (Exception ignored) {
			}
			if (draft != null) {
				subjectEdit.setText(draft.getSubject());
				messageEdit.setText(draft.getMessage());
				startTimeView.setText(draft.getStarttime());
				endTimeView.setText(draft.getEndtime());
				SaleCategoryBean categoryBean = draft.getSaleCategoryBean();
				category = categoryBean;
				if (categoryBean != null) {
					categoryView.setText(categoryBean.getName());
				}
				syncCheckBox.setChecked(draft.issync());
				// Restored beans keep their saved status, and onExitPopupAction turned uploading
				// (2) into waiting (1), so the call below re-sends every bean that is not done.
				if (draft.getUploadFiles() != null) {
					uploadedFiles.addAll(draft.getUploadFiles());
				}
				uploadPendingFiles();
			}
		}
	}

	/**
	 * Opens the screen only after ActionDispatcher reports completion through
	 * Callback2.onComplete, and it launches SaleInfoPublishActivity_ rather than this class.
	 */
	public static void start(final Activity activity) {
		ActionDispatcher.getInstance().runWithCallback(activity,
				new ActionDispatcher.Callback2() {
					@Override
					public void onComplete() {
						Intent intent = new Intent(activity,
								SaleInfoPublishActivity_.class);
						activity.startActivity(intent);
					}
				});
	}

	/**
	 * 打折信息的顶部提示浮窗
	 */
	private void showTipPopup() {
		// 是否已经显示过
		final PrivatePrefs prefs = PrivatePrefs.getInstance(this);
		// The preference defaults to true, so the tip keeps qualifying until it has been shown
		// once and written false.
		if (!prefs.getBooleanOrDefault("sale_publish_tip_popup", true)) {
			return;
		}
		// Needs at least two photos: a size of 2 shows the tip, a size of 1 does not.
		if (uploadedFiles.size() > 1) {
			if (tipPopup == null) {
				tipPopup = new TipPopupBuilder(this);
				// Posted so anchorLayout has been laid out; the negative offset of its height
				// lifts the popup to the anchor's top edge instead of below it.
				anchorLayout.post(new Runnable() {
					@Override
					public void run() {
						tipPopup.showAsDropDown(anchorLayout, 0,
								-anchorLayout.getHeight());
						// 显示完成后，记录下不再显示
						prefs.putBoolean("sale_publish_tip_popup", false);
					}
				});
			}
		}
	}

	/**
	 * 刷新图片区域，有图时显示图片gallery，无图时显示放图片的view，放图片处显示提示浮窗
	 */
	private void updatePhotoViewState() {
		// Called from upload callbacks, onResume and result handling; a null list makes it a
		// no-op.
		if (uploadedFiles == null)
			return;
		if (uploadedFiles.size() > 0) {
			showTipPopup();
			photoGrid.setVisibility(View.VISIBLE);
			emptyPhotoLayout.setVisibility(View.GONE);
			adapter.notifyDataSetChanged();
		} else {
			photoGrid.setVisibility(View.GONE);
			emptyPhotoLayout.setVisibility(View.VISIBLE);
		}
	}

	// 上传状态：0 失败，1 等待上传，2 上传中，3 上传完成
	private void uploadPhoto(final UploadFileBean bean) {
		// Beans that are uploading (2) or done (3) are skipped, so repeated retry calls do not
		// start a second upload of the same file.
		if (bean == null || bean.getStatus() == 2
				|| bean.getStatus() == 3) {
			return;
		}

		// The file is found through its MediaStore id, not a stored path; if the file is gone, the
		// bean is marked failed and no upload starts.
		Uri imgUri = ContentUris.withAppendedId(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				bean.getMediaId());
		String mPath = MediaIdUtil.getPathFromUri(this, imgUri);
		File file = new File(mPath);
		if (!file.exists()) {
			bean.setStatus(0);
			return;
		}
		// A null result means compression failed, which also marks the bean failed.
		byte[] data = ImageRotationUtils.compressImageToBytes(this, file.getPath(), imgUri);
		if (data == null) {
			bean.setStatus(0);
			return;
		}

		UploadManager uploadManager;
		// A non-empty upload_api selects a configured manager: HTTPS, 256 KiB chunks, chunked
		// upload above 512 KiB, 10 s connect and 60 s response timeouts, and a fixed zone.
		// Otherwise default settings are used.
		if (!TextUtils.isEmpty(bean.getUpload_api())) {
			Configuration config = new Configuration.Builder()
					.useHttps(true)
					.chunkSize(256 * 1024)
					.putThreshhold(512 * 1024)
					.connectTimeout(10).responseTimeout(60).zone(FixedZone.zone2)
					.build();

			uploadManager = new UploadManager(config);
		} else {
			uploadManager = new UploadManager();
		}

		try {
			// Status 2 is set before put so the progress handler accepts updates and a later
			// uploadPhoto call skips this bean.
			bean.setStatus(2);
			uploadManager.put(data, bean.getKey(),
					bean.getToken(), new UpCompletionHandler() {

						@Override
						public void complete(String key, ResponseInfo info,
								JSONObject response) {
							// Both HTTP 200 and a "file exists" error count as success and set
							// type 1, status 3 and progress 100; any other response, including a
							// null info, marks the bean failed.
							if (info != null && info.statusCode == 200 || info != null && "file exists".equals(info.error)) {
								// 上传成功
								bean.setType(1);
								bean.setStatus(3);
								bean.setUploadProgress(100);
							} else {
								bean.setStatus(0);
							}
							updatePhotoViewState();
						}
					}, new UploadOptions(null, null, false,
							new UpProgressHandler() {
								@Override
								public void progress(String key, double percent) {
									// 不是正在上传过程中，或者已经上传完毕，直接返回
									if (bean.getStatus() != 2
											|| bean.getUploadProgress() == 100) {
										return;
									}
									// percent is a fraction from 0 to 1, so 0.437 becomes 43.
									bean.setUploadProgress((int) (percent * 100));
									// The grid position is found by matching the upload key; if no
									// key matches, position stays 0 and the first item is updated.
									int position = 0;
									for (int i = 0; i < uploadedFiles.size(); i++) {
										if (key.equals(uploadedFiles.get(i).getKey())) {
											position = i;
											break;
										}
									}
									// getChildAt takes an index among visible children, so the
									// first visible position is subtracted: position 5 with first
									// visible 3 gives child 2. A null view, for an item scrolled
									// off screen, falls back to refreshing the whole grid.
									View itemView = photoGrid.getChildAt(position
											- photoGrid.getFirstVisiblePosition());
									if (itemView != null) {
										ProcessImageView processImageView = (ProcessImageView) itemView
												.findViewById(R.id.add_pic_iv);
										processImageView.setProgress(bean.getUploadProgress());
									} else {
										updatePhotoViewState();
									}
								}
							}, new UpCancellationSignal() {
								@Override
								public boolean isCancelled() {
									// Uploads report cancelled once destroyed is set, which
									// clearDraft and onExitPopupAction both do.
									return destroyed;
								}
							}));
		} catch (Exception e) {
			// A synchronous exception from put marks the bean failed so it can be retried.
			e.printStackTrace();
			Log.e("upload_video", "文件" + e.getMessage());
			bean.setStatus(0);
		}
	}

	private void uploadPendingFiles() {
		// Collects every bean not yet done (status 0, 1 or 2) into one token batch; uploadPhoto
		// later skips any that are still at 2.
		if (uploadedFiles != null) {
			List<UploadFileBean> uploadBeans = new ArrayList<UploadFileBean>();
			for (UploadFileBean bean : uploadedFiles) {
				if (bean.getStatus() != 3) {
					uploadBeans.add(bean);
				}
			}
			uploadWithToken(uploadBeans);
		}
	}

	@Override
	public void clearDraft() {
		// destroyed is set first so running uploads see cancellation, then the current user's
		// cached draft is deleted.
		destroyed = true;
		cacheManager.deleteFile(FileCache.formatSaleKey(userManager.getUid()));
	}

	@Override
	public void openPhotoSelect() {
		EventTracker.logEvent(this, "sunye_baoliao_xj");
		Intent intent = new Intent(this, SelectPhotoActivity.class);
		// Passes the current photo count and a limit of nine to the picker, under request code
		// 101, which onActivityResult handles.
		intent.putExtra(SelectPhotoActivity.KEY_SELECTED_LIST, uploadedFiles.size());
		intent.putExtra(SelectPhotoActivity.KEY_MAX_COUNT, 9);
		startActivityForResult(intent, 101);
	}

	@Override
	protected void uploadWithToken(final List<UploadFileBean> files) {
		// Tokens are requested under the "promotion" type. On failure every bean in the batch is
		// marked failed so the grid shows the retry state; on success each returned bean is
		// uploaded in turn.
		new UploadTokenFetcher(this, new UploadTokenFetcher.TokenCallback() {
			@Override
			public void onFailure() {
				for (UploadFileBean bean : files) {
					bean.setStatus(0);
				}
				updatePhotoViewState();
				ToastUtil.showTextToast("获取图片token失败");
			}

			@Override
			public void onTokensReceived(List<UploadFileBean> tokenFiles) {
				for (UploadFileBean bean : tokenFiles) {
					uploadPhoto(bean);
				}
			}
		}).requestUploadTokens("promotion", files, false);
	}

	@Override
	protected void onUploadComplete(){
		// Reached here only from validateAndPublish, after every photo is done and category is
		// non-null, so category.getCid() can be called directly.
		mLoadDialog.show();
		mLoadDialog.setMessage("发布中");

		UserSession session = UserSession.getInstance(this);
		Map<String, String> params = new HashMap<String, String>();
		params.put("cid", category.getCid());
		params.put("subject", subjectEdit.getText().toString());
		params.put("message", messageEdit.getText().toString());
		// attach carries the ids of uploadedFiles, encoded by the inherited getImageIdsJson.
		params.put("attach", getImageIdsJson(uploadedFiles));
		params.put("starttime", startTimeView.getText().toString());
		params.put("endtime", endTimeView.getText().toString());
		params.put("issync", (syncCheckBox.isChecked() ? "1" : "0"));
		// The address is sent whenever one was picked, even if the category does not require it.
		if (address != null) {
			params.put("address", address.getName());
		}
		params.put("logintype", session.getLoginType());
		params.put("uid", session.getUid());
		params.put("hash", session.getHash());

		// The token-bearing URL is built from the same params map that is also passed to the
		// request.
		String url = RequestParamUtils.buildUrlWithToken(UrlConstants.SEND_THREAD_URL, params);
		addRequest(new JsonRequest<SalePublishResultBean>(this, url, params,
				SalePublishResultBean.class, new HttpCallback<SalePublishResultBean>(this) {
					@Override
					public void showError(int id, String msg) {
						super.showError(id, msg);
						EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_fail");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the loading dialog opened at the start of onUploadComplete.
						mLoadDialog.dismiss();
					}

					@Override
					protected void handleCreditInfo(String url, final SalePublishResultBean result) {
						super.handleCreditInfo(url, result);
						EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_success");

						String dialogMsg;
						String negativeBtn;
						boolean needPositiveBtn;

						// A synced thread is offered only when the box is checked and forum_tid is
						// not "0"; in that case a second button opens that thread.
						if (syncCheckBox.isChecked() && !"0".equalsIgnoreCase(result.getForum_tid())) {
							dialogMsg = "提交成功！爆料还需等待小编审核~先去看看同步生成的帖子？";
							negativeBtn = "不了";
							needPositiveBtn = true;
						} else {
							dialogMsg = "提交成功！请耐心等待小编审核~";
							negativeBtn = "知道了";
							needPositiveBtn = false;
						}

						// The draft is removed before the dialog shows so it is not restored after
						// a successful post; this also sets destroyed.
						clearDraft();
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SaleInfoPublishActivity.this)
								.setMessage(dialogMsg);
						if (needPositiveBtn) {
							dialogBuilder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									PostDetailActivity.invoke(SaleInfoPublishActivity.this,
											result.getForum_tid(), null);
									SaleInfoPublishActivity.this.setResult(Activity.RESULT_OK);
									SaleInfoPublishActivity.this.finish();
								}
							});
						}
						dialogBuilder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								SaleInfoPublishActivity.this.setResult(Activity.RESULT_OK);
								SaleInfoPublishActivity.this.finish();
							}
						});
						Dialog alertDialog = dialogBuilder.create();
						// Touches outside are ignored, so the user must press a button, and each
						// button finishes with RESULT_OK.
						alertDialog.setCanceledOnTouchOutside(false);
						alertDialog.show();
					}
				}));
	}

	@Override
	public void onExitPopupAction() {
		EventTracker.logEvent(this, "sunye_baoliao_save");
		// destroyed cancels running uploads. Beans in progress (2) are then reset to waiting (1)
		// so a restored draft uploads them again, while failed (0) and done (3) beans keep their
		// status.
		destroyed = true;
        for (UploadFileBean bean : uploadedFiles) {
            if (bean.getStatus() == 2) {
                bean.setStatus(1);
            }
        }
        // The shop address is not stored in the draft, so after a restore it has to be picked
        // again.
        DraftSaleBean draft = new DraftSaleBean();
        draft.setSubject(subjectEdit.getText().toString());
        draft.setMessage(messageEdit.getText().toString());
        draft.setStarttime(startTimeView.getText().toString());
        draft.setEndtime(endTimeView.getText().toString());
        draft.setSaleCategoryBean(category);
        draft.setIssync(syncCheckBox.isChecked());
        draft.setUploadFiles(uploadedFiles);
        cacheManager.writeObject(FileCache.formatSaleKey(userManager.getUid()), draft);
	}

	/**
	 * initUploadState runs before restoreDraft, which fills uploadedFiles and starts uploads, and
	 * the adapter is built after that so it wraps the restored list.
	 */
	public void initView() {
		AppInitializer.initOnce(this);

		initUploadState();

		restoreDraft();

		uploadMode = 1;

		setupAdapter();
		photoGrid.setAdapter(adapter);
		photoGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_xgfm");
				// Returning false does not consume the long press, so the grid's own long-press
				// handling still runs.
				return false;
			}
		});
		// 默认开始时间为当天
		Format format = new SimpleDateFormat("yyyy-MM-dd");
		// The start date defaults to today only when restoreDraft left it empty.
		String currentDate = format.format(Long.valueOf(System.currentTimeMillis()));
		if (TextUtils.isEmpty(startTimeView.getText())) {
			startTimeView.setText(currentDate);
		}

		// 点击同步选项时打点
		syncCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_tbst");
			}
		});
	}

	public void openAddressPicker() {
		EventTracker.logEvent(this, "sunye_baoliao_location");
		AddressListActivity.launchForResult(this, 103);
	}

	public void handleExit() {
		// Finishes at once only when there are no photos and both trimmed texts are empty;
		// otherwise the exit popup is shown anchored on scrollView.
		if (uploadedFiles.size() <= 0
				&& StringUtils.isEmptyText(subjectEdit.getText().toString().trim())
				&& StringUtils.isEmptyText(messageEdit.getText().toString().trim())) {
			finish();
		} else {
			initExitPopwin(scrollView);
		}
	}

	protected void setupAdapter() {
		// The adapter shares uploadedFiles, so list changes appear after notifyDataSetChanged in
		// updatePhotoViewState.
		adapter = new PhotoGridAdapter(this, uploadedFiles, thumbSize, true, true);

		updatePhotoViewState();

		photoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A true tag marks the add-photo cell. Other cells open the photo actions while
				// their photo is not uploaded, or the photo viewer (request 102) once the status
				// is 3.
				if ((Boolean) view.getTag()) {
					EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_tjtp");
					initPhotoSelect(scrollView);
				} else {
					UploadFileBean post = (UploadFileBean) adapter.getItem(position);
					if (post != null) {
						if (post.getStatus() != 3) {
							showPhotoActions(post);
						} else {
							Intent intent = new Intent(SaleInfoPublishActivity.this, ViewPhotosActivity.class);
							intent.putExtra("index", position);
							intent.putExtra("photos", uploadedFiles);
							intent.putExtra("is_add", false);
							startActivityForResult(intent, 102);
							overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_none);
						}
					}
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 拍照返回，不交给父类处理
		case 2000:
			// Request 2000 is the camera result: the new bean is appended, uploaded on its own and
			// the grid refreshed, and the result is not passed to the superclass.
			if (resultCode == RESULT_OK) {
				if (ImageRotationUtils.imageUri != null) {
					UploadFileBean bean = new UploadFileBean();
					bean.setFilePath(ImageRotationUtils.getImagePath(this, data));
					bean.setMediaId(MediaIdUtil.getMediaId(this, ImageRotationUtils.imageUri));
					uploadedFiles.add(uploadedFiles.size(), bean);

					List<UploadFileBean> files = new ArrayList<UploadFileBean>();
					files.add(bean);
					uploadWithToken(files);
				}
				updatePhotoViewState();
			}
			return;
		// 选择图片返回，不交给父类处理
		case 101:
			// Picker results (101) are appended after the existing photos, then every bean that is
			// not done is sent, not only the new ones.
			if (data != null) {
				List<UploadFileBean> dataList = (List<UploadFileBean>) data.getSerializableExtra("mImglist");
				if (dataList != null) {
					uploadedFiles.addAll(uploadedFiles.size(), dataList);
					uploadPendingFiles();
				}
				updatePhotoViewState();
			}
			return;
		// 选择店址返回
		case 103:
			// The address is taken only with RESULT_OK and a non-null extra, then shown in
			// addressView.
			if (resultCode == RESULT_OK && data != null && data.getSerializableExtra("address") != null) {
				address = (LocationBean) data.getSerializableExtra("address");
				addressView.setText(address.getName());
			}
			return;
		// 查看图片返回，移除已被删除的图片
		case 102:
			if (data != null) {
				List<UploadFileBean> dataList = (List<UploadFileBean>) data.getSerializableExtra("mImglist");
				// The viewer returns the photos that remain, so an empty or missing list clears
				// them all.
				if (dataList == null || dataList.size() == 0) {
					uploadedFiles.clear();
				} else {
					// Each bean whose key is absent from the returned list is removed, and i steps
					// back so the element shifted into that index is not skipped. For example,
					// keys [a,b,c] with [a,c] returned removes b at index 1, then checks c at
					// index 1.
					for (int i = 0; i < uploadedFiles.size(); i++) {
						UploadFileBean bean = uploadedFiles.get(i);
						boolean flag = false;
						for (UploadFileBean dataBean : dataList) {
							if (bean.getKey().equals(dataBean.getKey())) {
								flag = true;
								break;
							}
						}
						if (!flag) {
							uploadedFiles.remove(bean);
							i -= 1;
						}
					}
				}
				updatePhotoViewState();
			}
			break;
		default:
			break;
		}

		// Only request 102 and unhandled codes reach the superclass; 2000, 101 and 103 return
		// early.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back goes through handleExit's empty-form check instead of finishing directly.
		handleExit();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();
		updatePhotoViewState();
	}

	/**
	 * 优惠信息发帖操作进行的验证
	 */
	public void validateAndPublish() {
		EventTracker.logEvent(this, "sunye_baoliao_edit");
		// 1、判断是否选择了内容图片
		if (uploadedFiles.size() < 1) {
			ToastUtil.showTextToast("没图没真相哦亲~");
			return;
		} else {
			for (UploadFileBean bean : uploadedFiles) {
				if (bean.getStatus() != 3) {
					// The first photo that is not done decides the message: status 0 means failed,
					// any other status means still uploading. Pressing OK retries every photo that
					// is not done.
					String msg = bean.getStatus() == 0 ? "图片上传失败，请点击重试" : "图片上传中，请稍后";
					AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(msg);
					builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							uploadPendingFiles();
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					Dialog dialog = builder.create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					return;
				}
			}
		}

		// 2、判断标题
		String subject = subjectEdit.getText().toString().trim();
		// Lengths count Java chars of the trimmed text, so a 61-char subject is rejected.
		if (subject.length() < 1) {
			ToastUtil.showTextToast("标题还没填写哦，填一下啦~");
			return;
		} else if (subject.length() > 60) {
			ToastUtil.showTextToast("标题60个中文字以内");
			return;
		}

		// 3、判断内容
		String content = messageEdit.getText().toString().trim();
		if (content.length() < 1) {
			ToastUtil.showTextToast("优惠详情忘记写了咯~");
			return;
		} else if (content.length() < 10) {
			ToastUtil.showTextToast("优惠详情要10个字以上哦亲~");
			return;
		}

		if (category == null) {
			ToastUtil.showTextToast("还要选择优惠分类呢~");
			return;
		}

		// An address_request of "1" means the category needs a picked shop address.
		if ("1".equals(category.getAddress_request()) && address == null) {
			ToastUtil.showTextToast("还要附上店铺地址~");
			return;
		}

		// 验证通过，准备正式发布打折信息
		onUploadComplete();

	}

	/**
	 * 选择打折信息的结束时间
	 */
	public void pickEndDate() {
		EventTracker.logEvent(this, "sunye_baoliao_jzsj");
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		// 可选范围从已选的开始日期起，到其后5年
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// The range runs from the chosen start date, or from today if the start text does not
		// parse, to five years after it.
		Date startDate = null;
		try {
			startDate = format.parse(startTimeView.getText().toString());
		} catch(Exception e) {
			startDate = new Date(System.currentTimeMillis());
		}
		startCalendar.setTime(startDate);
		endCalendar.setTime(startDate);
		endCalendar.add(Calendar.YEAR, 5);
		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		String currentDate = format.format(Long.valueOf(System.currentTimeMillis()));
		// Today's date is passed to the picker along with the computed range.
		BasePopup popup = new DatePickerDialog(this, contentView, "选择日期", currentDate, startCalendar, endCalendar);
		popup.setOnSelectListener(new BasePopup.OnSelectListener() {
			@Override
			public void onDateSelected(String dateString) {
				EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_jzsjwc");
				// A null string means the picker failed, and the end field keeps its previous
				// value.
				if (dateString == null) {
					ToastUtil.showTextToast("选择日期出错");
					return;
				}

				// 显示指定日期
				endTimeView.setText(dateString);
			}

			@Override
			public void onForumSelected(PostForumsItemBean bean) {
			}

			@Override
			public void onCategorySelected(SaleCategoryBean item) {
			}

		});
		popup.show();
	}

	/**
	 * 选择打折信息开始时间
	 */
	public void pickStartDate() {
		EventTracker.logEvent(this, "sunye_baoliao_kssj");
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		// 设置开始时间为今天-5年,结束时间为今天+5年
		Date date = new Date(System.currentTimeMillis());
		startCalendar.setTime(date);
		startCalendar.add(Calendar.YEAR, -5);
		endCalendar.setTime(date);
		endCalendar.add(Calendar.YEAR, 5);
		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		Format format = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = format.format(Long.valueOf(System.currentTimeMillis()));
		BasePopup popup = new DatePickerDialog(this, contentView, "选择日期", currentDate, startCalendar, endCalendar);
		popup.setOnSelectListener(new BasePopup.OnSelectListener() {
			@Override
			public void onDateSelected(String dateString) {
				// A valid selection sets the end date to the same day as the start, replacing any
				// end chosen earlier.
				if (dateString == null) {
					ToastUtil.showTextToast("选择日期出错");
					return;
				}

				// 显示指定日期
				startTimeView.setText(dateString);

				// 同时设置结束日期为开始日期
				endTimeView.setText(dateString);
			}

			@Override
			public void onForumSelected(PostForumsItemBean bean) {
			}

			@Override
			public void onCategorySelected(SaleCategoryBean item) {
			}

		});
		popup.show();
	}

	/**
	 * 选择打折信息分类
	 */
	public void pickCategory() {
		EventTracker.logEvent(this, "sunye_baoliao_xzfl");
		View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
		BasePopup popup = new SaleTypePopup(this, contentView, "选择分类");
		popup.setOnSelectListener(new BasePopup.OnSelectListener() {

			@Override
			public void onForumSelected(PostForumsItemBean bean) {
			}

			@Override
			public void onDateSelected(String dateString) {
			}

			@Override
			public void onCategorySelected(SaleCategoryBean item) {
				EventTracker.logEvent(SaleInfoPublishActivity.this, "sunye_baoliao_xzflwc");
				// A null item leaves the previous category and its label unchanged.
				if (item == null) {
					ToastUtil.showTextToast("选择分类出错");
					return;
				}

				// 显示选中的分类
				category = item;
				categoryView.setText(category.getName());
			}

		});
		popup.show();
	}

	/**
	 * Calls the same initPhotoSelect on scrollView as the grid's add-photo cell.
	 */
	public void openPhotoSelect2() {
		initPhotoSelect(scrollView);
	}

	/**
	 * 显示图片删除按钮
	 */
	public void showPhotoActions(final UploadFileBean bean) {
		PopupButtonsDialog dialog = new PopupButtonsDialog(this);
		dialog.setCancelButton("取消");
		// Retry is offered only for failed photos (status 0); delete is offered for every photo
		// and refreshes the grid.
		if (bean.getStatus() == 0) {
			dialog.setPositiveButton("重新上传", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<UploadFileBean> uploadList = new ArrayList<UploadFileBean>();
					uploadList.add(bean);
					uploadWithToken(uploadList);
					updatePhotoViewState();
				}
			});
		}
		dialog.setNegativeButton("删除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uploadedFiles.remove(bean);
				updatePhotoViewState();
			}
		});
		dialog.show();
	}
}
