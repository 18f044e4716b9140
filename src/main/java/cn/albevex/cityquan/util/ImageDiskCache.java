/*
 * Keeps compressed bitmaps as cache_-prefixed files in one directory and tracks them in an
 * access-ordered in-memory index from key to path. putBitmap writes a JPEG and records its size.
 * It then evicts the least recently used files while the entry count or total byte size is over
 * its limit. getBitmap decodes from an indexed path, or adopts a matching file already on disk.
 * The public methods that touch the index lock the synchronized map itself, so the index, counters
 * and files change together.
 */
package cn.albevex.cityquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * 类描述 图像磁盘缓存辅助类
 */
public class ImageDiskCache {
	/**
	 * 只匹配以cache_开头的缓存文件
	 */
	private final static FilenameFilter cacheFileFilter = new FilenameFilter() {
		@Override
		public boolean accept(File dir, String filename) {
			// clearCacheFiles deletes only files this filter accepts, so other files in the
			// directory survive clear().
			if (filename.startsWith("cache_")) {
				return true;
			}
			return false;
		}
	};

	/**
	 * 清除缓存文件
	 * 
	 * @param cacheDir
	 *            缓存目录
	 */
	private static void clearCacheFiles(File cacheDir) {
		File[] files = cacheDir.listFiles(cacheFileFilter);
		// listFiles returns null when the directory is missing or cannot be listed.
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			files[i].delete();
		}
	}

	/**
	 * 根据key生成缓存文件的完整路径，编码失败时返回null
	 */
	public static String buildCachePath(File cacheDir, String key) {
		String path = null;
		try {
			// Asterisks are stripped before URL encoding, so "a*b c" becomes the name
			// "cache_ab+c". Keys that differ only by asterisks share one file.
			path = cacheDir.getAbsolutePath() + File.separator + "cache_" + URLEncoder.encode(key.replace("*", ""), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// ignore
		}
		return path;
	}

	// key到缓存文件完整路径的映射，按访问顺序排列
	private final Map<String, String> memoryCache = Collections.synchronizedMap(new LinkedHashMap<String, String>(32, 0.75f, true));
	// 缓存目录
	private final File cacheDir;

	/**
	 * 内存中存储文件数据项的最大条目数
	 */
	private final int maxEntries = 64;
	/**
	 * Buffer size for the compression output stream.
	 */
	private final int bufferSize = 0x1000; // 4kb

	private int entryCount = 0; // 内存中存储文件数据项的总数
	/**
	 * Bytes of indexed files: added in recordEntry and subtracted on eviction. Files on disk that
	 * were never indexed are not counted.
	 */
	private int totalSize = 0;
	/**
	 * Overwritten by the constructor with the value given to create.
	 */
	private long maxSize = 5 * 1024 * 1024;

	private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
	/**
	 * Every write is a JPEG at quality 70, so images are lossy and carry no alpha.
	 */
	private int quality = 70;

	/**
	 * 得到cacheDir路径(/data/data/<application package>/cache)中对应的文件
	 */
	public static File getCacheFile(Context context, String fileName) {
		File cacheDir = context.getCacheDir();
		return new File(cacheDir.getPath() + File.separator + fileName);
	}

	/**
	 * 新建缓存目录，目录不可写时返回null
	 */
	public static ImageDiskCache create(Context context, File dir, long maxSize) {
		if (!dir.exists()) {
			// mkdir creates only the last path element; if the parent is missing, dir stays absent
			// and create returns null.
			dir.mkdir();
		}

		if (dir.isDirectory() && dir.canWrite()) {
			return new ImageDiskCache(dir, maxSize);
		}
		return null;
	}

	private ImageDiskCache(File cacheDir, long maxSize) {
		this.cacheDir = cacheDir;
		this.maxSize = maxSize;
	}

	/**
	 * 添加记录
	 */
	private void recordEntry(String key, String fullFilePath) {
		memoryCache.put(key, fullFilePath);
		// length is the size of current entry
		long length = new File(fullFilePath).length();
		// entryCount mirrors the map size instead of being incremented.
		entryCount = memoryCache.size();
		totalSize += length;
	}

	/**
	 * 压缩bitmap到文件
	 */
	private boolean compressToFile(Bitmap bitmap, String fullFilePath) throws IOException, FileNotFoundException {
		OutputStream os = null;
		boolean success = false;
		try {
			os = new BufferedOutputStream(new FileOutputStream(fullFilePath), bufferSize);
			// The stream is closed even when compress throws, and an IOException reaches
			// putBitmap, which then records nothing.
			success = bitmap.compress(compressFormat, quality, os);
		} finally {
			if (os != null) {
				os.close();
			}
		}

		return success;
	}

	public void clear() {
		// Holding the map's own lock makes this atomic with getBitmap and putBitmap, which lock
		// the same object.
		synchronized (memoryCache) {
			clearCacheFiles(cacheDir);
			memoryCache.clear();
			entryCount = 0;
			totalSize = 0;
		}
	}

	/**
	 * 从缓存目录获取图片
	 */
	public Bitmap getBitmap(String key) {
		synchronized (memoryCache) {
			String path;
			try {
				path = memoryCache.get(key);
				if (path == null) {
					path = buildCachePath(cacheDir, key);
					// A file left from an earlier run with no index entry is adopted here and
					// counted into totalSize.
					if (new File(path).exists()) {
						recordEntry(key, path);
						return BitmapFactory.decodeFile(path);
					}
				} else {
					// decodeFile returns null for an undecodable file, and an OutOfMemoryError
					// from either decode also ends in null.
					return BitmapFactory.decodeFile(path);
				}
			} catch (OutOfMemoryError e) {
				// 内存不足时返回null
			}

		}
		return null;
	}

	public void putBitmap(String key, Bitmap bitmap) {
		synchronized (memoryCache) {
			String path = memoryCache.get(key);
			// An indexed key is never rewritten; the first bitmap stored under a key stays.
			if (path == null) {
				try {
					path = buildCachePath(cacheDir, key);
					if (compressToFile(bitmap, path)) {
						recordEntry(key, path);
						// Eviction runs only after a successful write.
						trimToSize();
					}
				} catch (IOException e) {
					// 写入失败时不缓存
				}
			}
		}
	}

	/**
	 * 如果条目数或文件总大小超过限制，最多删除最前面的4个文件条目
	 */
	private void trimToSize() {
		// Removes at most four entries per call, so one put can leave the cache still above its
		// limits. The map's first entry is the least recently accessed because the LinkedHashMap
		// uses access order. Example: with 65 entries and a small total, the first pass removes
		// one, the next check sees 64 and the loop stops.
		for (int i = 0; i < 4; i++) {
			if (entryCount > maxEntries || totalSize > maxSize) {
				Map.Entry<String, String> toBeRemoved = memoryCache.entrySet().iterator().next();
				File f = new File(toBeRemoved.getValue());
				long length = f.length();
				memoryCache.remove(toBeRemoved.getKey());
				String fullFilePath = toBeRemoved.getValue();
				new File(fullFilePath).delete();

				entryCount = memoryCache.size();
				totalSize -= length;
			} else {
				break;
			}
		}
	}

}
