/*
 * Shows the paged list of activity threads from the forum API, with a footer that loads the next
 * page and pull-to-refresh that reloads the first. GetListDataTh appends page PAGENOW to pbs and
 * advances PAGENOW. The refresh task replaces pbs with page 1 and sets PAGENOW to 2, so both paths
 * share one page counter and one list. Tapping a row opens PostsDetail for that thread.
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

import com.lorvotia.adapter.EventPublicAdapter;
import com.lorvotia.bean.EventBean;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 所有活动
 * 
 */
public class EventAll extends BaseActivity implements OnItemClickListener {

	LinearLayout loadMorePb;
	TextView loadMoreTx;
	MyListView listview;
	LinearLayout dialogbody;
	View footerView;
	/**
	 * Stays true until the footer is first tapped; while true, a successful load does not move the
	 * selection.
	 */
	private boolean isfirstLoadmore=true;
	
	/**
	 * Static, so shared by every instance; init resets it to 1 so each new screen starts from the
	 * first page.
	 */
	private static int PAGENOW = 1;
	/**
	 * Threads per page, sent as prepage in both request URLs.
	 */
	private static int PAGECOUNT = 15;
	private List<EventBean> pbs;
	private EventPublicAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);

		init();
		isLoadData();
	}

	/**
	 * Without a network the loading body is hidden and no request is made, so the list stays empty
	 * until the user pulls to refresh.
	 */
	void isLoadData(){
		if (HttpConnManager.isNetworkAvailable(this)) {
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
		// List positions run one ahead of pbs indices, so position 1 maps to pbs.get(0).
		it.putExtra("title", pbs.get(position - 1).getSubject());
		it.putExtra("tid", pbs.get(position - 1).getTid());
		it.putExtra("views", pbs.get(position - 1).getViews());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it, PostsDetail.class);
	}

	void init() {
		pbs = new ArrayList<EventBean>();
		PAGENOW = 1;
		listview=(MyListView)findViewById(R.id.listview);
		adapter = new EventPublicAdapter(this, pbs);
		dialogbody = (LinearLayout) findViewById(R.id.dialogbody);

		footerView = LayoutInflater.from(this).inflate(
				R.layout.listview_footer, null);
		loadMoreTx = (TextView) footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout) footerView.findViewById(R.id.pb);
		footerView.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.list_item_selector));
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only while the text is showing; it is hidden here and restored when the
				// task finishes, so taps during a load start no second request.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore=false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);

					new GetListDataTh().execute();
				}
			}
		});
		listview = (MyListView) findViewById(R.id.listview);
		listview.addFooterView(footerView);
		listview.setAdapter(adapter);
		listview.setonRefreshListener(new MyListView.OnRefreshListener() {
			public void onRefresh() {
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						// Always asks for page 1, whatever PAGENOW holds.
						return HttpConnManager
								.getJsonString("http://ios.forum.example/api/forum.php?host=www.forum.example&apiact=ThreadInfo&apido=GetActivityPost&fie=tid,subject,views,author,starttimefrom,expiration&page=1&prepage="+PAGECOUNT+"&listtype=4");
					}

					@Override
					protected void onPostExecute(String result) {
						listview.onRefreshComplete();

						if (result != null) {
							try {
								JSONObject js = new JSONObject(result);
								if (js.getString("status").equals("1")) {
									List<EventBean> list = new DataParser<EventBean>(
											EventBean.class).getData(result,
											"data");
									// Replaces the items and sets PAGENOW to 2 so the next footer
									// load fetches page 2 rather than repeating page 1.
									pbs.clear();
									pbs.addAll(list);
									adapter.notifyDataSetChanged();

									PAGENOW = 2;
									Toast.makeText(EventAll.this, "刷新成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(EventAll.this,
											js.getString("msg"),
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(EventAll.this, "刷新失败！",
										Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(EventAll.this, "刷新失败！",
									Toast.LENGTH_SHORT).show();
						}
					}

				}.execute();

			}
		});
		listview.setOnItemClickListener(this);
	}

	class GetListDataTh extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			return HttpConnManager
					.getJsonString("http://ios.forum.example/api/forum.php?host=www.forum.example&apiact=ThreadInfo&apido=GetActivityPost&fie=tid,subject,views,author,starttimefrom,expiration&page="+PAGENOW+"&prepage="+PAGECOUNT+"&listtype=4");
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The footer returns to its text state whatever the outcome, so a failed page can be
			// retried by tapping again.
			dialogbody.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			if (result != null) {
				try {
					JSONObject js = new JSONObject(result);
					if (js.getString("status").equals("1")) {
						// Selects position pbs.size(), the count before appending, e.g. 15 after
						// one full page, so the view lands where the new rows begin.
						if(!isfirstLoadmore)
							listview.setSelection(pbs.size());
						
						List<EventBean> list = new DataParser<EventBean>(
								EventBean.class).getData(result, "data");
						// Advanced only on a success status, so a failed page is requested again
						// on the next tap.
						PAGENOW++;
						pbs.addAll(list);
						adapter.notifyDataSetChanged();

						// 首次加载显示动画效果
						if (PAGENOW == 2) {
							Animation animation = AnimationUtils
									.loadAnimation(EventAll.this,
											R.anim.list_anim_event);
							LayoutAnimationController controller = new LayoutAnimationController(
									animation);
							controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
							controller.setDelay(0.3f);
							listview.setLayoutAnimation(controller);
						}
					} else {
						Toast.makeText(EventAll.this, js.getString("msg"),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(EventAll.this, "获取\"全部活动\"帖子失败!",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(EventAll.this, "获取\"全部活动\"帖子失败!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
