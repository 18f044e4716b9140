/*
 * Runs a photo picker that shows the device's images in a grid, lets the user tick up to a limit,
 * and returns them as UploadFileBean objects. Pick state lives in selectedFiles, and each grid
 * item's check flag mirrors it. Images load after the storage permission is granted, and folder
 * groups load on a background thread. Static fields filled by start() carry the caller and two
 * values that returnSelected hands to WriteYeahActivity. In camera mode the grid is never built.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import adapter.FolderListAdapter;
import adapter.PhotoGridAdapter;
import kotlin.jvm.functions.Function0;
import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import cn.albevex.cityquan.bean.ImageBean;
import cn.albevex.cityquan.bean.ImageBean.ImageBeanItem;
import cn.albevex.cityquan.bean.UploadFileBean;
import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.ImageQuery;
import cn.albevex.cityquan.util.MediaIdUtil;
import cn.albevex.cityquan.util.ImageRotationUtils;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.widget.XListView;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Unit;

import factory.FeedbackEntryFactory;

public class SelectPhotoActivity extends SwipeActivity implements View.OnClickListener {
	/**
	 * Intent extra keys read in init and onCreate; KEY_SELECTED_LIST holds a count of images
	 * already chosen, not a list.
	 */
	public static String KEY_USE_CAMERA = "use_camera";
	public static String KEY_WRITE_YEAH = "to_write_yeah";
	public static String KEY_MAX_COUNT = "select_photo_max_count";
	public static String KEY_SELECTED_LIST = "alreay_select_photo_list";
	public static String KEY_ONLY_ONE = "select_photo_onlyone";

	/**
	 * Static, so the value reduced in init stays in place for later launches in the same process.
	 */
	public static int maxCount = 9;
	private GridView gridView;
	private TextView titleView;
	private TextView countView;
	private TextView albumView;
	/**
	 * Set by start() and cleared in finish(); returnSelected falls back to this activity when it
	 * is null.
	 */
	private static Context callerContext;
	private static String writeTag;
	private static String writeExtra;
	private List<ImageBeanItem> photos;
	private PhotoGridAdapter adapter;
	private static int selectedCount;
	private View folderView;
	private PopupWindow folderPopup;
	private FolderListAdapter folderAdapter;
	private List<String> folderNames;
	private List<List<ImageBeanItem>> folderImages;
	private XListView listView;
	private boolean onlyOne = false;
	/**
	 * The ticked images, in tick order; it is sent back as the "mImglist" extra.
	 */
	private ArrayList<UploadFileBean> selectedFiles = new ArrayList<UploadFileBean>();

	@Override
	public void finish() {
		super.finish();
		callerContext = null;
	}

	/**
	 * With a non-empty list and KEY_WRITE_YEAH set, opens the write screen with the files.
	 * Otherwise it only finishes, leaving whatever result the caller set.
	 */
	private void returnSelected(final ArrayList<UploadFileBean> files) {
		if (!files.isEmpty() && getIntent().getBooleanExtra(KEY_WRITE_YEAH, false)) {
			// Read before finish(), because finish() nulls callerContext.
			Context context = callerContext;
			if (context == null) {
				context = this;
			}
			finish();
			// 动画
			overridePendingTransition(R.anim.fade_scale_none, R.anim.fade_scale_out2);

			final Context finalContext = context;
			// The write screen starts 200 ms after this activity begins finishing, using the
			// Context captured above.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					WriteYeahActivity.startWithImages(finalContext, files, writeTag, writeExtra);
				}
			}, 200);
			return;
		}
		finish();
	}

	/**
	 * For example, with 3 ticked and maxCount 6 the title reads "选择图片(3/6)"; in single-pick mode
	 * the title is left as it is.
	 */
	private void updateCountText() {
		selectedCount = selectedFiles.size();
		countView.setText(selectedCount + "");
		if (!onlyOne) {
			titleView.setText("选择图片" + "(" + selectedCount + "/" + maxCount + ")");
		}
	}

	/**
	 * Builds the views, the folder list popup content and the grid adapter, and reads the limits
	 * from the intent. onCreate skips it in camera mode.
	 */
	private void init() {
		titleView = (TextView) this.findViewById(R.id.tv_title);
		titleView.setText("相机胶卷");
		countView = (TextView) this.findViewById(R.id.tv_count);
		findViewById(R.id.tv_back).setOnClickListener(this);

		albumView = (TextView) findViewById(R.id.tv_right);
		albumView.setText("相册");
		albumView.setOnClickListener(this);

		folderView = LayoutInflater.from(this).inflate(R.layout.select_photo_list, null);
		listView = (XListView) folderView.findViewById(R.id.listview);
		folderNames = new ArrayList<String>();
		folderImages = new ArrayList<List<ImageBeanItem>>();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include header rows; with one header, tapping position 1 picks
				// folder index 0.
				position -= listView.getHeaderViewsCount();
				photos.clear();
				photos.addAll(folderImages.get(position));
				if (folderPopup != null && folderPopup.isShowing()) {
					folderPopup.dismiss();
				}
				adapter.notifyDataSetChanged();
			}
		});

		Intent it = getIntent();
		// The effective limit is the requested maximum minus those already chosen, e.g. 9 − 3 = 6.
		maxCount = it.getIntExtra(KEY_MAX_COUNT, maxCount);
		if (it.hasExtra(KEY_SELECTED_LIST)) {
			maxCount -= it.getIntExtra(KEY_SELECTED_LIST, 0);
		}
		if (getIntent().hasExtra(KEY_ONLY_ONE)) {
			onlyOne = getIntent().getBooleanExtra(KEY_ONLY_ONE, false);
		}

		photos = new ArrayList<ImageBean.ImageBeanItem>();
		adapter = new PhotoGridAdapter(this, photos);
		gridView = (GridView) this.findViewById(R.id.gridview);

		gridView.setAdapter(adapter);
		adapter.setOnPhotoClickListener(new PhotoGridAdapter.OnPhotoClickListener() {

			@Override
			public void onPhotoClick(View v, int position) {
				ImageBeanItem item = photos.get(position);

				// The flag before toggling decides the branch: a ticked image is being unticked.
				boolean selected = item.isCheck();
				item.setCheck(!selected);

				if (selected) {
					// Matched by file path; the loop breaks right after removing, so the iterator
					// is not advanced past the removal.
					for (UploadFileBean file : selectedFiles) {
						if (item.getPath().equals(file.getFilePath())) {
							selectedFiles.remove(file);
							break;
						}
					}
				} else {
					// Refuses once the list already holds maxCount items (e.g. 6 > 5), and undoes
					// both the checkbox and the item flag.
					if (selectedFiles.size() > (maxCount - 1)) {
						ToastUtil.showTextToast("选择的图片不能多于" + maxCount + "张");
						((CheckBox) v).setChecked(false);
						item.setCheck(false);
					} else {
						UploadFileBean file = new UploadFileBean();
						file.setFilePath(item.getPath());
						file.setMediaId(item.getId());
						file.setUri(item.getUri());
						selectedFiles.add(file);
					}

				}

				// In single-pick mode any tap, including an untick, returns the current list at
				// once.
				if (onlyOne) {
					Intent data = new Intent();
					data.putExtra("mImglist", selectedFiles);
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_scale_out);
				} else {
					updateCountText();
				}
			}

			@Override
			public void onCameraClick() {
				ImageRotationUtils.openCameraWithPermission(SelectPhotoActivity.this, false);
			}
		});
		findViewById(R.id.tv_preview).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent it = new Intent();
		// Request codes: 2000 is the camera, 200 the album list screen, 102 the preview screen.
		switch (requestCode) {
			// On a camera result a file is added only when ImageRotationUtils.imageUri is set. An empty
			// list makes returnSelected just finish.
			case 2000:

				if (resultCode == RESULT_OK) {
					ArrayList<UploadFileBean> mImglist = new ArrayList<UploadFileBean>();
					if (ImageRotationUtils.imageUri != null) {
						UploadFileBean file = new UploadFileBean();
						file.setFilePath(ImageRotationUtils.getImagePath(this, data));
						file.setMediaId(MediaIdUtil.getMediaId(this, ImageRotationUtils.imageUri));
						mImglist.add(file);
					}
					it.putExtra("mImglist", mImglist);
					setResult(RESULT_OK, it);
					returnSelected(mImglist);
				} else {
					// A cancelled camera shot closes the picker only when it was opened for the
					// write screen.
					if (getIntent().getBooleanExtra(KEY_WRITE_YEAH, false)) {
						finish();
						return;
					}
				}
				break;

			case 200:
				// The returned "images" index selects a folder; its images replace the grid, all
				// ticks are cleared and the selection is emptied.
				if (data != null) {
					int position = data.getIntExtra("images", 0);
					photos.clear();
					photos.addAll(folderImages.get(position));
					for (ImageBeanItem item : photos) {
						item.setCheck(false);
					}
					selectedFiles.clear();
					updateCountText();
					adapter.notifyDataSetChanged();
				}
				break;

			case 102:
				// Preview returns the edited selection, which replaces selectedFiles and is pushed
				// to the adapter so the checkmarks match.
				if (data != null && data.getSerializableExtra("mImglist") != null) {
					selectedFiles = (ArrayList<UploadFileBean>) data.getSerializableExtra("mImglist");
					updateCountText();

					adapter.setSelectedFiles(selectedFiles);

				}
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_photo);
		Intent intent = getIntent();
		// Camera mode returns before init(), so only the camera path of onActivityResult can run.
		if (intent.getBooleanExtra(KEY_USE_CAMERA, false)) {
			ImageRotationUtils.openCameraWithPermission(this, true);
			return;
		}
		// Without mounted external storage the screen shows a toast and stays empty.
		if (!AndroidUtils.isSdCardMounted()) {
			ToastUtil.showStringResToast(R.string.get_photo_error);
			return;
		}
		init();

		List list = new ArrayList<>(FeedbackEntryFactory.storage("用于发布照片、视频以及保存照片、视频、录音至本地"));
		// On grant, images load into the grid and folders load separately; on denial the screen
		// closes with a toast.
		RequestPermissionHelperKt.requestPermissionList(this, rxPermissions, list, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // 查询所有图片
				ImageQuery.queryImagesAsync(SelectPhotoActivity.this, new Handler(new Handler.Callback() {
					@Override
					public boolean handleMessage(Message msg) {
						// A null bean leaves the grid empty and the adapter unmarked as loaded.
						ImageBean bean = (ImageBean) msg.obj;
						if (bean != null) {
							photos.addAll(bean.getList());
							adapter.setLoaded(true);
							adapter.notifyDataSetChanged();
						}
						return false;
					}
				}));
				// 查询文件夹下的图片
				loadImages();
                return null;
            }
        }, b -> SelectPhotoActivity.this.onPermissionDenied(b));
	}

	private Unit onPermissionDenied(Boolean b) {
		finish();
		ToastUtil.showTextToast("操作失败，请开启存储权限");
		return null;
	}

	private void loadImages() {
		// The Handler binds to the looper of the thread that calls loadImages, so the folder map
		// is delivered back there from the worker thread.
		final Handler handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Map<String, List<ImageBeanItem>> map = (Map<String, List<ImageBeanItem>>) msg.obj;
				if (map != null) {
					// Folder order follows the map's key iteration, and the popup list positions
					// index into folderImages.
					addFolderData(map);
					folderAdapter = new FolderListAdapter(SelectPhotoActivity.this, folderNames, folderImages);

					listView.setAdapter(folderAdapter);
				}
				return false;
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, List<ImageBeanItem>> map = ImageQuery.groupImagesByBucket(SelectPhotoActivity.this);
				Message msg = handler.obtainMessage();
				msg.obj = map;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void addFolderData(Map<String, List<ImageBeanItem>> map) {
		// Appends to the existing lists, so each call adds another copy of every folder.
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			folderNames.add(key);
			folderImages.add(map.get(key));
		}
	}

	/**
	 * Always asks for up to 9 new images with none already chosen, and enables the write-screen
	 * hand-off.
	 */
	public static void start(Context context, boolean openCamera, String tag, String extra) {
		Intent intent = new Intent(context, SelectPhotoActivity.class);
		intent.putExtra(KEY_SELECTED_LIST, 0);// 已选中的图片
		intent.putExtra(KEY_MAX_COUNT, 9);// 要选择的图片
		intent.putExtra(KEY_WRITE_YEAH, true);
		intent.putExtra(KEY_USE_CAMERA, openCamera);
		context.startActivity(intent);
		// The statics are set after startActivity returns; they are read only later, in
		// returnSelected.
		callerContext = context;
		writeTag = tag;
		writeExtra = extra;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// This branch takes no action.
			case R.id.all_photos:
				if (folderImages != null && folderImages.size() > 0) {
				}
				break;
			case R.id.tv_back:
				onBackPressed();
				break;
			case R.id.tv_preview:
				// Preview needs at least one ticked image; its result comes back under code 102.
				if (selectedFiles.size() == 0) {
					ToastUtil.showTextToast("请选择图片");
					return;
				}
				Intent intent = new Intent(this, ViewPhotosActivity.class);
				intent.putExtra("index", 0);
				intent.putExtra("photos", selectedFiles);
				startActivityForResult(intent, 102);
				overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_none);
				break;
			case R.id.tv_right:
				// Opens the album list; the chosen folder index comes back under code 200.
				Intent intent1 = new Intent(this, PhotoListActivity_.class);
				startActivityForResult(intent1, 200);
				overridePendingTransition(R.anim.fade_scale_in, R.anim.fade_scale_none);
				break;
			case R.id.tv_submit:
				// Sets the result even when nothing is ticked; returnSelected then just finishes.
				Intent data = new Intent();
				data.putExtra("mImglist", selectedFiles);
				setResult(RESULT_OK, data);
				returnSelected(selectedFiles);
				break;
		}

	}

}
