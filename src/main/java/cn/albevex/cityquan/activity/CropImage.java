/*
 * Lets the user drag, pinch-zoom and rotate a picture inside an ImageView, then crops it by
 * capturing the whole window and cutting out a fixed square. onCreate reads the "key_path" and
 * "key_media_id" extras, decodes the bitmap, scales it to the screen width and centres it. Touch
 * handling keeps a snapshot in savedMatrix and rebuilds imageMatrix from that snapshot on each
 * move. Mode 1 is a one-finger drag and mode 2 is a two-finger zoom; limitZoom holds the zoom
 * between minScale and 10. The OK button returns the crop as JPEG bytes under "key_btye" with
 * RESULT_OK.
 */
package cn.albevex.cityquan.activity;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import cn.albevex.cityquan.util.BitmapUtils;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.ToastUtil;

import com.lorvotia.activity.R;

/**
 * 剪切图片
 */
public class CropImage extends BaseActivity implements View.OnClickListener, View.OnTouchListener
{
    /**
     * Zero until updateWindowOffsets runs; only getCroppedBitmap calls that, so the centring in
     * onCreate uses zero.
     */
    private int statusBarHeight = 0;// 状态栏高度
    
    private int titleBarHeight = 0;// 标题栏高度
    
    /**
     * Increases on every press of the rotate button; rotation keeps it reduced to 0–3 quarter
     * turns.
     */
    private int rotateCount = 0;// 当前旋转次数
    
    private int rotation = 0;// 旋转状态
    
    private boolean firstLoad = true;// 是否是第一次加载图片
    
    /**
     * shortSide and longSide are the smaller and larger display dimensions, set in initViews.
     * shortSide sets the size of the crop square.
     */
    private int shortSide;
    
    private int longSide;
    
    private ImageView imageView;
    
    private View rotateButton;
    
    /**
     * The drawable's bounds at load time, in unscaled bitmap pixels; isPointInImage multiplies
     * them by the current scale.
     */
    private Rect imageBounds;
    
    private Bitmap bitmap;
    
    DisplayMetrics displayMetrics;
    
    // 剪切图片状态参数
    Matrix imageMatrix = new Matrix();
    
    Matrix savedMatrix = new Matrix();
    
    /**
     * 0 means no gesture, 1 means dragging and 2 means zooming.
     */
    int touchMode = 0;
    
    PointF startPoint = new PointF();
    
    PointF midPoint = new PointF();
    
    /**
     * Finger spacing when the second pointer went down; a move scales by newDist / oldDist.
     */
    float oldDist = 1f;
    
    /** 图片信息 */
    String imagePath;
    
    /**
     * Set in fitImageToScreen to half of the smaller fit ratio; limitZoom resets any smaller scale
     * to this value.
     */
    float minScale;
    
    /**
     * Appended to the external images content URI to locate the picture; defaults to 0 if the
     * extra is missing.
     */
    long mediaId;
    
    /** 更新状态栏位移 */
    private void updateWindowOffsets()
    {
        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        // The top of the visible display frame is taken as the status bar height.
        statusBarHeight = r.top;
        
        // The title bar height is the content view's top minus the status bar.
        titleBarHeight = window.findViewById(Window.ID_ANDROID_CONTENT).getTop() - statusBarHeight;
    }
    
    /** 进行剪切图片 */
    private Bitmap getCroppedBitmap()
    {
        updateWindowOffsets();
        bitmap = captureWindow();
        // The square starts 6 px from the left and is vertically centred against longSide,
        // adjusted for the bars. For example, on a 1080x1920 screen with a 60 px status bar and no
        // title bar, y = (1920 - 1080 + 60) / 2 + 1 = 451, and the side is 1080 - 11 = 1069.
        bitmap = Bitmap.createBitmap(bitmap, 6, (longSide - shortSide + statusBarHeight + titleBarHeight) / 2 + 1,
                shortSide - 10 - 1, shortSide - 10 - 1);
        return bitmap;
    }
    
