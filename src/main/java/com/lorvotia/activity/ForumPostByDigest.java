/*
 * Lists a forum's threads sent with the orderby=1 and digest=1 query parameters, one page at a
 * time in a ListView, and opens the detail screen on a row tap. init builds the list and a
 * tappable footer, then onCreate starts the first GetListDataTh task if the network is up. Each
 * task requests page PAGENOW for ForumPostSecond.fid in the background, and on the main thread
 * appends the parsed PublicBean items to pbs, which backs the adapter. The footer toggles between
 * text and a progress view around each request.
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

public class ForumPostByDigest extends BaseActivity implements AdapterView.OnItemClickListener{
	
	ListView listview;
	private HomePublicAdapter adapter;
	private List<PublicBean> pbs;
	/**
	 * Next page to fetch; it is static, so it is shared across instances of this class. It is
	 * reset to 1 by init and raised only after a successful page.
	 */
	private static int PAGENOW = 1;
	/**
	 * Page size sent as prepage, 15 rows per request.
	 */
	private static int PAGECOUNT = 15;
	/**
	 * Loading panel, hidden as soon as any result arrives or no network is found.
	 */
	LinearLayout dialogbody;
	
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
		// Only this initial load checks the network; requests from the footer do not.
		if (HttpConnManager.isNetworkAvailable(this)) {
			new GetListDataTh().execute();
		}else{
			//关闭加载弹出框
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
		// Besides FLAG_ACTIVITY_CLEAR_TOP, the intent carries title, tid and views read from pbs.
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
				// Acts only while the text is visible, which blocks overlapping requests while the
				// progress view shows.
				if (loadMoreTx.getVisibility() == View.VISIBLE) {
					isfirstLoadmore = false;
					loadMoreTx.setVisibility(View.GONE);
					loadMorePb.setVisibility(View.VISIBLE);
					new GetListDataTh().execute();
				}
			}
		});
		
		listview = (ListView)findViewById(R.id.listview);
		// The footer must be added before setAdapter on older Android versions.
		listview.addFooterView(footerView);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);
	}
	
	/**
	 * 加载更多“精华”帖子数据AsyncTask
	 */
	class GetListDataTh extends AsyncTask<Void, Void, String>{
		@Override
		protected String doInBackground(Void... params) {
			// For example, the first call sends page=1&prepage=15; after two successful pages it
			// sends page=3.
			String result = HttpConnManager.getJsonString("http://api.board.example/api/forum.php?host=www.board.example&apiact=ThreadInfo&apido=GetThreadList" + "&orderby=1"+"&fid="+ForumPostSecond.fid+"&fie=tid,subject,views,author,dateline"+"&page="+PAGENOW+"&prepage="+PAGECOUNT+"&digest=1");
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			//关闭加载弹出框
			dialogbody.setVisibility(View.GONE);

			// The footer is shown again with its text, so the user can retry after a failure or
			// ask for the next page.
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			
			if (null != result) {
				JSONObject js;
				try {
					js = new JSONObject(result);
					// A status other than "1" shows the server's msg; a missing key falls to the
					// catch below.
					if(js.getString("status").equals("1")){
						
						if (!isfirstLoadmore) {
							// On footer loads only, this selects the old row count before
							// appending, e.g. 15, which after the append is the first new row.
							listview.setSelection(pbs.size());
						}
						
						DataParser<PublicBean> dpp = new DataParser<PublicBean>(PublicBean.class);
						List<PublicBean> list = dpp.getData(result, "data");
						// Not reached on failure, so the same page is requested next time.
						PAGENOW ++;
						pbs.addAll(list);
						adapter.notifyDataSetChanged();
						
						//首次加载时设置列表动画
						if (PAGENOW == 2)
						{
							// Runs once, when the first page has just made PAGENOW 2. Rows animate
							// in order, each delayed by 0.3 of the animation's duration.
							Animation a = AnimationUtils.loadAnimation(ForumPostByDigest.this, R.anim.list_anim_post);
					        LayoutAnimationController controller = new LayoutAnimationController(a);
					        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
					        controller.setDelay((float) 0.3);
					        listview.setLayoutAnimation(controller);
						}
					}else{
						Toast.makeText(ForumPostByDigest.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// A parse failure or a missing status or msg key is logged and reported to the user.
					e.printStackTrace();
					Toast.makeText(ForumPostByDigest.this, "获取\"精华\"帖子失败！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(ForumPostByDigest.this, "获取\"精华\"帖子失败！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
