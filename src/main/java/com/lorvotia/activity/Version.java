/*
 * Shows the installed version and, on a button press, asks the update endpoint for the latest
 * Android release. When the server's version is numerically greater than the installed
 * versionName, a dialog offers a download. A background thread then streams the APK to
 * sdcard/lorvotia/LORVOTIA.apk and posts progress messages to handler, which drive a horizontal
 * progress dialog. When the final message arrives, HomeMainActivity checks the file's signature
 * before the package installer is launched, and a file that fails the check is deleted.
 */
package com.lorvotia.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvotia.bean.VersionBean;
import com.lorvotia.util.DataParser;
import com.lorvotia.util.HttpConnManager;
import com.lorvotia.util.PublicMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Version extends BaseActivity implements View.OnClickListener{
	TextView ver_text;
	Button check_update_btn;
	private float version;
	/**
	 * Download progress dialog, created by the update dialog's positive button and then updated
	 * and dismissed only by handler.
	 */
	ProgressDialog dia;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version);
		version =PublicMethod.getNowVersion(this);
		ver_text = (TextView) findViewById(R.id.ver_text);
		check_update_btn = (Button) findViewById(R.id.check_update_btn);
		check_update_btn.setOnClickListener(this);
		ver_text.setText("V"+version);
	}

	@Override
	public void onClick(View v) {
		new CheckUpdate().execute();

	}
	
	class CheckUpdate extends AsyncTask<Void, Void, String>{
		ProgressDialog dialog;
		VersionBean vb = null;
		@Override
		protected void onPreExecute() {
			// An indeterminate dialog that the user can cancel, closed in onPostExecute.
			dialog = ProgressDialog.show(Version.this, null, "正在查询，请稍后...", true, true);
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(Void... params) {
			return HttpConnManager.getJsonString("http://ios.forumapp.example/updateversion.php?type=android");
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if(result!=null){
				DataParser<VersionBean> dp = new DataParser<VersionBean>(VersionBean.class);
				vb = dp.getData(result);
				PackageManager manager =Version.this.getPackageManager();
				PackageInfo info =null;
				try {
					info = manager.getPackageInfo(Version.this.getPackageName(),0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// Both versions are compared as floats. For example, installed 1.2 against server
				// 1.3 opens the update dialog, while equal values show the up-to-date toast.
				float appVersion = new Float(info.versionName);
				if(vb !=null){
					// an answer with no version (none published) leaves the app as the latest
					if(vb.getVersion() != null && appVersion<new Float(vb.getVersion())){
						new  AlertDialog.Builder(Version.this)
			            .setIcon(getResources().getDrawable(android.R.drawable.ic_dialog_info))
			            .setTitle("发现新版本")
			            .setMessage(vb.getTitle())
			            .setPositiveButton("更 新", new DialogInterface.OnClickListener(){
			    			@Override
			    			public void onClick(DialogInterface dialog, int which) {
			    				new DownLoadAPKTh(vb.getUrl()).start();
								dia = new ProgressDialog(Version.this);
								dia.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
								dia.setTitle("正在下载...");
								dia.show();
			    			}
			           }).setNegativeButton("暂不更新", null).create().show();
					}else{
						Toast.makeText(Version.this, "当前已经是最新版本!", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				Toast.makeText(Version.this, "连接失败或超时!", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	/**
	 * Message codes: -1 for an unparsable download URL, -2 for an I/O failure, and 1 for progress,
	 * with arg1 as the total KB and arg2 as the KB received.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case -1:
				dia.dismiss();
				Toast.makeText(Version.this, "APK下载地址找不到!",Toast.LENGTH_SHORT).show();
				break;
			case -2:
				dia.dismiss();
				Toast.makeText(Version.this, "下载地址错误!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				dia.setMax(msg.arg1);
				dia.setProgress(msg.arg2);
				// In-loop progress is capped one below the total, so only the final message sent
				// after the loop reaches this branch and starts verification and installation.
				if(msg.arg2==msg.arg1){
					dia.dismiss();
					// As HomeMainActivity's update: the package is checked before the installer sees
					// it, and one that fails is deleted.
					File apkFile = new File("sdcard/lorvotia/LORVOTIA.apk");
					if (!HomeMainActivity.hasMatchingSignature(Version.this, apkFile)) {
						apkFile.delete();
						Toast.makeText(Version.this, "安装包校验失败!", Toast.LENGTH_SHORT).show();
						break;
					}
					Toast.makeText(Version.this, "下载完成!", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(Intent.ACTION_VIEW);
		        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        	intent.setDataAndType(Uri.fromFile(new File("sdcard/lorvotia/LORVOTIA.apk")), "application/vnd.android.package-archive");
		        	startActivity(intent);
				}
				break;
			}
		}
		
	};

	
	class DownLoadAPKTh extends Thread{
		String url = null;
		public DownLoadAPKTh(String url){
			this.url = url;
		}
		@Override
		public void run() {
			
			String apkpath = "sdcard/lorvotia/LORVOTIA.apk";
			// mkdir creates only the last directory level, so the parent path must already exist.
			File file =new File("sdcard/lorvotia");
			if(!file.exists())
				file.mkdir();
			
			
			URL urlstr = null;
			try {
				urlstr = new URL(url);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what =-1;
				handler.sendMessage(msg);
				return;
			}
			HttpURLConnection conn = null;
			InputStream instream = null;
			FileOutputStream bos = null;
			try {
				conn = (HttpURLConnection)urlstr.openConnection();
				conn.setRequestProperty("Connection", "Keep-Alive");
				// Total size in KB from Content-Length, truncated by integer division; 2,500,000
				// bytes gives 2441.
				int totalKbs = conn.getContentLength()/1024;
				int len = 0;
				long alreadBytes = 0;
				instream = conn.getInputStream();
				bos = new FileOutputStream(apkpath);
				byte[] buffer = new byte[1024*4];
				while((len = instream.read(buffer))!=-1){
					bos.write(buffer,0,len);
					Message msg = Message.obtain();
					msg.what=1;
					msg.arg1 = totalKbs;
					alreadBytes += len;
					// The cap keeps loop messages from looking finished. With a total of 2441,
					// even 2441 KB received is reported as 2440.
					msg.arg2 = (int)Math.min(alreadBytes/1024, totalKbs - 1);
					handler.sendMessageDelayed(msg, 100);
				}
				bos.close();
				Message msg = Message.obtain();
				msg.what=1;
				msg.arg1 = totalKbs;
				msg.arg2 = totalKbs;
				handler.sendMessage(msg);
			} catch (IOException e) {
				e.printStackTrace();
				Message msg = Message.obtain();
				msg.what =-2;
				handler.sendMessage(msg);
			} finally {
				try {
					if(bos != null)
						bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					if(instream != null)
						instream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(conn != null)
					conn.disconnect();
			}
		}
	}

}
