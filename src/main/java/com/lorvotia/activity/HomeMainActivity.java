/*
 * Runs the home screen. It embeds one of five child activities in homebody, chosen by a radio tab,
 * and lets the user pick a forum module to write a post in. Tab names are shown first from the
 * TabService store. ReqTitleTh then reloads them from the server, replaces the stored rows and
 * updates GzmApplication.tabinfo. At start CheckUpdate compares versions, DownLoadAPKTh streams a
 * new APK to the SD card and reports to handler, and handler offers the file for install only if
 * hasMatchingSignature accepts it.
 */
package com.lorvotia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lorvotia.adapter.ForumModulesAdapter;
import com.lorvotia.bean.PostsListBean;
import com.lorvotia.bean.TabBean;
import com.lorvotia.bean.UserBean;
import com.lorvotia.bean.VersionBean;
import com.lorvotia.service.TabService;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;

import cn.albevex.cityquan.activity.CirclePostsAddActivity_;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.GzmApplication;
import com.lorvotia.util.HttpConnManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	// 写帖、搜索按钮
	ImageView write_img, search_img;
	// 5个栏目
	RadioButton home_top, home_shopping, home_life, home_house, home_gz;
	RadioGroup home_group;
	LinearLayout dialogbody, homebody;
	List<String> groups;// 组名
	List<List<PostsListBean>> lists;// 子项
	LocalActivityManager manager;
	ProgressDialog dia, dialog_;
	View vw;
	// 发帖的弹框显示
	ExpandableListView expandview;
	ForumModulesAdapter adapter;
	Dialog alertdialog;
	// 栏目操作
	private TabService ts;
	private List<TabBean> tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// Child pages are started through the main activity's LocalActivityManager, so their views
		// are owned by that manager rather than by this activity.
		manager = ActivityStackManager.getMainActivity()
				.getLocalActivityManager();
		manager.dispatchResume();
		// init must run before loadTabData, which uses ts, home_group and the radio buttons.
		init();
		if (HttpConnManager.isNetworkAvailable(HomeMainActivity.this) == false) {
			Toast.makeText(this, "没有网络...", Toast.LENGTH_SHORT).show();
		}
		loadTabData();
		// 检查更新
		new CheckUpdate().execute();
	}

	/**
	 * 加载栏目数据
	 */
	public void loadTabData() {
		// If stored tabs exist they are shown at once, and setChecked(true) fires onCheckedChanged
		// to embed the first page. Otherwise a progress dialog stays up until ReqTitleTh returns.
		// ReqTitleTh runs in both cases, so the cache is always refreshed.
		if (ts.findAllInfo().size() > 0) {
			GzmApplication.tabinfo = ts.findAllInfo();
			home_group.setVisibility(View.VISIBLE);
			setTabValue();
			home_top.setChecked(true);
		} else {
			dialog_ = ProgressDialog.show(this, null, "正在加载数据...");
		}
		new ReqTitleTh().execute();
	}

	/**
	 * 设置栏目名称
	 */
	public void setTabValue() {
		// Needs at least five entries in tabinfo, and entry i names the i-th button.
		// HomeSecondPage reads entry 1's id, which matches home_shopping showing entry 1's name.
		home_top.setText(GzmApplication.tabinfo.get(0).getName());
		home_shopping.setText(GzmApplication.tabinfo.get(1).getName());
		home_life.setText(GzmApplication.tabinfo.get(2).getName());
		home_house.setText(GzmApplication.tabinfo.get(3).getName());
		home_gz.setText(GzmApplication.tabinfo.get(4).getName());
	}

	/**
	 * 拿板块列表数据
	 */
	private void moduleDialog() {
		// Each tap builds a new dialog with empty groups and lists. The adapter holds these same
		// list objects, so GetListDataTh fills them in place and calls notifyDataSetChanged.
		vw = LayoutInflater.from(this).inflate(R.layout.forum_modules, null);
		expandview = (ExpandableListView) vw.findViewById(R.id.expand_listview);
		expandview.setOnChildClickListener(new ChildClick());
		groups = new ArrayList<String>();
		lists = new ArrayList<List<PostsListBean>>();
		adapter = new ForumModulesAdapter(this, groups, lists, false);
		expandview.setAdapter(adapter);
		dialogbody = (LinearLayout) vw.findViewById(R.id.dialogbody);
		alertdialog = new Dialog(this);
		alertdialog.setTitle("请选择版块");
		alertdialog.setContentView(vw);
		alertdialog.show();
		new GetListDataTh().execute();
	}

	void init() {
		ts = new TabService(this);
		write_img = (ImageView) findViewById(R.id.write_img);
		search_img = (ImageView) findViewById(R.id.search_img);
		search_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityStackManager.getStackManager().goTo(SearchActivity.class);
			}
		});
		write_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				moduleDialog();
			}
		});
		home_group = (RadioGroup) findViewById(R.id.home_group);
		// The listener is attached before the buttons are looked up, which is fine because no
		// button is checked until loadTabData runs.
		home_group.setOnCheckedChangeListener(this);
		home_top = (RadioButton) findViewById(R.id.home_top_img);
		home_shopping = (RadioButton) findViewById(R.id.home_shopping_img);
		home_life = (RadioButton) findViewById(R.id.home_life_img);
		home_house = (RadioButton) findViewById(R.id.home_house_img);
		home_gz = (RadioButton) findViewById(R.id.home_gz_img);
		homebody = (LinearLayout) findViewById(R.id.homebody);
	}

	/**
	 * 通过Activity获取视图
	 */
	@SuppressWarnings("unchecked")
	public View getViewByActivity(Class activity) {
		// The activity class name is the manager id, so each page class is keyed once in the
		// manager, and its window's decor view is returned for embedding.
		View view = manager.startActivity(activity.getName(),
				new Intent(this, activity)).getDecorView();
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// FILL_PARENT on both axes makes the embedded page take the whole of homebody.
		view.setLayoutParams(param);
		return view;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each case clears homebody first, so exactly one page view is shown. Unknown ids leave
		// the current view in place.
		switch (checkedId) {
		case R.id.home_top_img:
			homebody.removeAllViews();
			homebody.addView(getViewByActivity(HomeTopInfo.class));
			break;
		case R.id.home_shopping_img:
			homebody.removeAllViews();
			homebody.addView(getViewByActivity(HomeSecondPage.class));
			break;
		case R.id.home_life_img:
			homebody.removeAllViews();
			homebody.addView(getViewByActivity(HomeThirdPage.class));
			break;
		case R.id.home_house_img:
			homebody.removeAllViews();
			homebody.addView(getViewByActivity(HomeFourPage.class));
			break;
		case R.id.home_gz_img:
			homebody.removeAllViews();
			homebody.addView(getViewByActivity(HomeFivePage.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Codes: 1 is progress, with arg1 as total KB and arg2 as KB done; 2 is completion, with the
	 * same arguments; -1 is a malformed URL; -2 is an I/O failure. The download counts as
	 * finished only on code 2.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is being constructed on the main thread,
			// so these cases run on the UI thread and may touch dia and show toasts.
			switch (msg.what) {
			case 1:
			case 2:
				// Values are in KB. For example, a Content-Length of 2,560,000 bytes gives a max
				// of 2500.
				dia.setMax(msg.arg1);
				dia.setProgress(msg.arg2);
				if (msg.what == 2) {
					dia.dismiss();
					// This is the same file DownLoadAPKTh writes, using a path relative to the
					// process working directory.
					File apkFile = new File("sdcard/lorvotia/", "LORVOTIA.apk");
					// If the check fails, the downloaded file is deleted and no install intent is
					// sent.
					if (!hasMatchingSignature(HomeMainActivity.this, apkFile)) {
						apkFile.delete();
						Toast.makeText(HomeMainActivity.this, "安装包校验失败!",
								Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(HomeMainActivity.this, "下载完成!",
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// NEW_TASK lets the package installer open in its own task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(Uri.fromFile(apkFile),
							"application/vnd.android.package-archive");
					startActivity(intent);
				}
				break;
			case -1:
				dia.dismiss();
				Toast.makeText(HomeMainActivity.this, "APK下载地址找不到!",
						Toast.LENGTH_SHORT).show();
				break;
			case -2:
				dia.dismiss();
				Toast.makeText(HomeMainActivity.this, "下载地址错误!",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * 下载的安装包须与当前应用包名、签名一致
	 */
	static boolean hasMatchingSignature(Context context, File apk) {
		// Returns false if the archive cannot be parsed, carries no signatures, or declares a
		// package name other than this app's. Otherwise it compares signatures.
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(),
				PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			Signature[] own = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			// Arrays.equals needs the same number of signatures in the same order, with each pair
			// equal by Signature.equals.
			return own != null && Arrays.equals(own, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 检查是否有新版本
	 */
	class CheckUpdate extends AsyncTask<Void, Void, String> {

		VersionBean vb = null;

		@Override
		protected String doInBackground(Void... params) {
			// The request runs off the UI thread. A null result means no dialog is shown.
			return HttpConnManager
					.getJsonString("http://api.forum.example/updateversion.php?type=android");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				DataParser<VersionBean> dp = new DataParser<VersionBean>(
						VersionBean.class);
				vb = dp.getData(result);
				PackageManager manager = HomeMainActivity.this
						.getPackageManager();
				PackageInfo info = null;
				try {
					info = manager.getPackageInfo(
							HomeMainActivity.this.getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// versionName is parsed as a float. For example, an installed "1.2" against a
				// server "1.3" gives 1.2 < 1.3, and the dialog is shown.
				float appVersion = new Float(info.versionName);
				if (vb != null) {
					// an answer with no version (none published) offers nothing
					if (vb.getVersion() != null && appVersion < new Float(vb.getVersion())) {
						new AlertDialog.Builder(HomeMainActivity.this)
								.setIcon(
										getResources().getDrawable(
												android.R.drawable.ic_dialog_info))
								.setTitle("发现新版本").setMessage(vb.getTitle())
								.setPositiveButton("更 新",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The thread starts before dia exists, but both
												// steps run inside this main-thread callback.
												// handleMessage cannot run until the callback
												// returns, so dia is set by then.
												new DownLoadAPKTh(vb.getUrl())
														.start();
												dia = new ProgressDialog(
														HomeMainActivity.this);
												dia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
												dia.setTitle("正在下载...");
												dia.show();
											}
										}).setNegativeButton("暂不更新", null)
								.create().show();
					}
				}
			}
		}
	}

	/**
	 * APK更新
	 */
	class DownLoadAPKTh extends Thread {
		String url;

		public DownLoadAPKTh(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			// Both the directory and the file path are relative, matching the path the handler
			// verifies.
			String apkPath = "sdcard/lorvotia/LORVOTIA.apk";
			File file = new File("sdcard/lorvotia");
			if (file.exists() == false) {
				// mkdir creates only the last directory level.
				file.mkdir();
			}
			URL urlstr = null;
			try {
				urlstr = new URL(url);
			} catch (MalformedURLException e1) {
				e1.printStackTrace();
				Message msg = Message.obtain();
				msg.what = -1;
				handler.sendMessage(msg);
				return;
			}
			HttpURLConnection conn = null;
			InputStream instream = null;
			FileOutputStream bos = null;
			int totalKbs = 0, alreadKbs = 0;
			try {
				conn = (HttpURLConnection) urlstr.openConnection();
				conn.setRequestProperty("Connection", "Keep-Alive");
				// When the server sends no length, getContentLength returns -1, and integer
				// division gives a total of 0 KB.
				totalKbs = conn.getContentLength() / 1024;
				instream = conn.getInputStream();
				bos = new FileOutputStream(apkPath);
				byte[] buffer = new byte[1024 * 4];
				// Reads up to 4096 bytes at a time until read returns -1 at end of stream.
				while (true) {
					int len = instream.read(buffer);
					if (len == -1) {
						// The file is closed before code 2 is sent, so all bytes are written
						// before the handler checks the signature. The finally block closes it
						// again.
						bos.close();
						Message msg = Message.obtain();
						msg.what = 2;
						msg.arg1 = totalKbs;
						msg.arg2 = totalKbs;
						handler.sendMessage(msg);
						break;
					} else {
						bos.write(buffer, 0, len);
						Message msg = Message.obtain();
						msg.what = 1;
						msg.arg1 = totalKbs;
						// Each chunk adds len/1024, truncated. For example, a 3000-byte read adds
						// 2 KB.
						alreadKbs += len / 1024;
						msg.arg2 = alreadKbs;
						// Progress messages are delivered 100 ms later, while the completion
						// message is sent without delay.
						handler.sendMessageDelayed(msg, 100);
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what = -2;
				handler.sendMessage(msg);
			} finally {
				try {
					if (instream != null) {
						instream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/**
	 * 板块列表
	 */
	class GetListDataTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpConnManager
					.getJsonString("http://api.forum.example/api/column_model.php?fie=name,fid,today_post_nums&android=1");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// dialogbody is hidden whether the fetch succeeds or fails.
			dialogbody.setVisibility(View.GONE);
			if (result != null) {
				DataParser<PostsListBean> dp = new DataParser<PostsListBean>(
						PostsListBean.class);
				// ChildClick reads lists.get(groupPosition).get(childPosition), so the module
				// lists are indexed by the same group positions as the adapter.
				lists.addAll(dp.getModules(result));
				groups.addAll(dp.getGroup());
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(HomeMainActivity.this, "获取版块列表失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 点板块跳转（写帖）
	 */
	class ChildClick implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			UserService us;
			us = new UserService(HomeMainActivity.this);
			// With a stored user, the session is set up before the post editor is opened with the
			// module name and fid. With no stored user, Login is opened instead.
			UserBean ub = us.findUsingUsrer();
			if (ub != null) {
				UserService.toSession(HomeMainActivity.this, ub);
				Intent it = new Intent();
				it.putExtra("circleName", lists.get(groupPosition)
						.get(childPosition).getName());
				it.putExtra("fid", lists.get(groupPosition).get(childPosition)
						.getFid());
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityStackManager.getStackManager().goTo(it,
						CirclePostsAddActivity_.class);
			} else {
				ActivityStackManager.getStackManager().goTo(Login.class);
			}
			// The dialog is closed in both branches, and returning true marks the click as
			// handled.
			alertdialog.dismiss();
			return true;
		}
	}

	/**
	 * 栏目名称
	 */
	class ReqTitleTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpConnManager
					.getJsonString("http://api.forum.example/api/column.php?pid=1&fie=id,name");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// dialog_ exists only if loadTabData found no stored tabs.
			if (dialog_ != null && dialog_.isShowing()) {
				dialog_.dismiss();
			}
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					String tag = js.getString("status");
					// Status "0" leaves the stored tabs and the current labels unchanged.
					if (tag.equals("0")) {
						return;
					} else if (tag.equals("1")) {
						tabs = new ArrayList<TabBean>();
						// Reads data keys "0" to "4". A missing key throws JSONException before
						// deleteData, so the stored rows remain.
						for (int i = 0; i < 5; i++) {
							TabBean tb = new TabBean();
							String id = js.getJSONObject("data")
									.getJSONObject(String.valueOf(i))
									.getString("id");
							String name = js.getJSONObject("data")
									.getJSONObject(String.valueOf(i))
									.getString("name");
							tb.setId(id);
							tb.setName(name);
							tabs.add(tb);
						}
						ts.deleteData();
						ts.insertData(tabs);
						GzmApplication.tabinfo = tabs;
						// home_group is still hidden only when there were no stored tabs. Showing
						// it and checking the first button embeds the first page.
						if (home_group.getVisibility() == View.GONE) {
							home_group.setVisibility(View.VISIBLE);
							home_top.setChecked(true);
						}
						setTabValue();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
