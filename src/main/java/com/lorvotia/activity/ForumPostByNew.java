/*
 * Shows a forum's threads, requested with orderby=1, page by page in a ListView, and opens the
 * detail screen when a row is tapped. After init wires the list, adapter and footer, onCreate
 * starts a GetListDataTh task if the network is available. Each task downloads page PAGENOW for
 * ForumPostSecond.fid off the main thread. onPostExecute then appends the parsed PublicBean items
 * to pbs, refreshes the adapter and advances PAGENOW. The footer shows a progress view while a
 * request runs and its text otherwise.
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

public class ForumPostByNew extends BaseActivity implements AdapterView.OnItemClickListener{
	
	ListView listview;
	private HomePublicAdapter adapter;
	private List<PublicBean> pbs;
	/**
	 * Page to request next. It is static, so instances of this class share it; init sets it back
	 * to 1, and each successful page adds one.
	 */
	private static int PAGENOW = 1;
	/**
	 * Number of rows per request, sent as prepage.
	 */
	private static int PAGECOUNT = 15;
	LinearLayout dialogbody;
	
	/**
	 * Cleared on the first footer tap and never set again; after that, each load scrolls to the
	 * newly appended rows.
	 */
	private boolean isfirstLoadmore = true;//是否是第一次加载更多
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);
		init();
		//判断网络状态，如果有网络，则加载更多数据，否则提示用户
		isLoadData();
	}
	
	/**
	 * 判断网络状态，如果有网络，则加载数据，否则提示
	 */
	void isLoadData(){
		// The network is checked only here, for the first page.
		if (HttpConnManager.isNetworkAvailable(this)) {
			new GetListDataTh().execute();
		}else{
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(this,"请检查网络是否连接!",Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		Intent it = new Intent();
		it.putExtra("title", pbs.get(position-1).getSubject());
		it.putExtra("tid", pbs.get(position-1).getTid());
		it.putExtra("views", pbs.get(position-1).getViews());
		// The intent carries title, tid and views from pbs and sets FLAG_ACTIVITY_CLEAR_TOP.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it,PostsDetail.class);
	}

	void init(){
		PAGENOW = 1;
		pbs = new ArrayList<PublicBean>();
		listview = (ListView)findViewById(R.id.listview);
		adapter = new HomePublicAdapter(this, pbs,true);
		dialogbody = (LinearLayout)findViewById(R.id.dialogbody);
		
		footerView = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
		loadMoreTx = (TextView)footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout)footerView.findViewById(R.id.pb);
		
        footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));	
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Ignored while the progress view shows, so a second request cannot start during a
				// load.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});
		
		listview = (ListView)findViewById(R.id.listview);
		// Added before setAdapter, as older Android versions require.
		listview.addFooterView(footerView);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * 加载更多“最新”帖子数据AsyncTask
	 */
	class GetListDataTh extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// For example, the first request carries page=1&prepage=15, and the next footer tap
			// after a success sends page=2.
			String result = HttpConnManager.getJsonString("http://api.board.example/api/forum.php?host=www.board.example&apiact=ThreadInfo&apido=GetThreadList"+"&fid="+ForumPostSecond.fid+"&fie=tid,subject,views,author,dateline"+"&page="+PAGENOW+"&prepage="+PAGECOUNT+"&orderby=1");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The loading panel and footer are reset on every result, including failures, so the
			// footer stays usable for a retry.
			dialogbody.setVisibility(View.GONE);

			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			
			if (null != result) {
				JSONObject js;
				try {
					js = new JSONObject(result);
					// Success requires status "1"; otherwise the server's msg is toasted and
					// nothing is appended.
					if(js.getString("status").equals("1")){
						
						if (!isfirstLoadmore) {
							// On footer loads, this selects index pbs.size() before the append:
							// with 30 rows loaded, row 30 becomes the first of page 3.
							listview.setSelection(pbs.size());
						}
						
						DataParser<PublicBean> dpp = new DataParser<PublicBean>(PublicBean.class);
						List<PublicBean> list = dpp.getData(result, "data");
						// Raised only when parsing succeeded, so a failed page is fetched again
						// next time.
						PAGENOW ++;
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						
						//首次加载时设置列表动画
						if (PAGENOW == 2)
						{
							// Done once, just after the first page (PAGENOW now 2). Rows animate
							// in order, each 0.3 of the animation's duration after the previous
							// one.
							Animation a = AnimationUtils.loadAnimation(ForumPostByNew.this, R.anim.list_anim_post);
					        LayoutAnimationController controller = new LayoutAnimationController(a);
					        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
					        controller.setDelay((float) 0.3);
					        listview.setLayoutAnimation(controller);
						}
					}else{
						Toast.makeText(ForumPostByNew.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Malformed JSON or a missing status or msg key is logged and reported to the user.
					e.printStackTrace();
					Toast.makeText(ForumPostByNew.this, "获取\"最新\"帖子失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ForumPostByNew.this, "获取\"最新\"帖子失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
