package cn.albevex.cityquan.web;

import static cn.albevex.cityquan.web.WebTestSupport.app;
import static cn.albevex.cityquan.AppDriver.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import cn.albevex.cityquan.activity.CodeScannerActivity;
import cn.albevex.cityquan.activity.WebViewActivity_;
import cn.albevex.cityquan.util.DeviceIdHelper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.mine.QRCodeReaderView;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvotia.activity.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

/**
 * J28: the scanner reads a QR code made here from a camera preview frame and from an album
 * picture, and opens the code's URL (with the device id) in the web page screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CodeScannerTest {

    private static final String URL = "http://www.city.example/events.html?id=7";

    @Before
    public void setUp() throws Exception {
        WebTestSupport.start();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void decodesCameraFrameAndAlbumPicture() throws Exception {
        BitMatrix code = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, 240, 240);
        String expected = URL + "&deviceid=" + DeviceIdHelper.getInstance(app()).getDeviceId();

        // Camera: the preview runs once the permission is there; a frame with the code opens it.
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CodeScannerActivity scanner = open(home);
        assertOpens(scanCameraFrame(scanner, home), expected);
        assertTrue(scanner.isFinishing());

        // Album: the picked picture is decoded and its URL opened.
        assertOpens(scanAlbumPicture(77, code), expected);

        // Another site's address opens as it is: the device id goes to the site's own hosts only.
        String other = "https://shop.example/item?id=7";
        assertOpens(scanAlbumPicture(78, new QRCodeWriter().encode(other, BarcodeFormat.QR_CODE, 240, 240)), other);
    }

    @Test
    public void scansOnceCameraGrantedAfterRefusal() throws Exception {
        shadowOf((Application) app()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CodeScannerActivity scanner = open(home);

        // Refused: the "camera unavailable" panel shows; a tap on it asks again, and the camera is granted.
        answerCamera(scanner, PackageManager.PERMISSION_DENIED);
        assertEquals(View.VISIBLE, scanner.findViewById(R.id.camera_unavailable_view).getVisibility());
        scanner.findViewById(R.id.camera_unavailable_view).performClick();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(scanner, PackageManager.PERMISSION_GRANTED);

        // The preview comes back and a frame with the code opens it.
        assertOpens(scanCameraFrame(scanner, home), URL + "&deviceid=" + DeviceIdHelper.getInstance(app()).getDeviceId());
    }

    /** Once the preview runs, a camera frame with the code; the screen the scan opened from home. */
    private static Intent scanCameraFrame(CodeScannerActivity scanner, Activity home) throws Exception {
        QRCodeReaderView view = scanner.findViewById(R.id.surface_view);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        await("the camera", () -> view.getCameraManager() != null && view.getCameraManager().getCamera() != null);
        // The system reports the preview surface (Robolectric's holder has no Surface of its own).
        SurfaceHolder holder = withSurface(view.getHolder());
        ReflectionHelpers.setField(view, "surfaceHolder", holder);
        view.surfaceChanged(holder, 0, 720, 1280);
        Point size = view.getCameraManager().getPreviewSize();
        view.onPreviewFrame(frame(size.x, size.y), view.getCameraManager().getCamera());
        await("the frame's URL", () -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** The system's camera dialog (also listed among the started activities) and the user's answer to it. */
    @SuppressWarnings("deprecation")
    private static void answerCamera(Activity scanner, int result) {
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(scanner).getNextStartedActivity().getAction());
        scanner.getFragmentManager().findFragmentByTag("RxPermissions").onRequestPermissionsResult(42,
                new String[]{Manifest.permission.CAMERA}, new int[]{result});
    }

    /** Scans the code from an album picture, as the scanner's album button does; the screen the scan opened. */
    private static Intent scanAlbumPicture(int mediaId, BitMatrix code) throws Exception {
        Uri picture = Uri.parse("content://media/external/images/media/" + mediaId);
        byte[] png = png(code);
        shadowOf(app().getContentResolver()).registerInputStreamSupplier(picture, () -> new ByteArrayInputStream(png));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        CodeScannerActivity album = open(home);
        album.findViewById(R.id.tv_right).performClick();
        Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(album).getNextStartedActivity(); // the picker, also listed among the started activities
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        await("the picture's URL", () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(album.isFinishing());
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the scanner as the home screen's menu does. */
    private static CodeScannerActivity open(Activity from) {
        CodeScannerActivity.invoke(from);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(CodeScannerActivity.class, intent).setup().get();
    }

    private static void assertOpens(Intent intent, String url) {
        assertEquals(WebViewActivity_.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }

    /** The holder, reporting a live Surface as a shown SurfaceView's holder does. */
    private static SurfaceHolder withSurface(SurfaceHolder holder) {
        Surface surface = new Surface(new SurfaceTexture(0));
        return (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class},
                (proxy, method, args) -> "getSurface".equals(method.getName()) ? surface : method.invoke(holder, args));
    }

    /** An NV21 preview frame (luminance first) with the code inside the scan square (as the view places it). */
    private static byte[] frame(int width, int height) throws Exception {
        int side = (int) (Math.min(width, height) * 0.6f);
        BitMatrix code = new QRCodeWriter().encode(URL, BarcodeFormat.QR_CODE, side, side);
        byte[] data = new byte[width * height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        int left = width < height ? (width - side) / 2 : (width - side) * 3 / 7;
        int top = width < height ? (height - side) * 3 / 7 : (height - side) / 2;
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                data[(top + y) * width + left + x] = code.get(x, y) ? 0 : (byte) 0xFF;
            }
        }
        return data;
    }

    private static byte[] png(BitMatrix code) {
        Bitmap bitmap = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
