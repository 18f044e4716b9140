/*
 * Static helpers that convert dp to pixels, encode bitmaps as PNG or JPEG bytes or files, place an
 * image in the app's external Downloads directory and the media store, pick decode sample sizes
 * and build thumbnails from image files. No mutable state is shared between them.
 * saveImageToGallery writes bitmap input through saveJpeg, and computeSampleSize rounds the raw
 * factor from calculateSampleSize. extractThumbnail decodes in two passes, bounds first and then
 * pixels, with the sample capped by MAX_ORIGIN_PIXELS.
 */
package cn.albevex.cityquan.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import cn.albevex.jssdk.util.FileUtils;

/**
 * @ClassName: BitmapCompressor
 * @Description: 图片压缩、缩略图生成等工具类
 */
public class BitmapCompressor {
	public static int dpToPx(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds a non-negative product to the nearest pixel, e.g.
		// 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dp*scale + 0.5f);
	}
	
	public static byte[] toPngBytes(Bitmap bitmap, boolean isNeedRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (isNeedRecycle) {
			// Recycling happens only after compress has written every byte into the stream, so the
			// returned array is unaffected.
			bitmap.recycle();
		}		
		byte[] result = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static byte[] toJpegBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
		
		return baos.toByteArray();
	}
	
	public static int getAvailableWidth(Activity activity, int marginDp) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = activity.getWindowManager();
		wm.getDefaultDisplay().getMetrics(dm);
		int pixelsHDiff = BitmapCompressor.dpToPx(activity, marginDp);
		// Full display width in pixels minus the margin converted from dp; a margin wider than the
		// screen yields a negative value.
		return dm.widthPixels - pixelsHDiff;
	}
	/**
	 * 保存位图到磁盘文件
	 * @param bitmap 位图
	 * @param imagePath 文件路径
	 */
	public static void saveJpeg(Bitmap bitmap, String imagePath) {
		BufferedOutputStream bos = null;
		try {
			File tmpf = new File(imagePath);
			bos = new BufferedOutputStream(new FileOutputStream(tmpf));
			// Any I/O failure is only printed, so the caller gets no signal and may be left with a
			// partial or empty file.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		    bos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns null when both file and image are null, or when the file cannot be moved. A non-null file is moved into the app's
	 * Downloads directory and keeps its own extension. Otherwise the image is written as JPEG. The
	 * name is the current millis plus the suffix.
	 */
	public static File saveImageToGallery(Context context, File file, Bitmap image) {
		if (file == null && image == null) {
			return null;
		}
		
		// Output goes to the app-specific external Downloads directory, created with mkdir if it
		// is absent.
		File appDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		// This default suffix is used for bitmap input or a source name without a dot; otherwise
		// the source suffix is kept with its dot, e.g. "a.png" gives ".png" and a final name of
		// the form "<millis>.png".
		String fileName = ".jpg";
		if (file != null) {
			int suffixIndex = file.getName().lastIndexOf(".");
			if (suffixIndex != -1) {
				fileName = file.getName().substring(suffixIndex);
			}
		}
		
		fileName = System.currentTimeMillis() + fileName;

		File imageFile = new File(appDir, fileName);
		
		if (file == null) {
			saveJpeg(image, imageFile.getAbsolutePath());
		} else if (!file.renameTo(imageFile)) {
			if (!FileUtils.copyFile(file.getAbsolutePath(), imageFile.getAbsolutePath())) {
				imageFile.delete();
				return null;
			}
			file.delete();
		}
		
		try {
	        // Registers the image with MediaStore under the new name; a FileNotFoundException is
	        // only logged, and the file is still returned.
	        MediaStore.Images.Media.insertImage(context.getContentResolver(), imageFile.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} 
		
        // Asks the media scanner to index the new file so gallery apps can list it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile));
        context.sendBroadcast(intent);

        return imageFile;
	}
	
	private static int calculateSampleSize(BitmapFactory.Options bfo, int thumbSize, int targetPixels) {
		double samplePixels = ( double ) bfo.outWidth * ( double ) bfo.outHeight;
		int sampleSize;
		// -1 disables the pixel budget; otherwise the factor is the ceiling of the square root of
		// actual over target pixels, e.g. 4000x3000 with a budget of 1,000,000 gives
		// ceil(sqrt(12)) = 4.
		if ( targetPixels == -1 ) {
			sampleSize = 1;
		} else {
			sampleSize = ( int ) Math.ceil(Math.sqrt( samplePixels / (double ) targetPixels)); 
		}
		
		// With thumbSize -1 the placeholder 128 is used only for the comparison below; otherwise
		// this is the smaller floored side ratio, e.g. 4000x3000 with thumbSize 500 gives min(8,
		// 6) = 6.
		int downSize = thumbSize == -1 ? 128 : ( int )Math.min(Math.floor( ( double ) bfo.outWidth / (double)thumbSize ), Math.floor((double) bfo.outHeight / (double)thumbSize));
		// Every branch returns at least sampleSize; the example above returns the side factor 6,
		// since it is not below 4.
		if (downSize < sampleSize) {
			return sampleSize;
		}
		// 如果输入的大小不变
		if ( targetPixels == -1 && thumbSize == -1 ) {
			return 1;
		} else if (thumbSize == -1){
			return sampleSize;
		} else {
			return downSize;
		}
	}
	
	private static final int MAX_ORIGIN_PIXELS = 2764800; // 1920 X 1440

	/**
	 * 计算采样率
	 * @param options 选项
	 * @param minSideLength 最小边长
	 * @param maxNumOfPixels 最大像素点数
	 * @return 最终计算得到的采样率
	 */
	public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
		int initialSize = calculateSampleSize(options, minSideLength, maxNumOfPixels);
		int roundedSize;
		// 8以内取2的幂，否则取8的倍数
		if (initialSize <= 8) {
			roundedSize = 1;
			// Doubles up to the next power of two, e.g. an initial 3 becomes 4 and 6 becomes 8.
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			// E.g. 12 becomes (12 + 7) / 8 * 8 = 16.
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}
	/**
     * 通过bitamp变换缩放法提取缩略图
     */
	public static Bitmap extractThumbnail(final String filePath, final int targetHeight, final int targetWidth, final boolean isLargerConsults) {
		// A null or empty path or a non-positive target size throws AssertionError rather than
		// returning null.
		if (!((filePath != null) && !filePath.equals("") && (targetHeight > 0) && (targetWidth > 0))) {
			throw new AssertionError();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		try {
			// 通过BITMAP变换的方式获取缩略图
			Bitmap bf = BitmapFactory.decodeFile(filePath, opts);
			if (bf != null) {
				bf.recycle();
			}
		   
		    Log.d("SDK_Sample.Util", "extractThumbNail: round=" + targetWidth + "x" + targetHeight + ", crop=" + isLargerConsults);
		    double beY = (double) opts.outHeight * 1.0 / (double)targetHeight;
		    double beX = (double) opts.outWidth * 1.0 / (double)targetWidth;
		    Log.d("SDK_Sample.Util", "extractThumbNail: extract beX = " + beX + ", beY = " + beY);
            // In crop mode the smaller ratio is used, so the decoded image still covers the
            // target; otherwise the larger one, so it fits inside. The ratio is truncated, and
            // values below 1 become 1.
            opts.inSampleSize = (int) (isLargerConsults ? (beY > beX ? beX : beY) : (beY < beX ? beX : beY));
		    if (opts.inSampleSize <= 1) {
            	opts.inSampleSize = 1;
            }
		    // Raises the sample until the pixel count divided by the sample is at most
		    // MAX_ORIGIN_PIXELS, e.g. 4000x3000 at sample 4 gives 3,000,000, so it moves to 5.
		    while(opts.outHeight * opts.outWidth / opts.inSampleSize > MAX_ORIGIN_PIXELS) {
                opts.inSampleSize++;
            }
        	int newHeight = targetHeight;
            int newWidth  = targetWidth;

            // One target side is kept and the other is derived from the source aspect ratio.
            // Example: 4000x3000 cropped to 400x400 gives beX 10, beY 7.5, sample 7 and a scaled
            // size of 533x400.
            if (isLargerConsults) {
            	if (beY > beX) {
                    newHeight = (int)((double)targetWidth * 1.0 * (double)opts.outHeight / (double)opts.outWidth);
            	} else {
                	newWidth = (int)((double)targetHeight * 1.0 * (double)opts.outWidth / (double)opts.outHeight);
            	}
        	} else {
                if (beY < beX) {
                    newHeight = (int)((double)targetWidth * 1.0 * (double)opts.outHeight / (double)opts.outWidth);
                } else {
                    newWidth = (int)((double)targetHeight * 1.0 * (double)opts.outWidth / (double)opts.outHeight);
                }
            }
            opts.inJustDecodeBounds = false;
            Log.i("SDK_Sample.Util", "bitmap required size=" + newWidth + "x" + newHeight + ", orig=" + opts.outWidth + "x" + opts.outHeight + ", sample=" + opts.inSampleSize);
            
            Bitmap bm = BitmapFactory.decodeFile(filePath, opts);
            if (bm == null) {
                Log.e("SDK_Sample.Util", "bitmap decode failed");
                return null;
            }
            Log.i("SDK_Sample.Util", "bitmap decoded size=" + bm.getWidth() + "x" + bm.getHeight());
            final Bitmap scale = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
            Bitmap result = bm;
            if (scale != null) {
            	result = scale;
            }
            
            if (isLargerConsults) {
            	// Centred crop: the example's 533x400 bitmap is cut from x = 133 >> 1 = 66, y = 0
            	// to 400x400.
            	final Bitmap cut = Bitmap.createBitmap(result, (result.getWidth() - targetWidth) >> 1, (result.getHeight() - targetHeight) >> 1, targetWidth, targetHeight);
            	if (cut != null) {
            		Log.i("SDK_Sample.Util", "bitmap croped size=" + cut.getWidth() + "x" + cut.getHeight());
            		result = cut;
            	}
            }
            
            // Intermediate bitmaps other than the returned one are recycled to free their memory
            // early.
            if(scale != null && scale != result) {
            	scale.recycle();
            }
            if(bm != result) {
            	bm.recycle();
            }
            
            return result;
		} catch (OutOfMemoryError e) {
		    Log.e("SDK_Sample.Util", "decode bitmap failed: " + e.getMessage());
		    return null;
		}
	}
}
