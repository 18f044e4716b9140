/*
 * Shows a paged list of posts for the column whose id is entry 1 of GzmApplication.tabinfo.
 * GetListDataTh requests page PAGENOW and appends the results, and a tap on the footer requests
 * the next page. Pull-to-refresh replaces the list with page 1 and sets PAGENOW to 2. Tapping a
 * row opens PostsDetail with that post's subject, tid and views.
 */
package com.lorvotia.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeSecondPage extends BaseActivity implements AdapterView.OnItemClickListener {
	private HomePublicAdapter adapter;
	private List<PublicBean> pbs;
	/**
	 * Static, so the value is shared by every instance. init resets it to 1.
	 */
	private static int PAGENOW = 1;// 第几页
	/**
	 * Sent as prepage, the number of posts per page.
	 */
	private static int PAGECOUNT = 15;// 每页条数
	// 加载
	View footerView;
	LinearLayout loadMorePb;
	TextView loadMoreTx;
	MyListView listview;
	// 栏目ID
	private String CID;
	LinearLayout dialogbody;
	/**
	 * Becomes false on the first footer tap. After that, each loaded page scrolls to its first new
	 * row.
	 */
	private boolean isfirstLoadmore = true;// 首次加载更多

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);
		init();
		isLoadData();
	}

	void isLoadData() {
		// Without a network, no request is made and the loading view is hidden.
		if (HttpConnManager.isNetworkAvailable(HomeSecondPage.this) == true) {
			new GetListDataTh().execute();
		} else {
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	
			Intent it = new Intent();
			// Row positions are offset by one, so position 1 reads pbs.get(0).
			it.putExtra("title",
					pbs.get(position - 1).getSubject());
			it.putExtra("tid", pbs.get(position - 1).getTid());
			it.putExtra("views", pbs.get(position - 1).getViews());
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityStackManager.getStackManager().goTo(it,
					PostsDetail.class);
		
	}

	void init() {
		pbs = new ArrayList<PublicBean>();
		PAGENOW = 1;
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new HomePublicAdapter(this, pbs, true);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);
		// 加载
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer,
				null);
		loadMoreTx = (TextView) footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout) footerView.findViewById(R.id.pb);
		footerView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_item_selector));
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is hidden while a page loads, so further taps start no second request
				// until onPostExecute shows it again.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {

				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						// Refresh always fetches page 1 with the column id read from tab 1.
						CID = GzmApplication.tabinfo.get(1).getId();
						return HttpConnManager
								.getJsonString("http://api.forum.example/api/content.php?fie=tid,views,subject,author,dateline&cid=" + CID + "&prepage=" + PAGECOUNT + "&page="
										+ 1);
					}

					@Override
					protected void onPostExecute(String result) {
						listview.onRefreshComplete();
						if (result != null) {
							try {
								JSONObject js = new JSONObject(result);
								if (js.getString("status").equals("1")) {
									DataParser<PublicBean> dp = new DataParser<PublicBean>(
											PublicBean.class);
									List<PublicBean> list = dp.getData(result,
											"data");
									// The list is cleared only after a successful parse, so a
									// failed refresh keeps the old rows.
									pbs.clear();
									pbs.addAll(list);
									adapter.notifyDataSetChanged();
									// Page 1 is now shown, so the next footer load requests page
									// 2.
									PAGENOW = 2;
									Toast.makeText(HomeSecondPage.this, "刷新成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(HomeSecondPage.this,
											js.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(HomeSecondPage.this, "刷新失败！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(HomeSecondPage.this, "刷新失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

				}.execute();
			}
		});
		listview.setOnItemClickListener(this);
	}

	/**
	 * 拿帖子列表数据
	 */
	class GetListDataTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			// The column id is read again on every load, so it follows any tabinfo update from
			// ReqTitleTh.
			CID = GzmApplication.tabinfo.get(1).getId();
			return HttpConnManager
					.getJsonString("http://api.forum.example/api/content.php?fie=tid,views,subject,author,dateline&cid=" + CID + "&prepage=" + PAGECOUNT + "&page="
							+ PAGENOW);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialogbody.setVisibility(View.GONE);
			// The footer text is restored on every outcome, so a failed load can be retried by
			// tapping the footer.
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("status").equals("1")) {
						if (!isfirstLoadmore) {
							// Selecting the old size before appending points at the first new row.
							// For example, with 15 rows it selects index 15.
							listview.setSelection(pbs.size());
						}
						DataParser<PublicBean> dp = new DataParser<PublicBean>(
								PublicBean.class);
						List<PublicBean> list = dp.getData(result, "data");
						// The page number advances only on status "1", so a failed load retries
						// the same page.
						PAGENOW = PAGENOW + 1;
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						// PAGENOW is 2 only right after the first page loads, so the layout
						// animation is set once. A refresh sets 2 directly without passing here.
						if (PAGENOW == 2) {
							Animation animation = AnimationUtils.loadAnimation(
									HomeSecondPage.this, R.anim.list_anim_home);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							controller.setDelay(0.3f);
							listview.setLayoutAnimation(controller);
						}
					} else {
						Toast.makeText(HomeSecondPage.this, js.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(HomeSecondPage.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(HomeSecondPage.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
