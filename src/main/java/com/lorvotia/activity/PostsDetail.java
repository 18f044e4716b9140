/*
 * Shows one forum thread in a WebView and lets a logged-in user post a reply to it. init reads the
 * thread id, title and view count from the launching intent, then sets up the WebView, the three
 * radio buttons that reload the page with different query suffixes, and the speech recognizer
 * dialog. The reply icon opens the reply dialog, or the Login screen when no user is stored; the
 * dialog's send button runs ReplayPostTh, while its attachment and microphone icons fill the
 * content box through onActivityResult with UploadImgTh, and through onResults. The main
 * activity's bottom bar is hidden while this screen is in front and shown again on pause, on the
 * back key and on the back icon.
 */
package com.lorvotia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotia.bean.UserBean;
import com.lorvotia.service.UserService;
import com.lorvotia.util.ActivityStackManager;
import com.lorvotia.util.HttpConnManager;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostsDetail extends BaseActivity implements RadioGroup.OnCheckedChangeListener, RecognizerDialogListener{

	ImageView back_img,reply_img;
	WebView webbody;
	TextView title,views;
	/**
	 * The wake lock is created in onCreate, acquired in onResume and released in onPause, so it is
	 * held only while the activity is in the foreground.
	 */
	PowerManager powerManager = null;  
	PowerManager.WakeLock wakeLock = null; 
	WebSettings webSetting;
	LinearLayout dialogbody;
	RecognizerDialog iatDialog;
	private String tid;
	RadioButton recently_rep_img,floor_host_img,default_img;
	RadioGroup detail_group;
	/**
	 * These request codes are passed to startActivityForResult, but onActivityResult does not
	 * check which one came back and handles both the same way.
	 */
	private static final int SELECT_PICTURE = 1;
	private static final int SELECT_PHOTO = 2;//相机
	private UserService us;
	/**
	 * Set by the reply icon click; the reply and upload tasks read uid and hash from it, and the
	 * reply dialog opens only after this lookup returned a non-null user.
	 */
	private UserBean ub=null;
	/**
	 * Trimmed copies of the dialog text, taken on the UI thread when send is clicked and read by
	 * ReplayPostTh on its background thread.
	 */
	private String replyTitle;
	private String replyContent;
	EditText title_edit,content_edit;
	/**
	 * The current reply dialog; showReplyDialog replaces it on each call, and ReplayPostTh cancels
	 * it after a successful reply.
	 */
	Dialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postdetail);
		powerManager=(PowerManager)getSystemService(POWER_SERVICE);
		wakeLock=powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// init looks up views by id, so it has to run after setContentView.
		init();
	}
	
	View.OnClickListener talk_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Recognized text comes back through onResults and is appended to the reply content
			// box.
			iatDialog.show();
		}
	};
	
	View.OnClickListener access_click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CharSequence[] items = {"图片库", "拍照"};
			AlertDialog dlg = new AlertDialog.Builder(PostsDetail.this)
		        .setTitle("选择附件")
		        .setItems(items, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int item) {
		                // Index 1 is the second entry, the camera; index 0 opens the gallery
		                // chooser.
		                if(item==1){
		                	Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");  
		                	startActivityForResult(getImageByCamera, SELECT_PHOTO);
		                }else{	
			                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
			                intent.addCategory(Intent.CATEGORY_OPENABLE);  
			                intent.setType("image/*");  
			                PostsDetail.this.startActivityForResult(Intent.createChooser(intent, "选择图片"), SELECT_PICTURE);  
		                }
		            }
		        })
		        .create();
			dlg.show();
		}
		
	};
	
	
	//显示回帖窗口
	public void showReplyDialog(){
		dialog = new Dialog(PostsDetail.this,R.style.replydialog);
		LayoutInflater inflater = null;
		View vw=null;
		// vw is always null at this point, so a fresh layout is inflated on every call.
		if(vw==null){
			inflater = LayoutInflater.from(PostsDetail.this);
			vw = inflater.inflate(R.layout.reply_post_dialog, null);
		}
		dialog.setContentView(vw);
		dialog.show();
		
		ImageView accessory_img=(ImageView)vw.findViewById(R.id.accessory_img);
		accessory_img.setOnClickListener(access_click);
		ImageView talk_img=(ImageView)vw.findViewById(R.id.talk_img);
		talk_img.setOnClickListener(talk_click);
		
		// These fields point at the newest dialog's views; onResults and UploadImgTh write into
		// content_edit, so they act on whichever dialog was opened last.
		title_edit=(EditText)vw.findViewById(R.id.title);
		content_edit=(EditText)vw.findViewById(R.id.content);
		Button reply_btn=(Button)vw.findViewById(R.id.reply_btn);
		reply_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				replyTitle=title_edit.getText().toString().trim();
				replyContent=content_edit.getText().toString().trim();
				// Only the content is required; an empty title is sent as an empty subject.
				// Example: content "   " trims to "", length 0, so the toast shows and no request
				// is sent.
				if(replyContent.length()<1){
					Toast.makeText(PostsDetail.this, "你什么都没写哦， 亲 ~", Toast.LENGTH_SHORT).show();
				}else{
					new ReplayPostTh().execute();
				}
			}
		});
		Button cancel_btn=(Button)vw.findViewById(R.id.cancel_btn);
		cancel_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	//语音识别回调 
	@Override
	public void onEnd(SpeechError error) {}
	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast){
		// Joins the text of every result in this batch in order, appends it to the content box and
		// moves the cursor to the end; isLast is not checked, so each batch is appended as it
		// arrives.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		content_edit.append(builder);
		content_edit.setSelection(content_edit.length());
	}
	
	//获取拍照/图片搜索结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {  
	    // Any OK result, from either request code, goes through getFile; a cancelled pick does
	    // nothing.
	    if (resultCode == RESULT_OK) {     //发贴上传附件
	    	File file=getFile(intent);
	    	if(file==null){
	    		Toast.makeText(PostsDetail.this, "无法获取图片!", Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	new UploadImgTh().execute(file);
	    }  
	}
	
	//获取文件
	public File getFile(Intent intent){
		// Resolves the returned Uri to a path through the MediaStore DATA column, returning null
		// when the intent, Uri, cursor, column, first row or path is missing.
		Uri uri=intent==null?null:intent.getData();
		if(uri==null){
			return null;
		}
    	String[] proj = {MediaStore.Images.Media.DATA};  
        // managedQuery leaves the cursor's lifecycle to the activity, so it is not closed here.
        Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);  
        if(actualimagecursor==null){
        	return null;
        }
        int actual_image_column_index = actualimagecursor.getColumnIndex(MediaStore.Images.Media.DATA);  
        if(actual_image_column_index<0 || !actualimagecursor.moveToFirst()){
        	return null;
        }
        String img_path = actualimagecursor.getString(actual_image_column_index);  
        return img_path==null?null:new File(img_path);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean f = false;
		// Back first walks the WebView history; only when there is nothing left does it show the
		// bottom bar again and let the default handling run. Other keys go straight to super.
		if (webbody.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			webbody.goBack();
			f = true;
		}else{
			if(keyCode == KeyEvent.KEYCODE_BACK){
				// The return value is not used; bottom_lay is read as a static field of
				// MainActivity.
				ActivityStackManager.getMainActivity();
				MainActivity.bottom_lay.setVisibility(View.VISIBLE);
			}
			f =  super.onKeyDown(keyCode,event);
		}
		return f;
	}

	@Override
	protected void onResume() {
		// Paired with the release in onPause.
		wakeLock.acquire();
		ActivityStackManager.getMainActivity();
		MainActivity.bottom_lay.setVisibility(View.GONE);
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		wakeLock.release();
		ActivityStackManager.getMainActivity();
		MainActivity.bottom_lay.setVisibility(View.VISIBLE);
		super.onPause();
	}
	
	//监听详情切换
	@Override
	public void onCheckedChanged(RadioGroup group, int rid) {
		// Each button loads the same thread page: orderpage=1, authorpage=1, or no extra query for
		// the default view.
		switch (rid) {
		case R.id.recently_rep_img:
			webbody.loadUrl("http://app.forum.example/test/viewthread.php?tid="+tid+"&orderpage=1");
			break;
		case R.id.floor_host_img:
			webbody.loadUrl("http://app.forum.example/test/viewthread.php?tid="+tid+"&authorpage=1");
			break;
		case R.id.default_img:
			webbody.loadUrl("http://app.forum.example/test/viewthread.php?tid="+tid);
			break;
		default:
			break;
		}
	}
	
	/**
	 * One listener type serves both the back icon and the reply icon, dispatching on view id.
	 */
	class clickEvent implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img:
				ActivityStackManager.getStackManager().back();
				ActivityStackManager.getMainActivity();
				MainActivity.bottom_lay.setVisibility(View.VISIBLE);
				break;
			case R.id.reply_img:
				// The stored user is looked up on every click, so a login completed in the
				// meantime is picked up.
				ub=us.findUsingUsrer();
				if(ub!=null){
					showReplyDialog();
				}else{
					ActivityStackManager.getStackManager().goTo(Login.class);
				}
				break;
			default:
				break;
			}
		}
	}

	//回帖......
	class ReplayPostTh extends AsyncTask<Void, Void, String>{

		ProgressDialog dia;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dia=ProgressDialog.show(PostsDetail.this, null, "正在发送,请稍等..", true,true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// Form fields for the reply request; tid comes from the intent, and uid and hash come
			// from the logged-in user.
			Map<String,String> map=new HashMap<String, String>();
			map.put("tid", tid);
			map.put("uid", ub.getUid());
			map.put("hash", ub.getHashvalue());
			map.put("subject", replyTitle);
			// The fixed footer text is appended to every reply body.
			map.put("message", replyContent+"\n\n\n\n  ★ 该信息来自【示例论坛Android客户端】★   \n\n\n");
			return HttpConnManager.submitByPost("http://ios.forum.example/api/forum.php?host=www.forum.example&apiact=NewReply&apido=PostReply&isanonymous=0&special=1&clienttype=android", map);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before the result is examined, whatever it holds.
			dia.dismiss();
			if(result!=null){
				try {
					// Status "0" shows the server message, with one known code replaced by local
					// text; status "1" closes the reply dialog, reloads the page with orderpage=1
					// and checks the matching radio button. Any other status, or a JSON error,
					// shows nothing.
					JSONObject js=new JSONObject(result);
					String tag=js.getString("status");
					if(tag.equals("0")){
						String msg=js.getString("msg");
						if(msg.equals("post_message_tooshort")){
							msg="回帖内容太短了 ！";
						}
						// Duration 0 is the value of Toast.LENGTH_SHORT.
						Toast.makeText(PostsDetail.this, msg, 0).show();
					}else if(tag.equals("1")){
						dialog.cancel();
						Toast.makeText(PostsDetail.this, "回帖成功!", 0).show();
				    	webbody.loadUrl("http://app.forum.example/test/viewthread.php?tid="+tid+"&orderpage=1");
				    	recently_rep_img.setChecked(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				// A null response is reported as a failed or timed-out connection.
				Toast.makeText(PostsDetail.this, "连接失败或请求超时 !", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	void init(){
		ActivityStackManager.getMainActivity();
		MainActivity.bottom_lay.setVisibility(View.GONE);
		us=new UserService(this);
		reply_img=(ImageView)findViewById(R.id.reply_img);
		back_img=(ImageView)findViewById(R.id.back_img);
		back_img.setOnClickListener(new clickEvent());
		reply_img.setOnClickListener(new clickEvent());
		dialogbody=(LinearLayout)findViewById(R.id.dialogbody);	
		tid=getIntent().getStringExtra("tid");
		title=(TextView)findViewById(R.id.title);
		title.setText(getIntent().getStringExtra("title"));
		views=(TextView)findViewById(R.id.count);
		// The view count extra is shown after a fixed label; a missing extra shows the text
		// "null".
		views.setText("浏览:"+getIntent().getStringExtra("views"));
		webbody=(WebView)findViewById(R.id.webbody);  
        webbody.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);  
        webSetting=webbody.getSettings();
		// With a network, the normal cache rules apply; offline, cached copies are used even when
		// stale, and the network only as a fallback.
		if(HttpConnManager.isNetworkAvailable(PostsDetail.this)){
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
		}else{
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);  
        webSetting.setBuiltInZoomControls(false);  
        webbody.requestFocusFromTouch(); 
        // The loading layout is shown from the start of each page load until it finishes.
        webbody.setWebViewClient(new WebViewClient()
        {
        	//开始加载
		    @Override
		    public void onPageStarted(WebView view, String url,Bitmap favicon) {
		    	dialogbody.setVisibility(View.VISIBLE);
		        super.onPageStarted(view, url, favicon);
		    }
		    //加载结束
		    @Override
		    public void onPageFinished(WebView view, String url) {
		    	dialogbody.setVisibility(View.GONE);
		        super.onPageFinished(view, url);
		    }
		    //接收错误
		    @Override
		    public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
		    	Toast.makeText(PostsDetail.this, "获取帖子内容失败!", Toast.LENGTH_SHORT).show();
		        super.onReceivedError(view, errorCode, description, failingUrl);
		    }
		    @Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    	// Links open inside this WebView rather than in another app; returning true marks
		    	// the URL as handled here.
		    	view.loadUrl(url);
		    	return true;
		    }
		});
		detail_group=(RadioGroup)findViewById(R.id.detail_group);
		detail_group.setOnCheckedChangeListener(this);
		recently_rep_img=(RadioButton)findViewById(R.id.recently_rep_img);
		floor_host_img=(RadioButton)findViewById(R.id.floor_host_img);
		default_img=(RadioButton)findViewById(R.id.default_img);
		// init loads no URL itself; the first page loads through onCheckedChanged when this call
		// changes the group's selection, which is why the listener is registered before it.
		default_img.setChecked(true);
		
		 //语音识别
		iatDialog=new RecognizerDialog(this,"appid=" + getString(R.string.app_id));
		iatDialog.setListener(this);
		iatDialog.setEngine("sms", null, null);
        iatDialog.setSampleRate(SpeechConfig.RATE.rate16k);
	}
	
	//上传图片
	class UploadImgTh extends AsyncTask<File, Void, String>{
		/**
		 * This progress dialog hides the outer reply dialog field inside the task.
		 */
		ProgressDialog dialog;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog=ProgressDialog.show(PostsDetail.this, null, "正在上传图片...", true, true);
		}
		@Override
		protected String doInBackground(File... params) {
			Map<String,String> map=new HashMap<String, String>();
			map.put("apiact", "UploadAttach");
			map.put("apido", "UploadImage");
			// Only the user id comes from ub; the chosen file is passed separately as the upload
			// body.
			map.put("uid", ub.getUid());
			return HttpConnManager.upLoadImg("http://www.forum.example/api/thread/threadpost.php", map, params[0]);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null){
				try {
					JSONObject obj=new JSONObject(result);
					// On status "1" the returned data.aid is wrapped in attachimg tags at the
					// cursor, so aid 123 inserts "[attachimg]123[/attachimg]"; otherwise the
					// server message is shown, and a missing field goes to the failure toast.
					if(obj.getString("status").equals("1")){
						String aid=obj.getJSONObject("data").getString("aid");
						content_edit.getText().insert(content_edit.getSelectionStart(), "[attachimg]"+aid+"[/attachimg]");
						Toast.makeText(PostsDetail.this, "上传图片成功!", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(PostsDetail.this, obj.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(PostsDetail.this, "上传图片失败!", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(PostsDetail.this, "上传超时或连接失败!", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
