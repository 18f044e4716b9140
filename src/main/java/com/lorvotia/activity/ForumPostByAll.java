/*
 * Shows a forum's thread list one page at a time in a ListView, and opens the detail screen when a
 * row is tapped. onCreate builds the views in init and, if the network is available, starts a
 * GetListDataTh task. Tapping the footer starts further tasks. Each task fetches page PAGENOW for
 * ForumPostSecond.fid off the main thread. Back on the main thread, it appends the parsed
 * PublicBean items to pbs, which the adapter shows, and advances PAGENOW.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotia.adapter.HomePublicAdapter;
import com.lorvotia.bean.PublicBean;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.HttpConnManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ForumPostByAll extends BaseActivity implements AdapterView.OnItemClickListener{
	ListView listview;
	private HomePublicAdapter adapter;
	private List<PublicBean> pbs;
	/**
	 * Next page to request, starting at 1 and raised by one after each successful page. It is
	 * static, so all instances of this activity share it, and init resets it to 1.
	 */
	private static int PAGENOW = 1;
	/**
	 * Rows asked for per request, sent as the prepage parameter.
	 */
	private static int PAGECOUNT = 15;
	LinearLayout dialogbody;
	
	private boolean isfirstLoadmore = true;//是否是第一次加载更多
	/**
	 * Footer row: loadMoreTx shows while idle and loadMorePb while a request runs.
	 */
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);
		
		init();
		
		isLoadData();
	}
	
	/**
	 * 判断网络状态，如果有网络，则加载数据，否则提示
	 */
	void isLoadData(){
		// This check runs only for the first load; footer taps start requests without it.
		if (HttpConnManager.isNetworkAvailable(this)) {
			new GetListDataTh().execute();
		}else{
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent it = new Intent(this,PostsDetail.class);
		it.putExtra("title", pbs.get(position-1).getSubject());
		it.putExtra("tid", pbs.get(position-1).getTid());
		it.putExtra("views", pbs.get(position-1).getViews());
		// The detail screen receives title, tid and views extras taken from pbs.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it,PostsDetail.class);
	}

	void init(){
		PAGENOW = 1;
		pbs = new ArrayList<PublicBean>();
		listview = (ListView)findViewById(R.id.listview);
		adapter = new HomePublicAdapter(this, pbs, true);
		
		dialogbody = (LinearLayout)findViewById(R.id.dialogbody);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		loadMoreTx = (TextView)footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout)footerView.findViewById(R.id.pb);
		
        footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// The text is hidden during a load, so further taps start no second request until
				// onPostExecute shows it again.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});
		
		listview = (ListView)findViewById(R.id.listview);
		// The footer is added before setAdapter, which older Android versions require.
		listview.addFooterView(footerView);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * 加载更多“全部”帖子数据AsyncTask
	 */
	class GetListDataTh extends AsyncTask<Void, Void, String>{
		
		@Override
		protected String doInBackground(Void... params) {
			// For example, on the first load PAGENOW is 1 and PAGECOUNT is 15, so this asks for
			// page=1&prepage=15, with top=0 also sent.
			return HttpConnManager.getJsonString("http://api.board.example/api/forum.php?host=www.board.example&apiact=ThreadInfo&apido=GetThreadList"+"&fid="+ForumPostSecond.fid+"&fie=tid,subject,views,author,dateline"+"&page="+PAGENOW+"&prepage="+PAGECOUNT+"&top=0");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Whatever the outcome, the loading panel closes and the footer returns to its
			// tappable text, so a failed page can be retried.
			dialogbody.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			
			if (null != result) {
				JSONObject js;
				try {
					js = new JSONObject(result);
					// Only status "1" counts as success; any other value shows the server's msg
					// and leaves pbs and PAGENOW unchanged.
					if(js.getString("status").equals("1")){
						if (!isfirstLoadmore) {
							// On a footer load, this selects index pbs.size() before appending.
							// With 15 rows loaded that is 15, which becomes the first row of the
							// new page.
							listview.setSelection(pbs.size());
						}
						DataParser<PublicBean> dpp = new DataParser<PublicBean>(PublicBean.class);
						List<PublicBean> list = dpp.getData(result, "data");
						// Raised only after parsing succeeds, so a failed request refetches the
						// same page; it equals 2 right after the first page.
						PAGENOW ++;					
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						
						//首次加载时设置列表动画
						if (PAGENOW == 2) {
							// Set once, after the first page: rows animate in order, each starting
							// 0.3 of the animation's duration after the previous one.
							Animation a = AnimationUtils.loadAnimation(ForumPostByAll.this, R.anim.list_anim_post);
					        LayoutAnimationController controller = new LayoutAnimationController(a);
					        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
					        controller.setDelay((float) 0.3);
					        listview.setLayoutAnimation(controller);
						}
					}else{
						Toast.makeText(ForumPostByAll.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing status or msg key is logged and reported to the user.
					e.printStackTrace();
					Toast.makeText(ForumPostByAll.this, "获取\"全部\"帖子失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ForumPostByAll.this, "获取\"全部\"帖子失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
