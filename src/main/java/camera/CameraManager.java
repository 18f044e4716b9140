package camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the QR scanner and runs its preview into a SurfaceHolder. The
 * preview size is the camera's supported size closest to the view's size turned to landscape,
 * which is how preview frames arrive.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and attaches the preview to holder; width and height are the view's size.
     * Throws when the camera cannot be opened.
     */
    public synchronized void openDriver(SurfaceHolder holder, int width, int height) throws IOException {
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = openBackCamera();
            if (theCamera == null) {
                throw new IOException("Camera.open() failed to return object from driver");
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);
        Camera.Parameters parameters = theCamera.getParameters();
        Camera.Size best = findBestPreviewSize(parameters.getSupportedPreviewSizes(),
                Math.max(width, height), Math.min(width, height));
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            theCamera.setParameters(parameters);
        }
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        previewSize = size == null ? new Point(width, height) : new Point(size.width, size.height);
    }

    private static Camera openBackCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            return null;
        }
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return Camera.open(index);
    }

    /** The supported size nearest in area to width x height, preferring the same aspect. */
    private static Camera.Size findBestPreviewSize(List<Camera.Size> sizes, int width, int height) {
        if (sizes == null || sizes.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Camera.Size best = null;
        double bestScore = Double.MAX_VALUE;
        double aspect = (double) width / height;
        for (Camera.Size size : sizes) {
            double score = Math.abs((double) size.width / size.height - aspect) * 10
                    + Math.abs((double) size.width * size.height / ((double) width * height) - 1);
            if (score < bestScore) {
                bestScore = score;
                best = size;
            }
        }
        return best;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            try {
                camera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera = null;
            previewing = false;
        }
    }

    /** Does nothing before openDriver or while the preview runs. */
    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    /** Size of the preview frames (x width, y height); null before openDriver. */
    public Point getPreviewSize() {
        return previewSize;
    }
}
