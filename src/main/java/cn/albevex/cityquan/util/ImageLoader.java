/*
 * Loads images into ImageViews through one shared instance that is created on the UI thread. Each
 * display call can show a placeholder, tags the view with the URL, and applies a memory-cache hit
 * at once. On a miss, the request goes onto a stack, and tasks are dispatched one at a time,
 * newest first, to a background decode thread. That thread checks the disk cache, decodes local
 * MediaStore images itself and hands HTTP URLs back to the UI thread for a Volley fetch. Results
 * return to the UI-thread handler, which applies a bitmap only if the view's tag still matches,
 * then starts the next task.
 */
package cn.albevex.cityquan.util;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyError;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Stack;

import app.filelog.IoUtils;
import cache.ImageCache;
import app.request.RequestManager;

public class ImageLoader {

	/**
	 * Pending requests, at most one per view because enqueue drops older ones; popped LIFO so the
	 * most recently requested image is decoded first.
	 */
	private Stack<ImageTask> taskStack;
	/**
	 * Tasks handed off for loading, in dispatch order; handleDecoded treats the head as the owner
	 * of each MSG_DECODED result, which holds because idle lets only one task be in flight.
	 */
	private Queue<ImageTask> runningTasks;
	/**
	 * True when no task is in flight; cleared by dispatchNext and set again only by UiHandler once
	 * a result or failure arrives, so a network fetch holds back every later task.
	 */
	private boolean idle;

	/**
	 * Created lazily on the first dispatch and bound to the image_loader background thread.
	 */
	private DecodeHandler handler;
	/**
	 * Built in the constructor, which getInstance reaches only on the main thread, so its messages
	 * run on the UI thread.
	 */
	private UiHandler resultHandler;

	private static ImageLoader instance;
	/**
	 * Replaced by every getInstance call, even one that then throws; decoding and fetching use
	 * whatever context was passed last.
	 */
	private static Context context;
	public ImageCache cache;
	
	
	private ImageLoader(Context context) {
		taskStack = new Stack<ImageTask>();
		idle = true;
		runningTasks = new LinkedList<ImageTask>();
		resultHandler = new UiHandler();
        cache = RequestManager.getInstance(context).getImageCache();
	}

