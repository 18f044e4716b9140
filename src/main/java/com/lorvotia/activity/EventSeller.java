/*
 * Shows a paged list of activity posts from the forum API with list type 2, and opens a post's
 * detail screen when a row is tapped. onCreate sets the static page counter to 1, init builds the
 * list, footer and refresh listener, and isLoadData starts the first load when the network is up.
 * GetListDataTh fetches page PAGENOW, appends the rows to pbs and then moves PAGENOW on. The
 * footer asks for the next page. Pull-to-refresh fetches page 1, replaces all rows and sets
 * PAGENOW to 2. The pbs list is shared by the adapter, both tasks and the tap handler.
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

import com.lorvotia.adapter.EventPublicAdapter;
import com.lorvotia.bean.EventBean;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventSeller extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<EventBean> pbs;
	private EventPublicAdapter adapter;
	/**
	 * The next page to request. Because it is static, it is shared by every instance of this class;
	 * onCreate resets it to 1 so each launch starts from the first page.
	 */
	private static int PAGENOW = 1;
	/**
	 * Rows per request, sent as prepage by both the paged load and the refresh.
	 */
	private static int PAGECOUNT = 15;
	LinearLayout dialogbody;
	MyListView listview;
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	/**
	 * Cleared by the first footer click; after that, each successful load moves the selection to
	 * where the new rows start.
	 */
	private boolean isfirstLoadmore = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);
		PAGENOW = 1;
		init();
		isLoadData();
	}

	/**
	 * Only a reachable network starts the first page load. Otherwise the loading body is hidden
	 * and a toast tells the user to check the connection.
	 */
	void isLoadData() {
		if (HttpConnManager.isNetworkAvailable(EventSeller.this)) {
			new GetListDataTh().execute();
		} else {
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(EventSeller.this, "请检查网络是否连接!",
					Toast.LENGTH_SHORT).show();
		}
	}

	// 从listview中点击跳转到帖子详情
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// Data rows start at list position 1 because of the view in front of them, so position p
		// reads pbs index p - 1; position 1 opens pbs.get(0).
		it.putExtra("title", pbs.get(position - 1).getSubject());
		it.putExtra("tid", pbs.get(position - 1).getTid());
		it.putExtra("views", pbs.get(position - 1).getViews());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it,
				PostsDetail.class);
	}

	// 初始化
	void init() {
		pbs = new ArrayList<EventBean>();
		listview = (MyListView) findViewById(R.id.listview);
		adapter = new EventPublicAdapter(EventSeller.this, pbs);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);

		// listview的下拉刷新，上拉加载
		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		loadMoreTx = (TextView) footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout) footerView.findViewById(R.id.pb);
		footerView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_item_selector));
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While a load runs the text is hidden, so this check drops repeat clicks until
				// onPostExecute shows the text again.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});
		listview = (MyListView) findViewById(R.id.listview);
		// Adding the footer before setAdapter is needed on older Android versions, which refuse
		// footers added later.
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new AsyncTask<Void, Void, String>() {
					@Override
					protected String doInBackground(Void... params) {
						// The refresh always requests page 1 with list type 2, independent of
						// PAGENOW.
						String strurl = "http://ios.parenting.example/api/forum.php?host=www.parenting.example&apiact=ThreadInfo&apido=GetActivityPost&fie=tid,subject,views,author,starttimefrom,expiration&page=1&prepage="
								+ PAGECOUNT + "&listtype=2";
						return HttpConnManager.getJsonString(strurl);
					}

					protected void onPostExecute(String result) {
						// The refresh indicator is stopped first, so it ends on every path: a null
						// result, an error status or an exception.
						listview.onRefreshComplete();
						if (result != null) {
							try {
								JSONObject js = new JSONObject(result);
								if (js.getString("status").equals("1")) {
									List<EventBean> list = new DataParser<EventBean>(
											EventBean.class).getData(result,
											"data");
									// Rows from every page loaded so far are dropped and only the
									// fresh page 1 remains.
									pbs.clear();
									pbs.addAll(list);
									adapter.notifyDataSetChanged();
									// Since page 1 is shown again, the next footer click asks for
									// page 2.
									PAGENOW = 2;
									Toast.makeText(EventSeller.this, "刷新成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(EventSeller.this,
											js.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(EventSeller.this, "刷新失败！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(EventSeller.this, "刷新失败！",
									Toast.LENGTH_SHORT).show();
						}
					}
				}.execute();
			}
		});
		listview.setOnItemClickListener(this);
	}

	// 获取帖子的json地址，并实现上拉加载
	class GetListDataTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			String strurl = "http://ios.parenting.example/api/forum.php?host=www.parenting.example&apiact=ThreadInfo&apido=GetActivityPost&fie=tid,subject,views,author,starttimefrom,expiration&page="
					+ PAGENOW + "&prepage=" + PAGECOUNT + "&listtype=2";
			return HttpConnManager.getJsonString(strurl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading body is hidden and the footer is reset before the result is checked, so
			// the same state is restored on success and on failure.
			dialogbody.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("status").equals("1")) {
						if (!isfirstLoadmore) {
							// This runs before the append, so the selection lands at the previous
							// row count; with 15 rows it goes to position 15.
							listview.setSelection(pbs.size());
						}
						List<EventBean> list = new DataParser<EventBean>(
								EventBean.class).getData(result, "data");
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						// The page advances only after its rows are parsed.
						PAGENOW++;
						// This is reached with 2 only after the first page has been added (PAGENOW
						// 1 to 2), so the entry animation is set on the first load and not on
						// later pages.
						if (PAGENOW == 2) {
							Animation animation = AnimationUtils
									.loadAnimation(EventSeller.this,
											R.anim.list_anim_event);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							controller.setDelay(0.3f);
							listview.setLayoutAnimation(controller);
						}
					} else {
						// Any status other than "1" shows the server's msg. If msg is absent,
						// getString throws and the catch shows the failure toast.
						Toast.makeText(EventSeller.this,
								js.getString("msg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					// If parsing throws, PAGENOW is not incremented, so the next footer click
					// retries the same page.
					e.printStackTrace();
					Toast.makeText(EventSeller.this, "获取\"商家活动\"帖子失败！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(EventSeller.this, "获取\"商家活动\"帖子失败！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
