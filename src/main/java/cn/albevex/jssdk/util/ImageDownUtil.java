/*
 * Saves images requested as JSON and reports the outcome. saveImage parses the request, then
 * either downloads from a URL or decodes inline Base64, both through ImageUtil. The shared
 * completion path asks the media scanner to index the saved file and calls the request's
 * JavaScript callback in the stored web view with 1 or 0. The static saveImageToSD uses no
 * callback and shows a toast instead.
 */
package cn.albevex.jssdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import cn.albevex.jssdk.bean.ImageDownBean;

import com.google.gson.Gson;

import java.io.File;

public class ImageDownUtil {

    /**
     * Context and web view are kept for the asynchronous completion, which needs them after the
     * save finishes.
     */
    private Context context;
    private View mWebView;

    public ImageDownUtil(Context context, View webView) {
        this.mWebView = webView;
        this.context = context;
    }

    public static void saveImageToSD(final Context context, String imageUrl) {
        ImageUtil.loadImageAndSaveToSD(context, imageUrl, new ImageUtil.LoadImageAndSaveInterface() {

            @Override
            public void success(boolean success, String imagePath) {
                if (success) {
                    Toast.makeText(context, "已保存至相册", Toast.LENGTH_LONG).show();
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
                } else
                    Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void saveImage(String jsonString) {
        if (!StringUtil.isNull(jsonString)) {
            ImageDownBean imageBean = new Gson().fromJson(jsonString, ImageDownBean.class);
            if (imageBean != null && imageBean.getData() != null) {
                ImageDownBean.DataBean data = imageBean.getData();
                // Type "1" means data holds an image URL; any other type, including none, treats
                // data as Base64.
                if ("1".equals(data.getType())) {
                    saveImgToSD(data);
                } else {
                    saveImageByBase64(data);
                }
            }
        }
    }


    public void saveImageByBase64(final ImageDownBean.DataBean data){
        final String callBack = data.getCallback();
        byte[] bytes = null;
        boolean isGif = false;
        try {
            // A data URI such as "data:image/gif;base64,R0lG..." splits into the header, which is
            // checked for "gif", and the payload, which is decoded; without a comma, bytes stay
            // null.
            String[] base64String = data.getData().split(",");
            if (base64String.length>1){
                bytes = Base64.decode(base64String[1], Base64.DEFAULT);
                if (base64String[0]!=null&&base64String[0].toLowerCase().contains("gif")){
                    isGif = true;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        ImageUtil.savePhotoToSDCardByte(bytes, isGif, new ImageUtil.LoadImageAndSaveInterface() {
            @Override
            public void success(boolean success, String imagePath) {
                downSuccess(success,callBack,imagePath);
            }
        });
    }

    private void downSuccess(boolean success,String callBack,String imagePath){
        if (success) {
            if (imagePath != null)
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(imagePath))));
            // For callback "done" this runs done(1) in the page; the failure branch runs done(0).
            WebUtil.load(mWebView, callBack+"(1)");
        } else {
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            WebUtil.load(mWebView, callBack+"(0)");
        }
    }

    public void saveImgToSD(final ImageDownBean.DataBean data) {
        final String callBack = data.getCallback();
        ImageUtil.loadImageAndSaveToSD(context, data.getData(), new ImageUtil.LoadImageAndSaveInterface() {

            @Override
            public void success(boolean success, String imagePath) {
                downSuccess(success,callBack,imagePath);
            }
        });

    }
}
