/*
 * Runs a camera QR scanner with a gallery fallback and opens a scanned http or https address in
 * WebViewActivity. Camera permission is requested in onCreate: a grant resumes scanning, while a
 * refusal or a camera failure switches to a camera-unavailable mode whose view asks again when
 * tapped. A gallery image is decoded on a background thread and feeds the same onQRCodeRead path,
 * and a failed decode shows the not-found view. scanPaused gates onQRCodeRead,
 * cameraUnavailableMode decides how setNotFoundVisible redraws, and the static appContext (set by
 * invoke or onCreate, cleared in onDestroy) is the context the web page is started from.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import factory.FeedbackEntryFactory;
import com.tbruyelle.rxpermissions2.RxPermissions;

import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.util.BitmapUtils;
import cn.albevex.cityquan.util.DeviceIdHelper;
import cn.albevex.cityquan.util.ToastUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.hookapi.PrivacyApiHookStub;
import cn.albevex.jssdk.hostaction.HostUtil;

import com.google.zxing.client.android.mine.QRCodeReaderView;
import com.google.zxing.client.android.mine.QrDecoder;
import com.lorvotia.activity.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public class CodeScannerActivity
  extends SwipeActivity
  implements View.OnClickListener, QrDecoder.QrResultListener
{
  /**
   * Static so the context that opens the result is still reachable after this activity finishes.
   */
  private static Context appContext;
  private QRCodeReaderView scannerView;
  /**
   * While true, onQRCodeRead drops every result.
   */
  private boolean scanPaused = false;
  private View scanLine;
  private View cameraUnavailableView;
  private View cameraUnavailableTipView;
  private View notFoundView;
  private View scannerTipView;
  private boolean cameraUnavailableMode = false;
  
  private static String appendDeviceId(String url)
  {
    // A URL without "?" gets "?deviceid=" plus the id appended, and one with a query gets
    // "&deviceid=" plus the id.
    String seperator = url.contains("?") ? "&" : "?";
    return String.format("%s%sdeviceid=%s", new Object[] { url, seperator, DeviceIdHelper.getInstance(MyApplication.getContext()).getDeviceId() });
  }
  
  public static void invoke(Context context)
  {
    Intent intent = new Intent(context, CodeScannerActivity.class);
    context.startActivity(intent);
    appContext = context;
  }
  
  public void onQRCodeRead(final String result)
  {
    if (scanPaused) {
      return;
    }
    // The work is posted to the main looper. The target context is captured before finish, and the
    // launch is posted once more so it runs after this finish call has returned.
    new Handler(Looper.getMainLooper()).post(new Runnable()
    {
      public void run()
      {
        final Context target = CodeScannerActivity.appContext;
        CodeScannerActivity.this.finish();
        CodeScannerActivity.this.overridePendingTransition(R.anim.fade_scale_none, R.anim.fade_scale_none);
        new Handler().post(new Runnable()
        {
          public void run()
          {
            // Only a web address opens, and the device id goes only to the site's own hosts.
            Uri uri = Uri.parse(result);
            if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
              return;
            }
            String siteDomain = Uri.parse(UrlConstants.websiteUrl).getHost().replaceFirst("^www\\.", "");
            String url = HostUtil.checkHost(uri.getHost(), "*" + siteDomain) ? appendDeviceId(result) : result;
            WebViewActivity.invoke(target, url, null);
          }
        });
      }
    });
  }
  
  protected void onActivityResult(int requestCode, int resultCode, final Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the gallery request from openGallery with data is handled. An image that fails to
    // decode does nothing; otherwise decoding runs on a new thread while the load dialog shows.
    if ((requestCode == 101) && (data != null))
    {
      Bitmap bitmap = BitmapUtils.decodeWithExifRotation(this, data.getData(), 1400);
      if (bitmap != null)
      {
        Thread t = new Thread(new BitmapDecodeTask(bitmap));
        t.start();
        mLoadDialog.show();
      }
    }
  }
  
  /**
   * Decodes one picked image off the main thread and reports through its own listener rather than
   * the activity's.
   */
  class BitmapDecodeTask
    implements Runnable
  {
    Bitmap bitmap;
    
    public BitmapDecodeTask(Bitmap bitmap)
    {
      this.bitmap = bitmap;
    }
    
    public void run()
    {
      QrDecoder.decodeBitmap(bitmap, new QrDecoder.QrResultListener()
      {
        public void onQRCodeRead(String text)
        {
          // Cleared first because onQRCodeRead drops results while paused, as it is after a
          // not-found display.
          scanPaused = false;
          CodeScannerActivity.this.onQRCodeRead(text);
        }
        
        public void onDecodeFailed()
        {
          // The failure is reported on a worker thread, so the view and dialog changes are posted
          // to the main looper.
          new Handler(Looper.getMainLooper()).post(new Runnable()
          {
            public void run()
            {
              CodeScannerActivity.this.setNotFoundVisible(true);
              CodeScannerActivity.this.mLoadDialog.cancel();
            }
          });
        }
        
        public void onCameraUnavailable() {}
      });
    }
  }
  
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.iv_back: 
      finish();
      break;
    // Opening the gallery also hides any not-found message; tapping the preview does the same,
    // which resumes scanning unless the camera is unavailable.
    case R.id.tv_right: 
      openGallery();
      if (notFoundView.getVisibility() == View.VISIBLE) {
        setNotFoundVisible(false);
      }
      break;
    case R.id.surface_view:
      if (notFoundView.getVisibility() == View.VISIBLE) {
        setNotFoundVisible(false);
      }
      break;
    case R.id.camera_unavailable_view: 
      requestCameraPermission();
      break;
    }
  }
  
  private void requestCameraPermission()
  {
    // The first callback runs on grant and the second on refusal.
    RequestPermissionHelperKt.requestPermission(this, new RxPermissions(this), FeedbackEntryFactory.camera("用于发帖、发表评论、发消息、扫码"), new Function0<Unit>()
    {
      public Unit invoke()
      {
        // granted after a refusal: the scan and its tip come back
        cameraUnavailableMode = false;
        scanPaused = false;
        scannerTipView.setVisibility(View.VISIBLE);
        CodeScannerActivity.this.showCameraUnavailable(false);
        CodeScannerActivity.this.scannerView.scheduleRestart();
        return null;
      }
    }, new Function1<Boolean, Unit>()
    {
      public Unit invoke(Boolean val)
      {
        // A refusal puts the screen in camera-unavailable mode and explains why with a toast.
        enterCameraUnavailable();
        ToastUtil.showTextToast("扫一扫需要开启手机拍照权限哦~");
        return null;
      }
    });
  }
  
  private void openGallery()
  {
    Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    // Request code 101 is the one onActivityResult checks for.
    startActivityForResult(intent, 101);
  }
  
  /**
   * Cache for isMiuiRom: miuiChecked marks that the lookup has run, and miuiDetected holds its
   * result.
   */
  private static boolean miuiChecked = false;
  private static boolean miuiDetected = false;
  
  // The ROM lookup runs once; later calls return the cached result
  private static boolean isMiuiRom()
  {
    if (!miuiChecked)
    {
      miuiDetected = false;
      try
      {
        Process proc = PrivacyApiHookStub.exec(Runtime.getRuntime(), "getprop ro.miui.ui.version.name");
        BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream()), 1024);
        String name = in.readLine();
        in.close();
        // A non-empty property value counts as MIUI. Any exception leaves the result false, and
        // the lookup is still marked done, so it is never retried.
        miuiDetected = !TextUtils.isEmpty(name);
      }
      catch (Exception e) {}
      miuiChecked = true;
    }
    return miuiDetected;
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Started without invoke (e.g. after the process was recreated), the scanner opens the
    // result from itself.
    if (appContext == null) {
      appContext = this;
    }
    swipeEnabled = false;
    // keep the screen on while scanning
    getWindow().addFlags(128);
    setContentView(R.layout.activity_code_scanner);
    cameraUnavailableMode = false;
    cameraUnavailableView = findViewById(R.id.camera_unavailable_view);
    cameraUnavailableView.setOnClickListener(this);
    cameraUnavailableTipView = findViewById(R.id.camera_unavailable_tip_view);
    notFoundView = findViewById(R.id.not_found_view);
    scannerTipView = findViewById(R.id.scanner_tip_view);
    scannerView = ((QRCodeReaderView)findViewById(R.id.surface_view));
    scannerView.setOnQRCodeReadListener(this);
    scannerView.setOnClickListener(this);
    scanLine = findViewById(R.id.scanner_line);
    // X stays at 0 in absolute units, while Y moves from 0 to 0.99 of the parent's height (type 2
    // is relative to the parent), taking 3 s and repeating forever.
    TranslateAnimation mAnimation = new TranslateAnimation(0, 0.0F, 0, 0.0F, 
      2, 0.0F, 2, 0.99F);
    mAnimation.setDuration(3000L);
    mAnimation.setRepeatCount(-1);
    mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    scanLine.setAnimation(mAnimation);
    
    mLoadDialog.setMessage("扫描中...");
    TextView title = (TextView)findViewById(R.id.tv_title);
    TextView right = (TextView)findViewById(R.id.tv_right);
    title.setText("扫一扫");
    right.setText("相册");
    right.setOnClickListener(this);
    findViewById(R.id.iv_back).setOnClickListener(this);
    
    // Requested last, so the grant and refusal callbacks find every view already looked up.
    requestCameraPermission();
  }
  
  protected void onPause()
  {
    super.onPause();
    // The preview is stopped only when the scanner has a camera manager.
    if (scannerView.getCameraManager() != null) {
      scannerView.getCameraManager().stopPreview();
    }
  }
  
  protected void onResume()
  {
    super.onResume();
  }
  
  protected void onDestroy()
  {
    super.onDestroy();
    // Cleared so a later start without invoke falls back to the scanner itself.
    appContext = null;
  }
  
  public void onCameraUnavailable()
  {
    enterCameraUnavailable();
  }
  
  /**
   * Hides not-found, shows the unavailable view, makes the scan tip invisible (4) and pauses
   * scanning.
   */
  private void enterCameraUnavailable()
  {
    cameraUnavailableMode = true;
    notFoundView.setVisibility(View.GONE);
    showCameraUnavailable(true);
    scannerTipView.setVisibility(4);
    scanPaused = true;
  }
  
  /**
   * The extra tip is shown only on MIUI, and the scan line is hidden by alpha while the
   * unavailable view shows.
   */
  private void showCameraUnavailable(boolean show)
  {
    cameraUnavailableView.setVisibility(show ? View.VISIBLE : View.GONE);
    if (isMiuiRom()) {
      cameraUnavailableTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    scanLine.setAlpha(show ? 0.0F : 1.0F);
  }
  
  /**
   * In unavailable mode the unavailable view is shown whenever not-found is hidden, and scanPaused
   * is left unchanged. Otherwise not-found hides the tip and scan line and pauses scanning.
   * Example: true outside that mode gives an invisible tip, alpha 0 and scanPaused true.
   */
  private void setNotFoundVisible(boolean notFound)
  {
    notFoundView.setVisibility(notFound ? View.VISIBLE : View.GONE);
    if (cameraUnavailableMode)
    {
      showCameraUnavailable(!notFound);
      return;
    }
    scannerTipView.setVisibility(notFound ? 4 : View.VISIBLE);
    scanLine.setAlpha(notFound ? 0.0F : 1.0F);
    scanPaused = notFound;
  }
  
  /**
   * Failed decodes from the live camera are ignored; only the gallery path reacts to a failure.
   */
  public void onDecodeFailed() {}
}
