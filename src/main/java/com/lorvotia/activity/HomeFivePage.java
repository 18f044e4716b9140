/*
 * Shows a paged list of forum posts for the category id held in the fifth GzmApplication.tabinfo
 * entry. onCreate resets the page counter and, if a network is available, runs GetListDataTh,
 * which fetches page PAGENOW of PAGECOUNT items, appends them to pbs and advances PAGENOW.
 * Clicking the footer runs the same task for the next page. Pull-to-refresh fetches page 1 again,
 * replaces pbs and sets PAGENOW to 2 so the following footer load asks for page 2. Tapping a row
 * opens PostsDetail with that post's title, tid and views.
 */
package com.lorvotia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotia.adapter.HomePublicAdapter;
import com.lorvotia.bean.PublicBean;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.GzmApplication;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.MyListView;
import com.lorvotia.util.MyListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeFivePage extends BaseActivity implements OnItemClickListener {

	LinearLayout dialogbody;
	MyListView listview;
	private String CID;
	/**
	 * Sent as the prepage parameter, so each request asks for 15 posts.
	 */
	private static int PAGECOUNT = 15;
	/**
	 * Number of the next page to request; being static, it is shared by every instance, which is
	 * why onCreate sets it back to 1.
	 */
	private static int PAGENOW = 1;

	private List<PublicBean> pbs;
	private HomePublicAdapter adapter;
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	/**
	 * Stays true until the footer is first clicked; while true, a finished load does not move the
	 * list selection.
	 */
	private boolean isfirstLoadmore=true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);
		// Resets before the first load so a new screen starts at page 1 even if an earlier
		// instance advanced the counter.
		PAGENOW = 1;
		init();
		isLoadData();
	}

	/**
	 * 判断数据是否加载
	 * */
	void isLoadData() {
		if (HttpConnManager.isNetworkAvailable(this)) {
			new GetListDataTh().execute();
		} else {
			// With no network no task runs, so the loading panel is hidden here, since
			// onPostExecute will never hide it.
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show();
		}
	}

	/** 获取列表数据的线程 */
	class GetListDataTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// CID is assigned here and in the refresh task.
			CID = GzmApplication.tabinfo.get(4).getId();
			// Runs off the UI thread; with PAGENOW 3 the query ends in &prepage=15&page=3.
			return HttpConnManager.getJsonString("http://ios.forum.example/api/content.php?fie=tid,views,subject,author,dateline"
					+ "&cid="
					+ CID
					+ "&prepage="
					+ PAGECOUNT
					+ "&page=" + PAGENOW);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs whatever the result, hiding the loading panel and showing the footer text
			// again, so the footer accepts the next click even after a failure.
			dialogbody.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);

			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("status").equals("1")) {
						if (!isfirstLoadmore) {
							// pbs.size() is taken before the new rows are added; after one 15-item
							// page this selects position 15.
							listview.setSelection(pbs.size());
						}
						List<PublicBean> list = new DataParser<PublicBean>(
								PublicBean.class).getData(result, "data");
						// The counter advances only when status is "1", so a failed page is
						// requested again on the next click.
						PAGENOW++;
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						// PAGENOW is 2 here only after a load that started from page 1; refresh
						// sets it to 2 and later loads raise it past 2, so only the first page
						// gets this layout animation.
						if (PAGENOW == 2) {
							Animation animation = AnimationUtils
									.loadAnimation(HomeFivePage.this,
											R.anim.list_anim_home);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							controller.setDelay((float) 0.3);
							listview.setLayoutAnimation(controller);
						}
					} else {
						Toast.makeText(HomeFivePage.this,
								js.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(HomeFivePage.this, "获取列表失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HomeFivePage.this, "获取列表失败！",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// The list position is one more than the index in pbs, so position 1 reads pbs.get(0).
		it.putExtra("title", pbs.get(position - 1).getSubject());
		it.putExtra("tid", pbs.get(position - 1).getTid());
		it.putExtra("views", pbs.get(position-1).getViews());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it, PostsDetail.class);
	}

	void init() {
		pbs = new ArrayList<PublicBean>();
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new HomePublicAdapter(this, pbs, true);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);

		// listview的Footer
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		loadMoreTx = (TextView) footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout) footerView.findViewById(R.id.pb);
		footerView
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.list_item_selector));
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is hidden while a load is running, so repeated clicks start no extra
				// request until onPostExecute shows it again.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore=false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});

		listview = (MyListView) findViewById(R.id.listview);
		// The footer is added before setAdapter; older Android versions require footers to be
		// added before the adapter is set.
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						CID = GzmApplication.tabinfo.get(4).getId();
						return HttpConnManager.getJsonString("http://ios.forum.example/api/content.php?fie=tid,views,subject,author,dateline"
								+ "&cid=" + CID + "&prepage="
								+ PAGECOUNT + "&page=1");
					}

					@Override
					protected void onPostExecute(String result) {
						// Ends the refresh state first, so the list leaves refresh mode whether or
						// not the request succeeded.
						listview.onRefreshComplete();
						if (result != null) {
							try {
								JSONObject js = new JSONObject(result);
								if (js.getString("status").equals("1")) {
									List<PublicBean> list = new DataParser<PublicBean>(
											PublicBean.class).getData(result, "data");
									pbs.clear();
									pbs.addAll(list);
									adapter.notifyDataSetChanged();
									// Page 1 now fills pbs, so the next footer load continues from
									// page 2.
									PAGENOW = 2;
									Toast.makeText(HomeFivePage.this,
											"刷新成功！", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomeFivePage.this,
											js.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(HomeFivePage.this, "刷新失败！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(HomeFivePage.this, "刷新失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		listview.setOnItemClickListener(this);

	}
}