    /** 判断点是否落在按当前矩阵和旋转状态变换后的图片范围内 */
    private boolean isPointInImage(float x, float y)
    {
        // Index 0 holds the x scale, 1 the x skew, and 2 and 5 the translation. After a quarter
        // turn the scale moves into the skew slot, so the larger absolute value of 0 and 1 gives
        // the scale at any rotation.
        float vlues[] = new float[9];
        imageMatrix.getValues(vlues);
        float scale = Math.max(Math.abs(vlues[0]), Math.abs(vlues[1]));
        
        RectF f = null;
        // The translation is where the bitmap's origin corner lands, and each case extends the
        // rectangle away from that corner. For example, after one -90 turn the origin sits at the
        // bottom-left and the bitmap's width runs upward.
        switch (rotation)
        {
        case 0:
            f = new RectF(vlues[2], vlues[5], vlues[2] + imageBounds.width() * scale, vlues[5] + imageBounds.height()
                    * scale);
            break;
        
        case 1:
            f = new RectF(vlues[2], vlues[5] - imageBounds.width() * scale, vlues[2] + imageBounds.height() * scale,
                    vlues[5]);
            break;
        
        case 2:
            f = new RectF(vlues[2] - imageBounds.width() * scale, vlues[5] - imageBounds.height() * scale, vlues[2],
                    vlues[5]);
            break;
        
        case 3:
            f = new RectF(vlues[2] - imageBounds.height() * scale, vlues[5], vlues[2], vlues[5] + imageBounds.width()
                    * scale);
            break;
        }
        
        // A rotation outside 0–3 leaves f null, so no point counts as inside.
        return (f != null && f.contains(x, y)) ? true : false;
    }
    
    /** 计算两手指的中间点 */
    private void calcMidPoint(PointF p, MotionEvent event)
    {
        // The midpoint uses only the first two pointers, even if more fingers are down.
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        p.set(x / 2, y / 2);
    }
    
    /** 计算最小缩放比例，并将图片缩放到屏幕宽度 */
    private void fitImageToScreen()
    {
        // Both ratios divide the screen width. For example, a 2000x3000 bitmap on a 1080 px wide
        // screen gives 0.54 and 0.36, so minScale is 0.18.
        final float scaleW = 1.0f * displayMetrics.widthPixels / bitmap.getWidth();
        final float scaleH = 1.0f * displayMetrics.widthPixels / bitmap.getHeight();
        minScale = Math.min(scaleW / 2, scaleH / 2);
        int scale = ScreenUtil.getScreenWidth(this);
        // The height is found with integer arithmetic, so the image keeps its aspect ratio at the
        // screen width. In the same example, 3000 * 1080 / 2000 = 1620, so both scales come out at
        // 0.54.
        int imgHeight = bitmap.getHeight() * scale / bitmap.getWidth();
        
        float scaleX = (float) scale / bitmap.getWidth();
        float scaleY = imgHeight * 1.0f / bitmap.getHeight();
        
        imageMatrix.postScale(scaleX, scaleY);
        
    }
    
    private void initViews()
    {
        imageView = (ImageView) findViewById(R.id.imageView);
        rotateButton = findViewById(R.id.rotate_btn);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        rotateButton.setOnClickListener(this);
        imageView.setOnTouchListener(this);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Sorting the dimensions into short and long sides keeps the crop arithmetic the same in
        // portrait and landscape.
        shortSide = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
                : displayMetrics.heightPixels;
        longSide = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels
                : displayMetrics.heightPixels;
        // Applies the still-identity matrix; onCreate sets the fitted matrix after loading.
        imageView.setImageMatrix(imageMatrix);
    }
    
    private float spacing(MotionEvent event)
    {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        // Euclidean distance between the first two pointers, used to measure the pinch.
        return (float) Math.sqrt(x * x + y * y);
    }
    
