/*
 * Decodes images from content URIs into Bitmaps, optionally downsampled and turned upright by
 * orientation, and crops or JPEG-encodes Bitmaps already in memory. Each decode method reopens the
 * URI's stream for every pass: a bounds-only pass reads the size, then a full decode reads the
 * pixels. Most failures are caught and reported as a null result (or, in decodeSampledFromUri,
 * whatever bitmap was reached); decodeUri catches only FileNotFoundException.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import app.filelog.IoUtils;

public class BitmapUtils {

    // clip the largest square from image center.
    // return null if source is null or scaling fails
    // maxSize must > 0
    public static Bitmap scaleAndCropCenter(Bitmap source, int maxSize){
        if(source == null || maxSize <= 0) return null;
        int newWidth;
        int newHeight;
        int oriWidth = source.getWidth();
        int oriHeight = source.getHeight();
        int maxEdge = Math.max(oriWidth, oriHeight);
        int minEdge = Math.min(oriWidth, oriHeight);
        // Scales the short edge to maxSize and the long edge in proportion, with integer
        // truncation. Example: 400x300 with maxSize 100 gives 400*100/300 = 133, so the scaled
        // size is 133x100.
        int newMaxEdge = maxEdge * maxSize / minEdge;

        // A square source takes the else branch, where both edges become maxSize.
        if(oriWidth > oriHeight ){
            newWidth = newMaxEdge;
            newHeight = maxSize;
        }else{
            newHeight = newMaxEdge;
            newWidth = maxSize;
        }

        try {
            Bitmap result = Bitmap.createScaledBitmap(source, newWidth, newHeight, true);

            // Centres the crop on the long edge. In the 133x100 example, startX = (133-100)/2 = 16
            // and startY = 0, so the 100x100 square starts at x = 16.
            int startX = (newWidth - maxSize) / 2;
            int startY = (newHeight - maxSize) / 2;
            Bitmap result2 = Bitmap.createBitmap(result, startX, startY, maxSize, maxSize);
            // createScaledBitmap can return the source itself, and createBitmap can return its
            // input unchanged, so only a distinct intermediate is recycled and the caller's source
            // is left intact.
            if (result != source && result != result2) result.recycle();
            return result2;
        }catch(Exception e) {
        	
        }
        return null;
    }

    public static byte[] bitmapToJpegBytes(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes the whole image into memory as JPEG at quality 80; a null bitmap throws
        // NullPointerException here.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }
    public static Bitmap decodeUri(Context context, Uri uri) {
    	InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			// decodeStream returns null for data it cannot decode. Only FileNotFoundException is
			// caught, so other exceptions reach the caller after the finally block closes the
			// stream.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			IoUtils.close(is);
		}
		return null;
    }
    /**
     * 按采样率解码图片，并按拍摄方向旋转
     */
    public static Bitmap decodeSampledFromUri(Context context, Uri uri, String fileUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight, without allocating pixels.
        options.inJustDecodeBounds = true;

		Bitmap bitmap = null;
		try {

			InputStream is = context.getContentResolver().openInputStream(uri);

			BitmapFactory.decodeStream(is, null, options);
			is.close();

			// The sample size is derived from the bounds just measured. The first stream has been
			// consumed, so a second one is opened for the real decode.
			options.inSampleSize = BitmapCompressor.computeSampleSize(options, -1, 230400);

			options.inJustDecodeBounds = false;
			InputStream is2 = context.getContentResolver().openInputStream(uri);

			bitmap = BitmapFactory.decodeStream(is2, null, options);
			is2.close();

			// When rotation throws, the catch below leaves bitmap as the unrotated decode. Any
			// earlier failure leaves it null.
			int rotationAngle = ImageRotationUtils.getImageRotation(context, fileUrl, uri);
			if (rotationAngle != 0) {
				bitmap = ImageRotationUtils.rotateBitmap(bitmap, rotationAngle);
			}
		} catch (Exception e) {
			e.printStackTrace();
        }

        return bitmap;
    }

    public static Bitmap decodeWithExifRotation(Context context, Uri uri, int maxSize) {
        InputStream is = null;
        // EXIF values other than the three rotations (normal, flips, transpose) match no case and
        // keep this at 0.
        int orientation = 0; // 0=不旋转

        try {
            // 第一步：读取EXIF获取旋转角度
            is = context.getContentResolver().openInputStream(uri);
            ExifInterface exifInterface = new ExifInterface(is);
            int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            is.close();

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
            }

            // 第二步：计算缩放比例
            is = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            is.close();

            int width = options.outWidth;
            int height = options.outHeight;
            int inSampleSize = 1;
            if (width > maxSize || height > maxSize) {
                // Uses the larger ratio so both edges fit. Example: 4000x3000 with maxSize 1000
                // gives max(4, 3) = 4, so the decode is 1000x750. The decoder may round the sample
                // size down to a power of two, which can leave the result larger than maxSize. A
                // maxSize of 0 divides by zero and ends in the catch with null.
                inSampleSize = Math.max(1, Math.max(width / maxSize, height / maxSize));
            }

            // 第三步：读取Bitmap并旋转
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            is = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            is.close();

            if (orientation != 0 && bitmap != null) {
                Matrix m = new Matrix();
                m.postRotate(orientation);
                // With a non-zero rotation the matrix is not identity, so a new bitmap is built.
                // The decoded one is then recycled.
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                bitmap.recycle();
                return rotated;
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Covers paths where an exception skipped an explicit close. A repeated close on an
            // already-closed stream is absorbed by the catch.
            if (is != null) try { is.close(); } catch (Exception ignored) {}
        }
    }
}
