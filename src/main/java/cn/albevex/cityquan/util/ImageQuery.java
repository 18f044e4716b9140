/*
 * Reads JPEG and PNG entries from the external MediaStore image table, newest-modified first, into
 * an ImageBean that holds one item per row and the set of bucket names seen. queryImagesAsync runs
 * the same query on a new thread and posts the result, which may be null, as the obj of a message
 * from the given handler. groupImagesByBucket builds on the query to key image lists by bucket,
 * plus one key for every image.
 */
package cn.albevex.cityquan.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.albevex.cityquan.bean.ImageBean;
import cn.albevex.cityquan.bean.ImageBean.ImageBeanItem;

import com.lorvotia.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * @ClassName: ImageQuery
 * @Description: 图库查询工具类
 */
public class ImageQuery {
    /**
     * 获得所有的图片
     */
    public static ImageBean queryImages(Context mContext) {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = mContext.getContentResolver();
        // 只查询jpg、jpeg和png的图片，按修改时间降序排列
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[]{"image/jpg", "image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED + " desc");
        // A null cursor means the query could not run; the user gets a toast and the caller gets
        // null.
        if (mCursor == null) {
            ToastUtil.showStringResToast(R.string.get_photo_error);
            return null;
        }

        List<ImageBeanItem> list = new ArrayList<>();
        Set<String> bucket_set = new HashSet<>();
        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            String bucket_name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String thumb_path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.MINI_THUMB_MAGIC));
            long id = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            // The content URI is built from the row id, so each item carries both a file path and
            // a content address.
            String uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString();

            ImageBeanItem bean = new ImageBeanItem();
            bean.setBucket_name(bucket_name);
            bean.setThumb_magic(thumb_path);
            bean.setPath(path);
            bean.setId(id);
            bean.setUri(uri);
            // The set keeps each bucket name once, which gives one grouping pass per album later.
            bucket_set.add(bucket_name);
            list.add(bean);
        }
        mCursor.close();

        ImageBean data = new ImageBean();
        data.setBucket_set(bucket_set);
        data.setList(list);
        return data;
    }

    public static void queryImagesAsync(final Context mContext, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                // The query runs on this worker thread, and the handler delivers the message on
                // its own looper thread.
                msg.obj = ImageQuery.queryImages(mContext);
                handler.sendMessage(msg);
            }
        }).start();
    }

    public static Map<String, List<ImageBeanItem>> groupImagesByBucket(Context mContext) {
        ImageBean bean = queryImages(mContext);
        if (bean == null) {
            // A failed query yields an empty map rather than null.
            return new HashMap<>();
        }
        List<ImageBeanItem> list = bean.getList();
        Set<String> bucket_set = bean.getBucket_set();
        Map<String, List<ImageBeanItem>> map = new HashMap<>();
        // The full list goes under the localized all-photos title; a bucket with that exact name
        // replaces it, because put overwrites the key.
        map.put(mContext.getString(R.string.all_photos), list);
        for (String title : bucket_set) {
            List<ImageBeanItem> bucketList = new ArrayList<>();
            for (ImageBeanItem tmpBean : list) {
                // Each bucket rescans the whole list, so the cost is buckets times images; a null
                // or empty bucket name still gets a key, but with an empty list.
                if (!TextUtils.isEmpty(title) && title.equals(tmpBean.getBucket_name())) {
                    bucketList.add(tmpBean);
                }
            }
            map.put(title, bucketList);
        }
        return map;
    }
}