    /** 用来截取整个窗口 */
    private Bitmap captureWindow()
    {
        View view = getWindow().getDecorView();
        // Captures the window's current on-screen pixels, so the crop shows the image as it is
        // drawn, including the user's transforms.
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }
    
    /** 控制缩放范围 */
    private void limitZoom()
    {
        float[] v = new float[9];
        imageMatrix.getValues(v);
        float limitScale = Math.max(Math.abs(v[0]), Math.abs(v[1]));
        // Only a zoom gesture is corrected; dragging is never limited here.
        if (touchMode == 2)
        {
            if (limitScale < minScale)
            {
                // setScale drops the translation and rotation, and centerImage restores the
                // position and reapplies the rotation.
                imageMatrix.setScale(minScale, minScale);
                // 初始化目标位置
                centerImage();
                
            }
            // Above ten times the matrix goes back to the snapshot taken when the pinch began.
            if (limitScale > 10.0)
                imageMatrix.set(savedMatrix);
        }
        
    }
    
    /** 初始化图片到目标位置 */
    private void centerImage()
    {
        moveToCenter(true, true);
    }
    
    /** 按屏幕尺寸平移图片使其居中，并重新应用当前旋转 */
    protected void moveToCenter(boolean withoutWidth, boolean withoutHeight)
    {
        // A true flag enables adjustment on that axis; a false flag leaves the axis untouched.
        float deltaX = 0;
        float deltaY = 0;
        Matrix copy = new Matrix();
        copy.set(imageMatrix);
        
        // Maps the full bitmap rectangle through the current matrix to get its on-screen bounds
        // before any rotation is added.
        RectF imageBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        copy.mapRect(imageBounds);
        
        float h, w;
        h = imageBounds.height();
        w = imageBounds.width();
        
        int dh = longSide;
        if (withoutHeight)
        {
            // If the image is shorter than longSide it is centred in the space left after the
            // status bar. If the top edge is below 0 it moves up to 0, and if the bottom is above
            // longSide it moves down to the view's bottom. For example, with h 1620, top 0 and
            // status 0, deltaY = 150.
            if (h < dh)
                deltaY += (dh - h - statusBarHeight) / 2 - imageBounds.top;
            else if (imageBounds.top > 0)
                deltaY -= imageBounds.top;
            else if (imageBounds.bottom < dh)
            {
                deltaY += imageView.getHeight() - imageBounds.bottom;
            }
        }
        if (withoutWidth)
        {
            
            int dw = shortSide;
            // An image narrower than shortSide is centred; one whose left edge has moved right is
            // pulled back to 0. For example, with w 1080 and left 0, nothing moves.
            if (w < dw)
                deltaX += (dw - w) / 2 - imageBounds.left;
            else if (imageBounds.left > 0)
                deltaX -= imageBounds.left;
            else if (imageBounds.right > dw)
            {
                // When the right edge overflows, the same centring formula is used, which places
                // an equal overflow on both sides.
                deltaX += (dw - w) / 2 - imageBounds.left;
            }
            
        }
        imageMatrix.postTranslate(deltaX, deltaY);
        
        // Rotation is added after the translation, about the view's centre, so a matrix rebuilt
        // from scale alone gets back its quarter turns.
        if (rotation % 4 != 0)
        {
            float degree = (rotation % 4) * -90, px = imageView.getWidth() / 2, py = imageView.getHeight() / 2;
            imageMatrix.postRotate(degree, px, py);
        }
        
    }
    
