package cn.albevex.cityquan.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Between a picture's media-store uri, its media id and its file path.
 */
public class MediaIdUtil {

	private MediaIdUtil() {
	}

	/**
	 * The media-store id of a picture: the id at the end of a media-store uri, or the id of the
	 * media-store row whose file is the uri's path. 0 when it is not in the media store.
	 */
	public static long getMediaId(Context context, Uri uri) {
		if (uri == null) {
			return 0;
		}
		if ("content".equals(uri.getScheme()) && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
			try {
				return ContentUris.parseId(uri);
			} catch (RuntimeException e) {
				// not an item uri: looked up below
			}
		}
		String path = getPathFromUri(context, uri);
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?",
					new String[]{path}, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(0);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * The file path of a picture: the path of a file uri, the file of a content uri as the
	 * provider reports it, or a plain path given as a uri. "" when it cannot be found.
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		String scheme = uri.getScheme();
		if (scheme == null || "file".equals(scheme)) {
			return uri.getPath() == null ? "" : uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA},
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				return path == null ? "" : path;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}
}
