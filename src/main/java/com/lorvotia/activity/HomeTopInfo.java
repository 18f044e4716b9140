/*
 * Builds a headline screen with two parts: a swipeable ad banner in the list header, and a paged
 * list of posts for the category of tab index 0. Both show locally cached data first and are then
 * refreshed from the network. Ad data comes from GetAdDataTh, after which a chain of PostImageTh
 * tasks downloads one image at a time, replaces the cached banner views and, after the last image,
 * rewrites the AdService cache. The list comes from GetListDataTh, which drops the HomeTopService
 * cached rows on the first good response and stores every fetched page. While resumed, a Timer
 * advances the banner every 5 seconds through mControlHandler, and touch events are routed to a
 * GestureDetector for flings and taps on the banner.
 */
package com.lorvotia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lorvotia.adapter.HomePublicAdapter;
import com.lorvotia.bean.AdBean;
import com.lorvotia.bean.AdBitmapBean;
import com.lorvotia.bean.PublicBean;
import com.lorvotia.service.AdService;
import com.lorvotia.service.HomeTopService;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.GzmApplication;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.PageControlBar;
import com.lorvotia.util.PublicMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeTopInfo extends BaseActivity implements AdapterView.OnItemClickListener,GestureDetector.OnGestureListener{
	
	List<AdBitmapBean> adbs;
	ViewFlipper adFlipper;
	TextView adtitle,protext;
	private List<AdBean> ads;
	/**
	 * Slots 0 and 1 hold the next-in and next-out animations, and slots 2 and 3 hold the
	 * previous-in and previous-out animations.
	 */
	Animation[] animations = new Animation[4];
	 private PageControlBar mPageControlBar;
	 GestureDetector detector;
	 /**
	  * Created in onCreate and held only between onResume and onPause.
	  */
	 PowerManager powerManager = null;
	 PowerManager.WakeLock wakeLock = null;
	
	
	/**
	 * Rows read from the HomeTopService cache. They stay in pbs until the first successful list
	 * response removes them and sets this to null.
	 */
	private List<PublicBean> datas;
	private List<PublicBean> pbs;
	private HomePublicAdapter adapter;
	ProgressBar refresh_pb;
	ListView listview;
	View footerView;
	TextView loadMoreTx;
	LinearLayout loadMorePb;
	private boolean isfirstLoadmore = true;
	/**
	 * Static, so every instance shares them. onCreate resets PAGENOW to 1 before the first list
	 * request.
	 */
	private static int PAGECOUNT=15,PAGENOW=1;
	
	private HomeTopService hts;
	private AdService as;
	View headerView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_topinfo);	
		// Must run before loadAdData and loadListData, because it creates as, hts, adFlipper and
		// the list views that they use.
		init();	
		PAGENOW=1;
		powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		wakeLock= powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		loadAdData();			
		loadListData();	
	}

	//加载头条图片
	public void loadAdData() {
		  // Cached ads are added to ads and to the flipper in the same loop, so flipper child i
		  // always pairs with ads.get(i). The network refresh starts whether or not a cache
		  // exists.
		  List<AdBitmapBean> abs = as.findAllInfo();
		  ads = new ArrayList<AdBean>();
		  if(abs.size()>0){
			  for (int i = 0; i < abs.size(); i++) {
				  AdBean ab = new AdBean();
				  ab.setTid(abs.get(i).getTid());
				  ab.setTitle(abs.get(i).getTitle());
				  ab.setViews(abs.get(i).getViews());
				  ads.add(ab);	
				  adFlipper.addView(addImageView(abs.get(i).getBitmap())); 
			  }	
			  mPageControlBar.setPageCount(adFlipper.getChildCount());
		  }
		  new GetAdDataTh().execute();
	}

	private View addImageView(Bitmap bimap) { 
        ImageView imageview = new ImageView(this);
        Bitmap bp;
        if(bimap != null){
        	// Scales to the full screen width and one quarter of the screen height; for example, a
        	// 1080×1920 display gives 1080×480. A null bitmap falls back to the bundled ad
        	// drawable.
        	bp = Bitmap.createScaledBitmap(bimap, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()/4, false);
        }else{
        	bp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ad), getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()/4, false);
        }	  
		imageview.setImageBitmap(bp);
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageview;
	}	
	//播放头条的动画
	private void showNextNotice() { 
		// Returns without acting when there are no ads. The title lookup depends on ads being in
		// the same order as the flipper's children.
		if (ads.size() > 0) {    
			adFlipper.setInAnimation(animations[0]);
			adFlipper.setOutAnimation(animations[1]);
			adFlipper.showNext();
			mPageControlBar.setCurrentPage(adFlipper.getDisplayedChild());
			adtitle.setText(ads.get(adFlipper.getDisplayedChild()).getTitle());
		}
    }
	private void showPreviousNotice() { 
		if (ads.size() > 0) {    
			adFlipper.setInAnimation(animations[2]);
			adFlipper.setOutAnimation(animations[3]);
			adFlipper.showPrevious();
			mPageControlBar.setCurrentPage(adFlipper.getDisplayedChild());
			adtitle.setText(ads.get(adFlipper.getDisplayedChild()).getTitle());
		}
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
 	   	Intent it = new Intent();
        // Position 0 is the header view added in init, so data rows start at 1, and position 1
        // reads pbs.get(0).
        if(position<1){
        	return;
        }
        it.putExtra("title", pbs.get(position-1).getSubject());
		it.putExtra("tid", pbs.get(position-1).getTid());
		it.putExtra("views", pbs.get(position-1).getViews());
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		ActivityStackManager.getStackManager().goTo(it, PostsDetail.class); 
    }
	 //加载列表数据
	public void loadListData() {
		datas = hts.selectData();//获取离线列表数据
		if(datas.size()>0){
			pbs.addAll(datas);
			adapter.notifyDataSetChanged();
		}
		new GetListDataTh().execute();
		// refresh_pb stays visible while the first list request runs. The footer ignores taps
		// until GetListDataTh hides it.
		refresh_pb.setVisibility(View.VISIBLE);
	}
	 Timer timer ;
	 TimerTask timertask;
	 /**
	  * The Timer runs on its own thread, so it only posts message 1 here. The banner then changes
	  * on the thread that created this Handler.
	  */
	 private Handler mControlHandler = new Handler() {
	 	@Override
	 	public void handleMessage(Message msg) {
	 		switch (msg.what) {
	 		case 1:
	 			if(ads!=null){
	 				showNextNotice();
	 			}
	             break;
	 		}
	 	}
	 };
	 //定时播放广告
	private void startScroll() {
		// A new TimerTask is made on each resume because a cancelled TimerTask cannot be scheduled
		// again. The first tick comes 5 seconds after resume, then every 5 seconds.
		timertask=new TimerTask() {
            @Override
            public void run() {
            	mControlHandler.sendEmptyMessage(1);
            }
		};
		timer.scheduleAtFixedRate(timertask, 5000, 5000);
	}
	
    @Override
    protected void onPause() { 
    	super.onPause();
    	// Pairs with the acquire in onResume. Cancelling the task and purging the queue stop the
    	// scrolling, while the Timer itself is kept for the next onResume.
    	wakeLock.release();
    	timertask.cancel();
    	timer.purge();
    } 
    @Override
    protected void onResume() { 
    	super.onResume();
    	wakeLock.acquire();
    	startScroll();
    } 
    @Override      
	public boolean dispatchTouchEvent(MotionEvent ev) 
    {      
        // Every event goes to the detector before normal dispatch, so flings over the banner are
        // seen even when the list handles the touch. The event is then dispatched as usual.
        detector.onTouchEvent(ev);    
        return  super.dispatchTouchEvent(ev);        
    }     
      
    //触摸事件交给手势检测器处理
    @Override      
    public boolean onTouchEvent(MotionEvent event) {      
        return  detector.onTouchEvent(event);       
    } 
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
			// Only taps on the flipper open the current ad.
			if(isOnAdFlipper(e) && ads.size()>0){
				Intent it = new Intent(HomeTopInfo.this,PostsDetail.class);
		        it.putExtra("title", ads.get(adFlipper.getDisplayedChild()).getTitle());
				it.putExtra("tid", ads.get(adFlipper.getDisplayedChild()).getTid());
				it.putExtra("views", ads.get(adFlipper.getDisplayedChild()).getViews());
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityStackManager.getStackManager().goTo(it, PostsDetail.class); 
			}
		return false;
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
       if(isOnAdFlipper(e1)){
			// Only the horizontal raw-X distance decides the direction, and the gesture must start
			// on the banner. For example, dragging from x=300 to x=200 gives -100, which shows the
			// next ad; a distance of 50 or less in either direction does nothing.
			if (e2.getRawX() - e1.getRawX() > 50) { 
				showPreviousNotice();
				return true;
			} else if (e2.getRawX() - e1.getRawX() < -50) { 
				showNextNotice();
				return true;
			}
        }
		return false;
	}
	private boolean isOnAdFlipper(MotionEvent e) {
		if (!adFlipper.isShown()) {
			return false;
		}
		int[] loc = new int[2];
		adFlipper.getLocationOnScreen(loc);
		// Only the vertical position is checked against the banner's on-screen top and height. For
		// a top of 200 and a height of 480, raw Y values from 200 up to but not including 680
		// count.
		return e.getRawY() >= loc[1] && e.getRawY() < loc[1] + adFlipper.getHeight();
	}
	/**
	 * Position in the downloaded ad list of the image the next PostImageTh fetches. It advances by
	 * one after each image.
	 */
	int index=0;
	//初始化数据
	void init(){
		detector = new GestureDetector(this);
		hts = new HomeTopService(HomeTopInfo.this);
		as = new AdService(HomeTopInfo.this);
		pbs = new ArrayList<PublicBean>();
		adbs = new ArrayList<AdBitmapBean>();
		adapter=new HomePublicAdapter(HomeTopInfo.this,pbs,true);	
		refresh_pb = (ProgressBar) findViewById(R.id.refresh_pb);
		footerView=LayoutInflater.from(this).inflate(R.layout.listview_footer,null);
		loadMoreTx = (TextView)footerView.findViewById(R.id.tv);
		loadMorePb = (LinearLayout)footerView.findViewById(R.id.pb);
		footerView.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_selector));
		footerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Loading more requires that the first list request has finished (refresh_pb gone)
				// and that no load-more is in flight (text visible).
				if(refresh_pb.getVisibility()==View.GONE){
					if(loadMoreTx.getVisibility()==View.VISIBLE){
						isfirstLoadmore=false;
						loadMoreTx.setVisibility(View.GONE);
						loadMorePb.setVisibility(View.VISIBLE);
						new GetListDataTh().execute();
					}
				}
			}
		});
		listview = (ListView) findViewById(R.id.listview);
		listview.addFooterView(footerView);
		
		headerView = LayoutInflater.from(this).inflate(R.layout.listview_header,null);
		// The header and footer are added before setAdapter, which older platform versions
		// require.
		listview.addHeaderView(headerView);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(this);	
		
		protext = (TextView)headerView.findViewById(R.id.protext);
		adtitle = (TextView)headerView.findViewById(R.id.ad_title);		
		adFlipper = (ViewFlipper)headerView.findViewById(R.id.ad_flipper);
		animations[0] = AnimationUtils.loadAnimation(HomeTopInfo.this, R.anim.ad_next_in);
		animations[1] = AnimationUtils.loadAnimation(HomeTopInfo.this, R.anim.ad_next_out);
		animations[2] = AnimationUtils.loadAnimation(HomeTopInfo.this, R.anim.ad_previous_in);
		animations[3] = AnimationUtils.loadAnimation(HomeTopInfo.this, R.anim.ad_previous_out);
		adFlipper.setInAnimation(animations[0]);
		adFlipper.setOutAnimation(animations[1]);
		mPageControlBar = (PageControlBar) headerView.findViewById(R.id.ad_control_bar);
		// Created once and reused for every schedule made in startScroll.
		timer = new Timer();	
	}
	
	//获取广告对应的标题、浏览量、图片地址
	class GetAdDataTh extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// A null response starts no image download, so the cached banner stays as it is.
			return HttpConnManager.getJsonString("http://ios.momforum.example/api/focuspic.php?isviews=1");
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(result!=null){
				List<AdBean> lis = new DataParser<AdBean>(AdBean.class).getData(result, "data");
				new PostImageTh().execute(lis);
			}
		}
	 }
	/**
	 * Downloads the image for list.get(index), adds it to the banner, and then starts another
	 * PostImageTh for the next index until every ad in the list has been handled.
	 */
	class PostImageTh extends AsyncTask<List<AdBean>, Void, byte[]>{
		List<AdBean> list;
		@Override
		protected byte[] doInBackground(List<AdBean>... params) {
			list = params[0];
			if(list.size()>0)
				return PublicMethod.getImageData(list.get(index).getPic_url());
			else{
				return null;
			}
		}
		
		@Override
		protected void onPostExecute(byte[] bytes) {
			
			super.onPostExecute(bytes);
			if(list.size()==0){
				return;
			}
			View vw = null;
			if(bytes!=null){
				vw = addImageView(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}else{
				vw = addImageView(null);
			}
			// The first downloaded image clears the cached views, so the cached banner remains
			// visible until the first network image arrives.
			if(index==0){
				adFlipper.removeAllViews();
			}
			// ads takes the full downloaded list at once, even though the flipper holds only
			// index+1 views at this point.
			ads = list;
			adFlipper.addView(vw);
			if(protext.getVisibility()==View.VISIBLE){
				protext.setVisibility(View.GONE);
			}
			AdBitmapBean amb = new AdBitmapBean();
			amb.setTitle(list.get(index).getTitle());
			amb.setTid(list.get(index).getTid());
			amb.setViews(list.get(index).getViews());
			if(bytes==null){
				amb.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ad));
			}else{
				amb.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
			}
			
			adbs.add(amb);
			index++;
			mPageControlBar.setPageCount(adFlipper.getChildCount());
			// When index reaches the list size, the whole AdService cache is deleted and replaced
			// with the ads collected in adbs.
			if(index<list.size()){
				new PostImageTh().execute(list);
			}else{
				as.deleteData();
				as.insertData(adbs);
			}
		}
	 }
	
	//获取列表数据
	 class GetListDataTh extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			// The list always uses the category of tab index 0.
			String CID = GzmApplication.tabinfo.get(0).getId();
			return HttpConnManager.getJsonString("http://ios.momforum.example/api/content.php?fie=tid,views,subject,author,dateline&cid="+CID+"&prepage="+PAGECOUNT+"&page="+PAGENOW);
		}
		 
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			refresh_pb.setVisibility(View.GONE);
			footerView.setVisibility(View.VISIBLE);
			loadMoreTx.setVisibility(View.VISIBLE);
			loadMorePb.setVisibility(View.GONE);
			// A non-empty response is treated as a page, an empty string as the end of the list,
			// and null as a network failure. No status field is checked here.
			if(result!=null&&!result.equals("")){	
				// Runs only on the first good response, because datas is set to null. The cached
				// rows are removed from pbs and the local cache is cleared before fresh rows are
				// added.
				if(datas!=null){
					Toast.makeText(HomeTopInfo.this, "头条更新成功!",Toast.LENGTH_SHORT).show();
					pbs.removeAll(datas);
					datas = null;
					hts.removeData();
				}
				PAGENOW++;
				if(!isfirstLoadmore){
					listview.setSelection(pbs.size());
				}
				
				List<PublicBean> datas = new DataParser<PublicBean>(PublicBean.class).getData(result,"data");
				pbs.addAll(datas);
				adapter.notifyDataSetChanged();
				// Each fetched page is appended to the local cache, so after several load-more
				// taps the cache holds all of those pages.
				hts.insertData(datas);//把数据持久化到本地
			 }else if(result!=null&&result.equals("")){
				 Toast.makeText(HomeTopInfo.this, "已经是最后一页了!",Toast.LENGTH_SHORT).show();
			 }else{/*网络连接失败*/
				 Toast.makeText(HomeTopInfo.this, "更新头条列表失败  ~.~", Toast.LENGTH_SHORT).show();
			 }
		 }
		 
	}
	
	
	
}
