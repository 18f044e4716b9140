package cn.albevex.jssdk.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.ByteArrayInputStream;
import java.io.File;

public class ImageUtil {

    public interface LoadImageAndSaveInterface {
        /** imagePath is the saved file, null on failure. */
        void success(boolean success, String imagePath);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The public pictures folder, where saved images go. */
    private static File newImageFile(String suffix) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(dir, "IMG_" + System.currentTimeMillis() + suffix);
    }

    /**
     * Downloads the image at url and copies it into the pictures folder. The result comes on the
     * main thread.
     */
    public static void loadImageAndSaveToSD(Context context, String url, final LoadImageAndSaveInterface callback) {
        Glide.with(context).asFile().load(url).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(File resource, Transition<? super File> transition) {
                String name = resource.getName().toLowerCase();
                File target = newImageFile(name.endsWith(".gif") ? ".gif" : ".jpg");
                boolean ok = FileUtils.copyFile(resource.getAbsolutePath(), target.getAbsolutePath());
                callback.success(ok, ok ? target.getAbsolutePath() : null);
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                callback.success(false, null);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /** Writes the bytes as a .gif or .jpg file into the pictures folder. */
    public static void savePhotoToSDCardByte(byte[] bytes, boolean gif, LoadImageAndSaveInterface callback) {
        if (bytes == null || bytes.length == 0) {
            callback.success(false, null);
            return;
        }
        File target = newImageFile(gif ? ".gif" : ".jpg");
        boolean ok = FileUtils.writeFile(target, new ByteArrayInputStream(bytes), false);
        callback.success(ok, ok ? target.getAbsolutePath() : null);
    }
}
