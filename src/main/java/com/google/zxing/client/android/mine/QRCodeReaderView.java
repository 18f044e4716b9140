/*
 * Shows a camera preview on a SurfaceView and decodes QR codes from its frames. setupCamera
 * creates the CameraManager and registers the view as the surface callback. surfaceCreated opens
 * the driver and sets surfaceReady only if every step succeeds; surfaceChanged computes the scan
 * rectangle and attaches the preview callback; surfaceDestroyed releases the camera. Each accepted
 * frame turns off preview callbacks for one second and is decoded by QrDecoder on a new thread,
 * which reports to the listener given to setOnQRCodeReadListener. The frame, resize, focus,
 * callback-rescheduling and teardown methods all return early while surfaceReady is false.
 */
package com.google.zxing.client.android.mine;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import camera.CameraManager;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描界面
 **/
public class QRCodeReaderView extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = QRCodeReaderView.class.getName();

    private CameraManager cameraManager;
    private SurfaceHolder surfaceHolder;
    private QRCodeReader reader;
    private QrDecoder.QrResultListener resultListener;
    //扫描区域
    private Rect framingRect;
    //和CameraManager中保持一致
    private int previewWidth, previewHeight;
    //SurfaceView是否可以使用
    private boolean surfaceReady = false;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 初始化相机和SurfaceHolder
     */
    public void setupCamera() {
        //如果系统有摄像头才初始化扫描控件，否则提示机型不适合
        if (hasCamera(getContext())) {
            // Any existing manager is torn down before it is replaced. surfaceDestroyed does
            // nothing unless surfaceReady is true.
            if (cameraManager != null) surfaceDestroyed(surfaceHolder);
            cameraManager = new CameraManager(getContext());
            surfaceHolder = getHolder();
            // Removing the callback first keeps the view registered only once when setupCamera
            // runs again through restartCamera.
            surfaceHolder.removeCallback(this);
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            getCameraManager().startPreview();
        } else {
            Log.e(TAG, "Error: Camera not found");

            notifyCameraUnavailable();
        }

        // The view stays black until startCamera succeeds and makes it transparent.
        setBackgroundColor(Color.BLACK);
    }

    /**
     * 延迟重新启动相机
     */
    public void scheduleRestart() {
        // restartCamera runs on the UI thread after 500 ms.
        postDelayed(this::restartCamera, 500);
    }

    /**
     * 预览回调読み取り
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive before startCamera finishes, or after teardown, are dropped.
        if (!surfaceReady) return;
        Log.i(TAG, "onPreviewFrame");
        //暂停预览回调，稍后恢复
        schedulePreviewCallback();

        //在后台线程解码
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        decodeFrame(data);
                    }
                }).start();
    }

    /**
     * 设置二维码读取监听
     */
    public void setOnQRCodeReadListener(QrDecoder.QrResultListener listener) {
        resultListener = listener;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Log.i(TAG, "surfaceChanged");
        //surface未就绪时不处理
        if (!surfaceReady) return;
        if (surfaceHolder.getSurface() == null) {
            Log.e(TAG, "Error: preview surface does not exist");
            return;
        }
        previewWidth = cameraManager.getPreviewSize().x;
        previewHeight = cameraManager.getPreviewSize().y;

        if (framingRect == null) {
            framingRect = new Rect();
        }

        // The scan square is 60% of the shorter preview side. Example: 1080x1920 gives qrw 648,
        // left (1080-648)/2 = 216 and top (1920-648)*3/7 = 545 in integer math, so the rectangle
        // is 216,545 to 864,1193.
        int qrw = (int) (Math.min(previewWidth, previewHeight) * 0.6f);
        // In portrait the square is centred horizontally and its top sits at 3/7 of the spare
        // height. In landscape the roles of the two axes are swapped.
        if (previewWidth < previewHeight) {//竖屏
            framingRect.left = (previewWidth - qrw) / 2;
            framingRect.top = (previewHeight - qrw) * 3 / 7;
        } else {//横屏
            framingRect.left = (previewWidth - qrw) * 3 / 7;
            framingRect.top = (previewHeight - qrw) / 2;
        }
        framingRect.right = framingRect.left + qrw;
        framingRect.bottom = framingRect.top + qrw;

        // The preview is stopped while the callback is reattached and the 90-degree display
        // rotation is set, and then restarted.
        cameraManager.stopPreview();

        cameraManager.getCamera()
                .setPreviewCallback(QRCodeReaderView.this);

        //プレビューを90度回転する
        cameraManager.getCamera().setDisplayOrientation(90);

        //相機启动
        cameraManager.startPreview();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept so restartCamera can reopen the camera on the same surface.
        this.surfaceHolder=holder;
        startCamera(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        //确保surfaceView有效
        if (!surfaceReady) return;
        // Clearing the flag first makes any pending guarded call return early. Removing both
        // posted runnables stops refocus and callback reattachment after the camera is released.
        surfaceReady = false;
        removeCallbacks(autoFocusRunnable);
        removeCallbacks(previewCallbackRunnable);

        cameraManager.getCamera().setPreviewCallback(null);
        cameraManager.getCamera().stopPreview();
        cameraManager.getCamera().release();

        cameraManager.closeDriver();
    }

    /**
     *  定期的に自動焦点を行う
     */
    private Runnable autoFocusRunnable;
    private void scheduleAutoFocus() {
        if (!surfaceReady) return;
        // Sets auto focus mode, clears focus areas, cancels any running focus and starts a new one
        // without a callback. Failures are swallowed so that rescheduling still happens.
        try {
            Camera camera = cameraManager.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            parameters.setFocusAreas(null);
            camera.setParameters(parameters);
            camera.cancelAutoFocus();
            camera.autoFocus(null);
        } catch (Exception e) { //焦点失敗は無視する
        }
        // The runnable is created once, so the same instance is posted each time and
        // removeCallbacks in surfaceDestroyed can cancel it.
        if(autoFocusRunnable==null){
            autoFocusRunnable = new Runnable() {
                @Override
                public void run() {
                    scheduleAutoFocus();
                }
            };
        }
        // While surfaceReady stays true, this method reposts itself every 3000 ms.
        postDelayed(autoFocusRunnable, 3000);
    }

    private void notifyCameraUnavailable() {
        if (resultListener != null) {
            resultListener.onCameraUnavailable();
        }
    }

    private Runnable previewCallbackRunnable;
    private  void schedulePreviewCallback() {
        if (!surfaceReady) return;
        //一時的にプレビューコールバックを外し、1秒後に再設定する
        cameraManager.getCamera().setPreviewCallback(null);
        if(previewCallbackRunnable==null){
            previewCallbackRunnable = new Runnable() {
                @Override
                public void run() {
                    // Runs one second after a frame was accepted and reattaches this view so the
                    // next frame can be decoded.
                    cameraManager.getCamera().setPreviewCallback(QRCodeReaderView.this);
                }
            };
        }
        // Together with onPreviewFrame, this limits decoding to about one frame per second.
        postDelayed(
                previewCallbackRunnable,
                1000);
    }

    private void startCamera(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        //初期化完了まで無効にする
        surfaceReady = false;
        try {
            // The driver is opened with the view's current size. On failure the driver is closed,
            // the listener is told, and surfaceReady stays false.
            cameraManager.openDriver(holder, getWidth(), getHeight());
        } catch (Exception e) {
            Log.w(TAG, "Can not openDriver: " + e.getMessage());
            cameraManager.closeDriver();
            notifyCameraUnavailable();
            return;
        }
        try {
            // A new QRCodeReader is made on every start and shared by all decode threads until the
            // next start.
            reader = new QRCodeReader();

            cameraManager.startPreview();

            scheduleAutoFocus();
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
            cameraManager.closeDriver();
            notifyCameraUnavailable();
            return;
        }

        // Reached only when both try blocks succeed.
        surfaceReady = true;
        setBackgroundColor(Color.TRANSPARENT);
    }

    private boolean hasCamera(Context context) {
        // Returns true if the device reports a back, front or any camera feature.
        if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA)) {
            return true;
        } else if (context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FRONT)) {
            return true;
        } else return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_ANY);
    }


    private void decodeFrame(byte[] data) {
        //从预览数据读取二维码数据
        QrDecoder.decodePreviewFrame(
                data,
                previewWidth,
                previewHeight,
                framingRect,
                reader, resultListener);
    }

    private void restartCamera() {
        // setupCamera recreates the manager and re-registers the callback, then startCamera opens
        // the driver on the stored holder without waiting for surfaceCreated.
        setupCamera();
        startCamera(surfaceHolder);
    }
}
