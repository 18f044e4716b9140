/*
 * Captures a photo with the system camera, finds its file path and EXIF rotation, and turns an
 * image Uri into downsampled, upright JPEG bytes. openCameraWithPermission requests the camera
 * permission and, on success, calls startCamera. startCamera creates a MediaStore entry and stores
 * its Uri in the static imageUri, which getImagePath falls back to when the result Intent carries
 * none. compressImageToBytes reads bounds, picks a sample size through calculateSampleSize,
 * decodes, rotates with getImageRotation and rotateBitmap, and records the final size in the
 * static imageWidth and imageHeight. The static fields are shared by all callers, so only one
 * capture and one compression result are held at a time.
 */
package cn.albevex.cityquan.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import kotlin.jvm.functions.Function0;
import cn.albevex.app.power.helper.RequestPermissionHelperKt;
import com.tbruyelle.rxpermissions2.RxPermissions;
import kotlin.Unit;
import factory.FeedbackEntryFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ImageRotationUtils {

	/**
	 * Width and height of the last bitmap produced by compressImageToBytes; both stay 0 until a
	 * compression succeeds.
	 */
	public static int imageWidth = 0;
	public static int imageHeight = 0;
	/**
	 * Uri of the MediaStore entry created by the latest startCamera call, used by getImagePath
	 * when the result has no data Uri.
	 */
	public static Uri imageUri;

	public static void startCamera(Activity activity) {
		Intent intent = new Intent();

		intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

		intent.addCategory(Intent.CATEGORY_DEFAULT);

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String time = formatter.format(new Date());

		ContentValues values = new ContentValues();

		values.put(MediaStore.Images.Media.TITLE, time);

		// The camera app writes the photo into this new MediaStore row through EXTRA_OUTPUT. The
		// row is titled with the current time, to the second.
		imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				values);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		// The caller's onActivityResult must check request code 2000 to pick up this result.
		activity.startActivityForResult(intent, 2000);
	}

	public static void openCameraWithPermission(final Activity activity, final boolean finishActivity){
		List feedbackEntries = new ArrayList<>();
		Object feedbackEntry = FeedbackEntryFactory.camera("用于发帖、发表评论、发消息、扫码");
		feedbackEntries.add(feedbackEntry);
		// requestPermissionList runs the Function0 when the camera permission is granted and the
		// lambda otherwise. The Kotlin Unit return types are satisfied by returning null.
		RequestPermissionHelperKt.requestPermissionList(
				activity,
				new RxPermissions(activity),
				feedbackEntries,
				new Function0<Unit>() {
					@Override
					public Unit invoke() {
						startCamera(activity);
						return null;
					}
				},
				isGranted->showPermissionDeniedTip(finishActivity, activity, isGranted)
		);
	}

	private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;
		// A value of -1 in either limit means no limit. lowerBound is the smallest factor that
		// keeps w*h under maxNumOfPixels, and upperBound is the largest that keeps both sides at
		// least minSideLength. Example: 4000 x 3000 with 800000 pixels gives ceil(sqrt(15)) = 4;
		// with no side limit upperBound is 128, so 4 is returned.
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	public static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

		int roundedSize;
		// Factors up to 8 round up to a power of two (3 gives 4, 5 gives 8); larger ones round up
		// to a multiple of 8 (11 gives 16).
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}

		return roundedSize;
	}

	// 获得图片旋转角度
	public static int getImageRotation(Context context, String imgPath, Uri uri) {
		ExifInterface exifInterface = null;
		try {
			InputStream inputStream = context.getContentResolver().openInputStream(uri);
			if(inputStream!=null){
				try {
					// The InputStream constructor of ExifInterface exists only from API 24. Older
					// versions read from imgPath instead, so there imgPath must be a readable
					// file.
					if (Build.VERSION.SDK_INT >= 24) {
						exifInterface = new ExifInterface(inputStream);
					} else {
						exifInterface = new ExifInterface(imgPath);
					}
				} finally {
					inputStream.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(exifInterface == null){
			return 0;
		}

        int digree = 0;
        int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations map to degrees; normal, flipped, transposed or missing
        // orientations give 0.
        switch (ori) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                digree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                digree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                digree = 270;
                break;
        }
        return digree;
    }

	// 获得原图地址
	public static String getImagePath(Context context,Intent data) {
		String imgUrl = null;
		Uri uri = null;
		// A data Uri in the result takes precedence; otherwise the Uri saved by startCamera is
		// used.
		if (data != null && data.getData() != null) {
			uri = data.getData();
		} else {
			uri = imageUri;
		}

		if (uri == null) {
			return null;
		}

		String scheme = uri.getScheme();
		if (scheme == null) {
			imgUrl = uri.getPath();
		} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			imgUrl = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                // For content Uris the path is read from the DATA column of the first row; no row
                // or no such column leaves the result null. Schemes other than file and content
                // also give null.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                if (null != cursor) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                        if (index > -1) {
                            imgUrl = cursor.getString(index);
                        }
                    }
                    cursor.close();
                }
		}

		return imgUrl;
	}

	/**
	 * The isGranted argument is not read. Every call shows the denial toast and, when
	 * finishActivity is set, closes the activity.
	 */
	private static Unit showPermissionDeniedTip(boolean finishActivity, Activity activity, Boolean isGranted) {

		ToastUtil.showTextToast("拍照需要开启手机权限哦~");

		if(finishActivity){
			activity.finish();
		}

		return null;
	}

	public static Bitmap rotateBitmap(Bitmap bm, int rotation) {
		Bitmap bmResult = null;
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		try {
			// On OutOfMemoryError the original bitmap is returned unrotated. createBitmap may hand
			// back the same object, so the input is recycled only when a new bitmap was made, and
			// callers must stop using bm afterwards.
			bmResult = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		} catch (OutOfMemoryError e) {

		}

		if (null == bmResult) {
			bmResult = bm;
		}

		if (bm != bmResult) {
			bm.recycle();
		}

		return bmResult;
	}

	public static byte[] compressImageToBytes(Context context, String imgPath, Uri uri) {
		// 读取原图大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass decodes only the dimensions, which calculateSampleSize needs. The stream
        // is then reopened for the real decode because the first one has been consumed.
        options.inJustDecodeBounds = true;
        byte[] data = new byte[0];
        
        try {
        	InputStream boundsStream = context.getContentResolver().openInputStream(uri);
        	BitmapFactory.decodeStream(boundsStream, null, options);
        	if (boundsStream != null) {
        		boundsStream.close();
        	}
        	// Targets about 800000 pixels, with no minimum side length.
        	options.inSampleSize = ImageRotationUtils.calculateSampleSize(options, -1, 800000);
        	options.inJustDecodeBounds = false;
        	Bitmap bitmap = null;
			InputStream decodeStream = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(decodeStream, null, options);
			if (decodeStream != null) {
				decodeStream.close();
			}

			int rotation = ImageRotationUtils.getImageRotation(context, imgPath, uri);

			if (0 != rotation && null != bitmap) bitmap = ImageRotationUtils.rotateBitmap(bitmap, rotation);

			// A failed decode returns null, while an IOException thrown along the way returns the
			// initial empty array.
			if (null == bitmap) {
				return null;
			}

			imageWidth = bitmap.getWidth();
			imageHeight = bitmap.getHeight();
        	ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Encodes as JPEG at quality 95; the bitmap is recycled once its bytes are copied out.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
			data = bos.toByteArray();
			bos.close();
			if(!bitmap.isRecycled()){
				bitmap.recycle();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return  data;
	}
}
