/*
 * Shows a paged list of posts for the category of tab index 2. The list is filled from JSON
 * fetched on a background task, and a footer row loads the next page. Pull-to-refresh reloads page
 * 1 and replaces the rows. GetListDataTh appends each successful page to pbs, which the adapter
 * reads, and advances the static PAGENOW. The refresh task clears pbs and sets PAGENOW to 2, so
 * the next footer tap continues from page 2. Tapping a row opens PostsDetail through
 * ActivityStackManager with the row's subject, tid and views.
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

public class HomeThirdPage extends BaseActivity implements AdapterView.OnItemClickListener{

	LinearLayout dialogbody;
	private String CID;
	private List<PublicBean> pbs;
	private HomePublicAdapter adapter;
	MyListView listview;
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	/**
	 * Stays true until the footer is first tapped. After that, each successful load moves the
	 * selection to the old row count before the new rows are appended.
	 */
	private boolean isfirstLoadmore = true;
	/**
	 * PAGECOUNT is the number of rows asked for per request (15), and PAGENOW is the next page to
	 * fetch. Both are static, so every instance of this class shares them.
	 */
	private static int PAGECOUNT=15,PAGENOW=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_public);	
		init();
		// Reset because the static PAGENOW keeps whatever value an earlier instance left, and the
		// first load must request page 1.
		PAGENOW=1;
		isLoadData();
	}
	
	/**
	 * Starts the first page load only when the network is available. Otherwise it hides the
	 * dialogbody loading panel and shows a toast, leaving the list empty.
	 */
	void isLoadData(){
		if(HttpConnManager.isNetworkAvailable(HomeThirdPage.this)){
			new GetListDataTh().execute();
		}else{
			dialogbody.setVisibility(View.GONE);
			Toast.makeText(HomeThirdPage.this, "请检查网络是否连接!", Toast.LENGTH_SHORT).show();
		}
	}
	
	 @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
	    		long id) {
		 	// Rows are looked up in pbs at position minus one; for example, position 3 reads
		 	// pbs.get(2).
		 	Intent it = new Intent();
	        it.putExtra("title", pbs.get(position-1).getSubject());
			it.putExtra("tid", pbs.get(position-1).getTid());
			it.putExtra("views", pbs.get(position-1).getViews());
			it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ActivityStackManager.getStackManager().goTo(it, PostsDetail.class); 
	    }
	 void init(){
		 pbs = new ArrayList<PublicBean>();
		 listview=(MyListView)findViewById(R.id.listview);
		 adapter=new HomePublicAdapter(HomeThirdPage.this,pbs,true);
		 dialogbody = (LinearLayout)findViewById(R.id.dialogbody);
		 footerView=LayoutInflater.from(this).inflate(R.layout.listview_footer,null);
		 loadMoreTx = (TextView)footerView.findViewById(R.id.tv);
		 loadMorePb = (LinearLayout)footerView.findViewById(R.id.pb);
		 footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
		 footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Visible text means no load is in flight. Hiding it and showing the progress row
				// stops a second tap from starting a second request until onPostExecute restores
				// the text.
				if(loadMoreTx.getVisibility()==View.VISIBLE){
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
			
			@Override
			public void onRefresh() {
				// Always fetches page 1 with PAGECOUNT rows, independent of PAGENOW.
				new AsyncTask<Void, Void, String>() {

					@Override
					protected String doInBackground(Void... params) {
						// The refresh reads the category id itself, so it does not rely on
						// GetListDataTh having run first.
						CID=GzmApplication.tabinfo.get(2).getId();
						String bt_CID = CID;
		      			String url="http://ios.momforum.example/api/content.php?fie=tid,views,subject,author,dateline&cid="+bt_CID+"&prepage="+PAGECOUNT+"&page="+1;
		      			return HttpConnManager.getJsonString(url);
					}
					
					@Override
					protected void onPostExecute(String result) {
						// Called before any result check, so the refresh indicator ends on
						// success, server error, parse failure and null response alike.
						listview.onRefreshComplete();
						if(result!=null){
							try {	 
								JSONObject js = new JSONObject(result);
				        		if(js.getString("status").equals("1")){	
				        			List<PublicBean> datas = new DataParser<PublicBean>(PublicBean.class).getData(result,"data");				        			
				        			// Refresh replaces the rows instead of appending. Setting
				        			// PAGENOW to 2 makes the next footer tap request the page
				        			// after the one just shown.
				        			pbs.clear();
									pbs.addAll(datas);
									adapter.notifyDataSetChanged();
									PAGENOW=2;
									Toast.makeText(HomeThirdPage.this, "刷新成功！", Toast.LENGTH_SHORT).show();
				        		}
				        		else{
				        			Toast.makeText(HomeThirdPage.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
				        		}
							} catch (Exception e) {
								e.printStackTrace();
								Toast.makeText(HomeThirdPage.this, "刷新失败！", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(HomeThirdPage.this, "刷新失败！", Toast.LENGTH_SHORT).show();
						}
					}
					
				}.execute();
			}
		});
		 listview.setOnItemClickListener(this);	
	 }
	 
	 /**
	  * Fetches page PAGENOW for the tab-2 category and appends it to pbs. It is run by isLoadData
	  * for the first page and by the footer for each further page.
	  */
	 class GetListDataTh extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The category id is read from tab 2 here; the pull-to-refresh task reads it itself.
			CID=GzmApplication.tabinfo.get(2).getId();
			String bt_CID = CID;
			int bt_PAGECOUNT=PAGECOUNT;
			int bt_PAGENOW=PAGENOW;
			// With the defaults, the first request has prepage=15 and page=1, and the one after a
			// success has page=2.
			String url="http://ios.momforum.example/api/content.php?fie=tid,views,subject,author,dateline&cid="+bt_CID+"&prepage="+bt_PAGECOUNT+"&page="+bt_PAGENOW;
			return HttpConnManager.getJsonString(url);
		}
		 
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The loading panel and footer are reset before the result is examined, so the screen
			// never stays in a loading state after a failure.
			dialogbody.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			if(result!=null){	
				 try {	 
					 JSONObject js = new JSONObject(result);
					 // A status of "1" is the only success case. Any other status shows the
					 // server's msg text, and any exception from parsing shows the failure toast.
					 if(js.getString("status").equals("1")){	
						if(!isfirstLoadmore){
							listview.setSelection(pbs.size());
						}	 
						List<PublicBean> datas = new DataParser<PublicBean>(PublicBean.class).getData(result,"data");
						// PAGENOW advances only on success, so a failed page is requested again
						// with the same number on the next tap.
						PAGENOW++;
						pbs.addAll(datas);
						adapter.notifyDataSetChanged();
						// PAGENOW equals 2 here only after page 1 has been appended (1 → 2), so
						// the list entry animation is installed once, after the first page.
						if(PAGENOW==2){
							//列表动画
					      	Animation animation=AnimationUtils.loadAnimation(HomeThirdPage.this, R.anim.list_anim_home);
					      	LayoutAnimationController controller=new LayoutAnimationController(animation);
					      	controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
					      	controller.setDelay(0.3f);
					      	listview.setLayoutAnimation(controller);
						}
				      }else{
				    	  Toast.makeText(HomeThirdPage.this, js.getString("msg"), Toast.LENGTH_SHORT).show();
				      }
				}catch (Exception e){
				        e.printStackTrace();
				        Toast.makeText(HomeThirdPage.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
				}			
			 }else{
				 Toast.makeText(HomeThirdPage.this, "获取列表失败！", Toast.LENGTH_SHORT).show();
			 }
		 }
	}
	
	
}