	/**
	 * Must run on the main thread; the first call builds the instance with the given context's
	 * RequestManager cache, and later calls reuse it.
	 */
	public static ImageLoader getInstance(Context ctx) {
		context = ctx;
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new RuntimeException("Cannot instantiate outside UI thread.");
		}
		if (instance == null) {
			instance = new ImageLoader(context);
		}
		return instance;
	}

	public interface LoadCallback {

		/**
		 * 成功加载完后回调接口
		 */
		public void onLoadSuccess(Bitmap result, boolean immediate);

		/**
		 * 加载错误
		 */
		public void onErrorResponse();

		/**
		 * 开始下载, total 为总字节数
		 */
		public void onLoadStart(long total);

		/**
		 * 下载进度
		 */
		public void onProgress(int percent, long total);

		/**
		 * 下载完成
		 */
		public void onCacheHit(long total);
	}

	class ImageTask {
		ImageView view;
		String url;
		int placeholderRes;
		int width;
		int height;
		boolean asBackground;
		ScaleType scaleType;
		long imageId;
		LoadCallback callback;
		public int percent;
		public long bytes;

		ImageTask(ImageView view, String url, int placeholderRes, int width,
				int height, boolean asBackground, ScaleType scaleType,
				long imageId, LoadCallback callback) {
			this.view = view;
			this.url = url;
			this.placeholderRes = placeholderRes;
			this.width = width;
			this.height = height;
			this.asBackground = asBackground;
			this.scaleType = scaleType;
			this.imageId = imageId;
			this.callback = callback;
		}

	}

	/**
	 * HTTP URLs key by themselves, while other paths append the requested size so each size caches
	 * separately, e.g. a path with w 100 and h 200 becomes the path followed by 100200.
	 */
	private String makeCacheKey(String url, int w, int h) {
		if(StringUtils.isHttpUrl(url)){
			return url;
		}
		return url + w + h;
	}

	private void fetchFromNetwork(final ImageTask task) {
        // Volley reports no byte progress: a callback hears the start when the fetch is queued
        // and the end when the bitmap arrives.
        if (task.callback != null) {
            resultHandler.sendMessage(resultHandler.obtainMessage(UiHandler.MSG_DOWNLOAD_START, task));
        }
        // A maximum width and height of 0 ask Volley for the image at full size.
        com.android.volley.toolbox.ImageLoader.ImageContainer container =
        RequestManager.getInstance(context).getImageLoader().get(task.url, new com.android.volley.toolbox.ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            	Message message =
    					resultHandler.obtainMessage(UiHandler.MSG_FETCH_FAILED, task);
    			resultHandler.sendMessage(message);
            }

            @Override
            public void onResponse(
            		com.android.volley.toolbox.ImageLoader.ImageContainer response,
            		boolean isImmediate) {
            	Bitmap bmp = response.getBitmap();
            	// Volley may answer first with an empty container when nothing is cached; only a
            	// real bitmap counts as the result.
            	if(bmp==null){
            		return;
            	}
            	if (task.callback != null) {
            		resultHandler.sendMessage(resultHandler.obtainMessage(UiHandler.MSG_DOWNLOAD_COMPLETE, task));
            	}
            	// Kept under the image's own key too (stock Volley keys it with the size), as a decoded
            	// image is, so later displays and RequestManager.getBitmap(url) find it.
            	cache.putBitmap(makeCacheKey(task.url, task.width, task.height), bmp);
            	// Sent as MSG_DECODED so it finishes on the same path as a locally decoded image
            	// and frees the idle slot.
            	Message message =
    					resultHandler.obtainMessage(UiHandler.MSG_DECODED, bmp);
    			resultHandler.sendMessage(message);
            }
        }, 0, 0);
        
	}

	private void deliverBitmap(final Bitmap bitmap, final ImageTask task,
			boolean immediate) {
		// Only local images decoded later fade in; memory-cache hits and network images appear at
		// once.
		boolean fadeIn = (!immediate && !StringUtils.isHttpUrl(task.url));
		if (task.asBackground) {
			applyBitmapDrawable(task.view, bitmap, fadeIn);
		} else {
			applyBitmap(task.view, bitmap, fadeIn, task.scaleType);
		}
		if (task.callback != null) {
			task.callback.onLoadSuccess(bitmap, immediate);
		}
	}

	private void dispatchNext() {
		if (handler == null) {
			HandlerThread thread = new HandlerThread("image_loader");
			thread.start();
			handler = new DecodeHandler(thread.getLooper());
		}
		// Nothing is dispatched while another task is in flight.
		if (idle && taskStack.size() > 0) {
			ImageTask task = taskStack.pop();
			Message message = handler.obtainMessage(DecodeHandler.MSG_DECODE,
					task);
			handler.sendMessage(message);
			idle = false;
			runningTasks.add(task);
		}
	}

	@SuppressLint("NewApi") 
	private void applyBackground(ImageView view, Drawable d) {
		view.setBackground(d);
	}

	private void applyBitmap(ImageView view, Bitmap bitmap, boolean fadeIn,
			ScaleType scaleType) {
		// scaleType is the one saved before the placeholder switched to CENTER_INSIDE, so the
		// image gets back the view's own scale type; null leaves the current one.
		if (scaleType != null) {
			view.setScaleType(scaleType);
		}
		if (fadeIn) {
			BitmapDrawable drawable = new BitmapDrawable(view.getResources(),
					bitmap);
			int fadeInDuration = 300;
			// Cross-fades from a transparent layer to the bitmap over 300 ms.
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(0), drawable });
			td.setCrossFadeEnabled(true);
			view.setImageDrawable(td);
			td.startTransition(fadeInDuration);
		} else {
			view.setImageBitmap(bitmap);
		}
	}

	private void applyBitmapDrawable(ImageView view, Bitmap bitmap,
			boolean fadeIn) {
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(),
				bitmap);
		int fadeInDuration = 300;
		if (fadeIn) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] {
					new ColorDrawable(0), drawable });
			td.setCrossFadeEnabled(true);
			applyBackground(view, td);
			td.startTransition(fadeInDuration);
		} else {
			applyBackground(view, drawable);
		}
	}

	class DecodeHandler extends Handler {
		static final int MSG_DECODE = 1;

		public DecodeHandler(Looper looper) {
			super(looper);
		}

		/**
		 * Decodes the MediaStore image whose id is imageId in two passes: bounds first to pick a
		 * power-of-two sample size, then the pixels.
		 */
		private Bitmap decodeBitmap(ImageTask task) throws FileNotFoundException {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			options.inJustDecodeBounds = true;
			Uri uri = ContentUris.withAppendedId(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, task.imageId);
			InputStream input = context.getContentResolver()
					.openInputStream(uri);
			BitmapFactory.decodeStream(input, null, options);
			IoUtils.close(input);
			int h = options.outHeight;
			int w = options.outWidth;
			int inSampleSize = 1;
			int pixels = w * h;
			
			// With a target size, the limit is the pixel count of the image scaled to cover the
			// target: for 1000x500 and target 100x100, frac is 0.2, giving 20000. Without one, the
			// limit is 480000.
			int maxPixelCount;
			if (task.width != 0 && task.height != 0) {
				float frac = Math.max((float) task.width / w, (float) task.height / h);
				maxPixelCount = (int) ((frac * frac) * pixels);
			} else {
				maxPixelCount = 480000;
			}
			
			// Doubles the sample size until the sampled pixel count is at most twice the limit:
			// 12,000,000 pixels against 480000 stops at 4, since 480000*16*2 is 15,360,000.
			while(pixels > maxPixelCount * inSampleSize *inSampleSize * 2){
				inSampleSize *=2;
			}
			
			options.inSampleSize = inSampleSize;
			options.inJustDecodeBounds = false;
			input = context.getContentResolver()
					.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
			IoUtils.close(input);
			
			// After the full decode, outWidth and outHeight hold the sampled size. The crop keeps
			// the target's aspect ratio and shrinks toward it but never enlarges: 1000x500 with
			// target 200x200 gives 200x200, while 100x50 caps ratio at 1 and gives 50x50.
			if (task.width != 0 && task.height != 0) {
				float ratioX = (float) task.width / options.outWidth;
				float ratioY = (float) task.height / options.outHeight;
				float ratio = Math.max(ratioX, ratioY);
				if (ratio > 1) {
					ratio = 1;
				}
				int targetWidth = 1;
				int targetHeight = 1;
				if (ratioX > ratioY) {
					// resize height
					targetWidth = (int) (options.outWidth * ratio);
					targetHeight = task.height * targetWidth / task.width;
				} else {
					// resize width
					targetHeight = (int) (options.outHeight * ratio);
					targetWidth = task.width * targetHeight / task.height;
				}
				// extractThumbnail center-crops to that size and recycles the uncropped bitmap.
				bitmap = ThumbnailUtils.extractThumbnail(bitmap, targetWidth,
						targetHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			}
			
			// Rotates by whatever angle ImageRotationUtils reports for the URL and content URI; a
			// zero angle or a null bitmap skips this.
			int angle = ImageRotationUtils.getImageRotation(context, task.url, uri);
			if(angle != 0 && bitmap != null){
				bitmap = ImageRotationUtils.rotateBitmap(bitmap, angle);
			}
			return bitmap;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg == null) {
				return;
			}
			Bitmap bitmap = null;
			ImageTask task = null;
			if (msg.what == MSG_DECODE) {
				if (msg.obj != null && msg.obj instanceof ImageTask) {
					task = (ImageTask) msg.obj;
					// The disk cache is tried first, under the same key as the memory cache.
					ImageDiskCache diskCache = cache.diskCache;
					if(diskCache!=null){
						bitmap = diskCache.getBitmap(makeCacheKey(task.url, task.width, task.height));
					}
					if (bitmap == null) {
						String url = task.url;
						if (url == null) {
							return;
						}
						// The network fetch is started from the UI thread. Its result comes back
						// later as MSG_DECODED, so idle stays false until then.
						if (StringUtils.isHttpUrl(url)) {
							// fetch from network
							Message message =
									resultHandler.obtainMessage(UiHandler.MSG_FETCH, task);
							resultHandler.sendMessage(message);
							return;
						} else {
							try {
								bitmap = decodeBitmap(task);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
					// Fills the memory cache so the next display of this key is served
					// synchronously.
					if (bitmap != null) {
						String key = makeCacheKey(task.url, task.width, task.height);
						if (cache.getBitmap(key) == null) {
							cache.putBitmap(key, bitmap);
						}
					}
				}
				// A null bitmap, from a failed decode or a non-task message, reaches the UI
				// handler as an error for the running task.
				Message message =
						resultHandler.obtainMessage(UiHandler.MSG_DECODED, bitmap);
				resultHandler.sendMessage(message);
			}
		}

	}

	class UiHandler extends Handler {
		static final int MSG_DECODED = 2;
		static final int MSG_FETCH_FAILED = 3;
		static final int MSG_FETCH = 5;
		static final int MSG_DOWNLOAD_COMPLETE = 6;
		static final int MSG_DOWNLOAD_PROGRESS = 7;
		static final int MSG_DOWNLOAD_START = 8;

		/**
		 * Pairs the result with the head of runningTasks and applies it only if the view's tag
		 * still equals the task's URL. A view reused for another URL meanwhile keeps its newer
		 * request, and the stale bitmap is dropped, though it has already been cached.
		 */
		private void handleDecoded(Message msg) {
			ImageTask task = null;
			if (runningTasks.isEmpty()) {
				task = null;
			} else {
				task = runningTasks.remove();
			}

			if (task != null && task.view != null && task.view.getTag() != null
					&& task.url != null && msg.obj instanceof Bitmap) {
				if (task.url.equals(task.view.getTag())) {
					deliverBitmap((Bitmap) msg.obj, task, false);
				}
			}
			if (task != null && !(msg.obj instanceof Bitmap) && task.callback != null) {
				task.callback.onErrorResponse();
			}

		}

		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				ImageTask task = msg.obj instanceof ImageTask ? (ImageTask) msg.obj
						: null;
				switch (msg.what) {
				case MSG_DECODED:
					handleDecoded(msg);
					break;
				case MSG_FETCH_FAILED:
					// Drops the failed task so it is not taken as the owner of the next result.
					runningTasks.remove(task);
					if (task != null && task.callback != null) {
						task.callback.onErrorResponse();
					}
					break;
				case MSG_FETCH:
					if (task != null) {
						fetchFromNetwork(task);
						return;
					}
					break;
                // The download notifications return before the idle reset, because the fetch is
                // still the task in flight.
                case MSG_DOWNLOAD_COMPLETE:
                	if (task != null) {
	                    if (task.callback != null) {
	                        task.callback.onCacheHit(task.bytes);
	                    }
                    }
                return;
                case MSG_DOWNLOAD_PROGRESS:
                	if (task != null) {
	                    if (task.callback != null) {
	                        task.callback.onProgress(task.percent, task.bytes);
	                    }
                    }
                return;
                case MSG_DOWNLOAD_START:
                	if(task != null){
	                    if (task.callback != null) {
	                        task.callback.onLoadStart(task.bytes);
	                    }
                    }
                return;
				}
			}
			// Reached after a decoded result, a failure or an unknown message: the in-flight slot
			// is freed and the next pending task, if any, starts.
			idle = true;
			if (handler != null) {
				dispatchNext();
			}
		}

	}

	/**
	 * 加载图片
	 */
	public void display(ImageView imageView, String url, int defaultRes, int w, int h, long imageId) {
		displayWithOptions(imageView, url, defaultRes, w, h, false,
				imageId, null);
	}
	
	public void displayWithOptions(ImageView imageView, String url,
			int drawable, int w, int h, boolean asBackground, long imageId,
			LoadCallback callback) {
		if (imageView == null) {
			return;
		}
		// A view already tagged with this URL is showing or loading it, so the call is ignored.
		if(imageView.getTag()!=null&&imageView.getTag().toString().equals(url)) {
			return;
		}
		ScaleType oldScaleType = null;
		
		// A negative resource means no placeholder. For a foreground image, the view's scale type
		// is saved and CENTER_INSIDE is used for the placeholder; the saved type comes back when
		// the bitmap arrives.
		if (drawable >= 0) {
			if (!asBackground) {
				oldScaleType = imageView.getScaleType();
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
				imageView.setImageResource(drawable);
			} else {
				// An existing background is kept in place of the placeholder.
				if (imageView.getBackground() == null) {
					imageView.setBackgroundResource(drawable);
				}
				imageView.setImageDrawable(null);
			}
		}
		// Without a URL, only the placeholder is shown and the tag is left unchanged.
		if (url == null || url.equals("")) {
			return;
		}
		imageView.setTag(url);
		
		
		Bitmap immediate = cache.getBitmap(makeCacheKey(url, w, h));
		ImageTask task = new ImageTask(imageView, url, drawable, w, h,
				asBackground, oldScaleType, imageId, callback);
		// A memory-cache hit is applied at once, without a fade, and never enters the queue.
		if (immediate != null) {
			deliverBitmap(immediate, task, true);
			return;
		}
		enqueue(task);
	}

	/**
	 * 加载图片
	 */
	public void displayWithTimestamp(ImageView imageView, String url,
			int defaultRes, long timestamp) {
		
		
		// The timestamp is passed as the MediaStore image id and no target size is set, so local
		// decodes use the 480000 pixel limit.
		displayWithOptions(imageView, url, defaultRes, 0, 0, false, timestamp, null);
		
	}

	/**
	 * 加载图片
	 */
	public void displayWithCallback(ImageView imageView, String url,
			int defaultRes, LoadCallback loadCallback) {
		displayWithOptions(imageView, url, defaultRes, 0, 0, false, 0,
				loadCallback);
	}

	/**
	 * Removes pending tasks for the same view before pushing, so a reused view loads only its
	 * latest URL; a task already running for it is filtered later by the tag check.
	 */
	public void enqueue(ImageTask imageTask) {
		for (Iterator<ImageTask> i = taskStack.iterator(); i.hasNext();) {
			ImageTask task = i.next();
			if (task.view == imageTask.view) {
				i.remove();
			}
		}
		taskStack.push(imageTask);
		dispatchNext();
	}
}