    @Override
    public void finish()
    {
        super.finish();
        // Replaces the default close animation with fade_in and fade_scale_out.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_scale_out);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.cancel_btn:
            finish();
            break;
        case R.id.ok_btn:
        {
            // A missing bitmap closes the screen without setting a result.
            if (bitmap == null)
            {
                ToastUtil.showTextToast("操作错误请重新选择图片");
                finish();
                return;
            }
            Intent data = new Intent();
            // Crops from the live window and stores the crop as JPEG bytes under the key
            // "key_btye".
            data.putExtra("key_btye", BitmapUtils.bitmapToJpegBytes(getCroppedBitmap()));
            this.setResult(RESULT_OK, data);
            finish();
        }
            break;
        case R.id.rotate_btn:
            // Both matrices turn together so a later drag from savedMatrix keeps the rotation.
            // imageMatrix turns about the view's centre and savedMatrix turns about the origin.
            rotateCount++;
            rotation = rotateCount % 4;
            imageMatrix.postRotate(-90, imageView.getWidth() / 2, imageView.getHeight() / 2);
            savedMatrix.postRotate(-90);
            imageView.setImageMatrix(imageMatrix);
            break;
        }
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropimage);
        initViews();
        // Without "key_path" the screen closes before anything is decoded.
        if (!getIntent().hasExtra("key_path"))
        {
            finish();
            return;
        }
        imagePath = getIntent().getStringExtra("key_path");
        mediaId = getIntent().getLongExtra("key_media_id", 0);
        if (!TextUtils.isEmpty(imagePath))
        {
            // The decoder receives both the content URI built from mediaId and the file path.
            bitmap = BitmapUtils
                    .decodeSampledFromUri(this,
                            ContentUris
                                    .withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId),
                            imagePath);
            if (bitmap != null)
            {
                imageView.setDrawingCacheEnabled(false);
                imageView.setImageBitmap(bitmap);
                imageBounds = imageView.getDrawable().getBounds();
                
                // Scaling must come before centring, because moveToCenter measures the scaled
                // bounds.
                fitImageToScreen();
                centerImage();
                imageView.setImageMatrix(imageMatrix);
            } else
            {
                ToastUtil.showTextToast("操作错误请重新选择图片");
                finish();
            }
        } else
        {
            finish();
        }
    }
    
    @Override
    protected void onDestroy()
    {
        // Recycles the bitmap held in the field and clears the reference before the base class
        // tears down.
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        ImageView view = (ImageView) v;
        // ACTION_MASK removes the pointer index, so second-finger down and up events match the
        // cases below.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            // Each move rebuilds imageMatrix from this snapshot plus the total offset, so the
            // offsets do not add up twice.
            savedMatrix.set(imageMatrix);
            startPoint.set(event.getX(), event.getY());
            if (isPointInImage(event.getX(), event.getY()))
                touchMode = 1;
            else
                touchMode = 0;
            // 选择为单指选择（开始移动）
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            // Zoom starts only if the fingers are more than 10 px apart and the first pointer lies
            // on the image; otherwise the current mode stays.
            boolean isDrag = isPointInImage(event.getX(), event.getY());
            if (oldDist > 10.0f && isDrag)
            {
                savedMatrix.set(imageMatrix);
                calcMidPoint(midPoint, event);
                touchMode = 2;
            }
            break;
        case MotionEvent.ACTION_UP:
        // Lifting any finger ends the gesture; a finger still down does nothing until a new
        // ACTION_DOWN.
        case MotionEvent.ACTION_POINTER_UP:
            touchMode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            if (touchMode == 1)
            {
                imageMatrix.set(savedMatrix);
                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                
            } else if (touchMode == 2)
            {
                float newDist = spacing(event);
                if (newDist > 10.0f)
                {
                    imageMatrix.set(savedMatrix);
                    // For example, an oldDist of 200 and a newDist of 300 give a scale of 1.5
                    // about the starting midpoint.
                    float tScale = newDist / oldDist;
                    imageMatrix.postScale(tScale, tScale, midPoint.x, midPoint.y);
                }
            }
            break;
        
        }
        view.setImageMatrix(imageMatrix);
        
        limitZoom();
        // Returning true consumes the event, so the view keeps receiving the rest of the gesture.
        return true;
    }
    
}
