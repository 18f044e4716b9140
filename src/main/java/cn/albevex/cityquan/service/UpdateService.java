/*
 * Downloads an APK named by intent extras on the IntentService worker thread, showing progress in
 * a custom notification and broadcasting it under PROGRESS_ACTION. startDownload reads the extras
 * and builds the target file and notification, then calls downloadApk. downloadApk streams the
 * file through downloadFile and posts message 0 (done) or 1 (failed) to the handler. The handler
 * updates the notification and, on success, opens the package installer. Broadcast progress runs
 * 0-100 during the download, then ends at 101 for success or 102 for failure.
 */
package cn.albevex.cityquan.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import cn.albevex.cityquan.util.AndroidUtils;
import cn.albevex.cityquan.util.StringUtils;

import com.lorvotia.activity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import config.ApiPaths;

import w0.StorageManager;

import app.request.RequestManager;

public class UpdateService extends IntentService {
   public static final String PROGRESS_ACTION = ApiPaths.UPDATE_PROGRESS_ACTION; 
	public UpdateService() {
		super("update_service");
	}
	//安装路径sd/mnt
	private File cacheDir = null;
	//安装apk file 路径
	private File apkFile = null;
	//下载APP的名字
	private String apkName;
	//下载路径
	private String apkPath;
	//版本号
	private String apkVersion;
	
	private NotificationManager notificationManager = null;
	private Notification notification = null;
	RemoteViews remoteViews;
	//应用的icon
	private String apkIconPath ;
	
	/**
	 * Streams apkPath into apkFile, overwriting it, and returns the byte count; it needs
	 * startDownload to have set remoteViews, notification and notificationManager first, and it
	 * updates them only when the whole-percent value rises.
	 */
	public long downloadFile(String apkPath, File apkFile) throws
	Exception {
		URL url = new URL(apkPath);
		long total = 0;
		HttpURLConnection connection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			
			connection.setConnectTimeout(15000);
			int length=connection.getContentLength();
			// When the server reports no content length, the size of the installed app's own APK
			// serves as the estimated total.
			if(length <= 0){
				ApplicationInfo app = this.getApplicationInfo();
				String filePath = app.sourceDir;
				File file = new File(filePath);
				length = (int)file.length();
			}
			is = connection.getInputStream();
			fos = new FileOutputStream(apkFile,false);
			byte[] buffer = new byte[1024 * 100];
			int len=-1;
			int lastProgress = 0;
			while ((len=is.read(buffer))!=-1) {
				fos.write(buffer,0,len);
				total += len;
				// Example: 2,500,000 of 5,000,000 bytes gives 50; the clamp below covers a
				// download larger than its estimate.
				int progress = Math.round((float) (total * 100) / length);
				if(progress>100){
					progress = 100;
				}
				if (progress > lastProgress) {
					// 发通知通知界面
					remoteViews.setTextViewText(R.id.name,apkName+"下载");
					remoteViews.setProgressBar(R.id.pb, 100,progress,false);
					remoteViews.setTextViewText(R.id.down_tx,progress+"%");
					notificationManager.notify(0, notification);
					sendBroadcast(new Intent(PROGRESS_ACTION)
					.putExtra("progress", progress));
				}
				lastProgress = progress;
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			// The nested finally still closes the output file if closing the input stream throws.
			try {
				if (is != null) {
					is.close();
				}
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		}
		return total;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Both the notification click and an immediate activity start open the downloaded file
			// with the package-installer MIME type.
			case 0: // 下载完毕
				Uri uri = Uri.fromFile(apkFile);
				Intent in = new Intent(Intent.ACTION_VIEW);
				in.setDataAndType(uri, "application/vnd.android.package-archive");
				remoteViews.setProgressBar(R.id.pb, 100, 100, false);
				remoteViews.setViewVisibility(R.id.pb, View.GONE);
				remoteViews.setTextViewText(R.id.down_tx, "下载完成点击安装");
				notification.defaults = Notification.DEFAULT_SOUND;
				notification.contentIntent = PendingIntent.getActivity(UpdateService.this, 0,
						in, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationManager.notify(0, notification);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Required because the activity is started from a service context rather than an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(apkFile),
						"application/vnd.android.package-archive");
				startActivity(intent);
				
				break;
			case 1: // 下载失败
				remoteViews.setTextViewText(R.id.down_tx, getString(R.string.download_fail));
				notificationManager.notify(0, notification);
				break;
			}
		}
	};
	
	/**
	 * Missing extras fall back to the app name for apkName and to empty strings for the rest; an
	 * empty apkPath makes new URL throw, which downloadApk reports as a failure.
	 */
	private void startDownload(Intent intent) {
		apkName=intent.getStringExtra("apkname");
		if (apkName==null) {
			apkName=getResources().getString(cn.albevex.jssdk.R.string.app_name);
		}	
		apkPath=intent.getStringExtra("apkpath");
		if (apkPath==null) {
			apkPath="";
		}
		apkVersion=intent.getStringExtra("apkversion");
		if (apkVersion==null) {
			apkVersion="";
		}
		apkIconPath=intent.getStringExtra("apkiconpath");
		if (apkIconPath==null) {
			apkIconPath="";
		}
		// apkFile is assigned only when the SD card is mounted; if it is still null, the exists()
		// call in downloadApk throws and the download is reported as failed.
		if(AndroidUtils.isSdCardMounted()){
			cacheDir = StorageManager.getInstance(this).getDir();
			apkFile = new File(cacheDir.getPath(),
					apkName+apkVersion + ".apk");
		}

		remoteViews = new RemoteViews(getPackageName(), R.layout.notification);
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.icon = R.mipmap.ic_launcher;
		remoteViews.setTextViewText(R.id.name, apkName);		
		if(!StringUtils.isNullOrEmpty(apkIconPath)){			
			final Bitmap imagePath= RequestManager.getInstance(this).getBitmap(apkIconPath);
			remoteViews.setImageViewBitmap(R.id.iv_con, imagePath);
			}
		
		notification.tickerText =getString(R.string.downloading_app);
		notification.when = System.currentTimeMillis();
		// During the download, a click on the notification sends an empty one-shot broadcast; on
		// success the handler replaces this with the installer intent.
		Intent intent2 = new Intent();
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				intent2, PendingIntent.FLAG_ONE_SHOT);
		notification.contentView = remoteViews;
		notification.contentIntent = pendingIntent;
		notificationManager.notify(0, notification);
		downloadApk();
	}

	private void downloadApk() {
		// msg starts as 0 (done) and switches to 1 in the catch block; when zero bytes arrive, no
		// message is sent but 102 is still broadcast.
		Message msg = handler.obtainMessage();
		msg.what = 0;
		boolean success=false;
		try {
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			long downlength=UpdateService.this.downloadFile(apkPath, apkFile);
			if(downlength>0){
				success=true;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			success=false;
			e.printStackTrace();
			msg.what = 1;
			handler.sendMessage(msg);
		}
		if(success){
			sendBroadcast(new Intent(PROGRESS_ACTION)
			.putExtra("progress", 101));
		}else{
			sendBroadcast(new Intent(PROGRESS_ACTION)
			.putExtra("progress", 102));
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent carries no download details, so it is ignored.
		if(intent == null) return;
		startDownload(intent);
		
	}

}
