/*
 * Exposes this object to page JavaScript under NAME, registered in the constructor on either a
 * platform WebView or a com.tencent.smtt.sdk WebView. Most calls parse their JSON with Gson or
 * DataGsonUtil and post the listener call to the handler. The right navigation buttons and share
 * requests are handed straight to their util objects, which setBaseListener wires to the same
 * listener. Picture picking is a two-step exchange: selectPhoto stores the page's callback name,
 * and formSelectPhoto answers it from the host's activity result by loading a script. Requests
 * that arrive before setBaseListener, or before addBottonView for the bottom button, are dropped
 * by null checks.
 */
package cn.albevex.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.jssdk.bean.ButtonInfor;
import cn.albevex.jssdk.bean.GoBackCallBackBean;
import cn.albevex.jssdk.bean.OpenNewWebInforModel;
import cn.albevex.jssdk.bean.WebLoginMethodBean;
import cn.albevex.jssdk.listener.BaseListener;
import cn.albevex.jssdk.util.DataGsonUtil;
import cn.albevex.jssdk.util.IOUtils;
import cn.albevex.jssdk.util.ImageDownUtil;
import cn.albevex.jssdk.util.WebUtil;
import cn.albevex.jssdk.util.WebViewRightButtonUtil;
import cn.albevex.jssdk.util.WebViewShareButtonUtil;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The page's screen controls, exposed to it as window.WebViewBaseInterface: close, back and the
 * answer to a back request, new windows, navigation and bottom buttons, share, login, pull to
 * refresh, installed apps, saving and picking pictures. Each request is handed to the screen's
 * BaseListener on the screen's handler, since bridge calls arrive on a background thread.
 */
public class WebViewBaseInterface {

    /**
     * Also written into the fallback script of loadJsPopPreviousStep, so the page-side name and
     * that script must match.
     */
    public static final String NAME = "WebViewBaseInterface";
    /** Request code of the picture chooser started by selectPhoto. */
    public static final int REQUEST_SELECT_PHOTO = 1001;

    private final Activity activity;
    private final Handler handler;
    private final View webView;
    private final RxPermissions permissionRequest;
    private final WebViewRightButtonUtil rightButtonUtil;
    private final WebViewShareButtonUtil shareButtonUtil;
    private final ImageDownUtil imageDownUtil;
    /**
     * Null until setBaseListener; every posted request checks it and silently does nothing while
     * it is null.
     */
    private BaseListener baseListener;
    /**
     * Null until addBottonView, in which case navBottomButtonInfo ignores the page.
     */
    private ImageView bottomButton;
    /**
     * The page function named by the latest selectPhoto, cleared once it is answered; a second
     * selectPhoto before the result arrives replaces it.
     */
    private String selectPhotoCallback;

    /**
     * Registers the bridge at construction so that the page can call it as soon as it loads; a
     * view of neither WebView type gets no bridge.
     */
    public WebViewBaseInterface(Activity activity, Handler handler, View webView, RxPermissions permissionRequest) {
        this.activity = activity;
        this.handler = handler;
        this.webView = webView;
        this.permissionRequest = permissionRequest;
        this.rightButtonUtil = new WebViewRightButtonUtil(activity);
        this.shareButtonUtil = new WebViewShareButtonUtil();
        this.imageDownUtil = new ImageDownUtil(activity, webView);
        if (webView instanceof WebView) {
            ((WebView) webView).addJavascriptInterface(this, NAME);
        } else if (webView instanceof com.tencent.smtt.sdk.WebView) {
            ((com.tencent.smtt.sdk.WebView) webView).addJavascriptInterface(this, NAME);
        }
    }

    /**
     * Passes the same listener to both utils, so right-button and share requests reach it too; a
     * later call replaces it in all three places.
     */
    public void setBaseListener(BaseListener listener) {
        this.baseListener = listener;
        rightButtonUtil.setBaseListener(listener);
        shareButtonUtil.setBaseListener(listener);
    }

    /** The two navigation-bar buttons the page may fill through navRightButtonInfo(1). */
    public void addRightView(TextView rightButton, TextView rightButton1) {
        rightButtonUtil.add(activity, webView, rightButton, rightButton1);
    }

    /** The bottom button the page may fill through navBottomButtonInfo. */
    public void addBottonView(ImageView bottomButton) {
        this.bottomButton = bottomButton;
    }

    /**
     * Asks the page whether it takes back itself: opt "1" is the back key, "2" the close button.
     * The page answers through goBackCallBack; a page without Mama.popPreviousStep gets the
     * answer {status:"0", opt} at once, so back and close still work there.
     */
    public static void loadJsPopPreviousStep(View webView, String opt) {
        // Escapes backslashes before quotes so the text stays inside a single-quoted JavaScript
        // string; "a'b" becomes "a\'b", whereas the reverse order would double that new backslash
        // and end the string early.
        String safeOpt = opt == null ? "" : opt.replace("\\", "\\\\").replace("'", "\\'");
        // If calling Mama.popPreviousStep throws, for example because the page does not define it,
        // the catch calls goBackCallBack directly with status "0" and the same opt.
        WebUtil.load(webView, "(function(){try{Mama.popPreviousStep('" + safeOpt + "');}catch(e){"
                + "window." + NAME + ".goBackCallBack('{\"status\":\"0\",\"opt\":\"" + safeOpt + "\"}');}})()");
    }

    /**
     * Every listener call and UI change goes through this handler, so it runs on the handler's
     * thread rather than on the bridge thread.
     */
    private void post(Runnable runnable) {
        handler.post(runnable);
    }

    @JavascriptInterface
    public void webFinish() {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.onWebFinishClick();
            }
        });
    }

    @JavascriptInterface
    public void webGoBack() {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.onWebGoBackClick();
            }
        });
    }

    /** {status, opt}; see GoBackCallBackBean. JSON that does not parse counts as null (close). */
    @JavascriptInterface
    public void goBackCallBack(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.onGoBackCallBack(parse(json, GoBackCallBackBean.class));
            }
        });
    }

    /** {title, url, isBackToClose} */
    @JavascriptInterface
    public void openNewWeb(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openNewWeb(parse(json, OpenNewWebInforModel.class));
            }
        });
    }

    @JavascriptInterface
    public void navRightButtonInfo(String json) {
        // Handed to the util as raw JSON; the util does the parsing and the listener call.
        rightButtonUtil.navRightButtonInfo(json);
    }

    @JavascriptInterface
    public void navRightButtonInfo1(String json) {
        rightButtonUtil.navRightButtonInfo1(json);
    }

    /**
     * Shows the bottom button with the page's icon (hidden for an empty request); a click is
     * handed to the listener.
     */
    @JavascriptInterface
    public void navBottomButtonInfo(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (bottomButton == null) {
                    return;
                }
                final ButtonInfor bean = parse(json, ButtonInfor.class);
                // Empty or unparsable JSON hides the button.
                if (bean == null) {
                    bottomButton.setVisibility(View.GONE);
                    return;
                }
                // Keeps the raw request on the bean so the listener sees the page's full JSON.
                bean.jsonString = json;
                // Without an icon the button keeps whatever image it already shows.
                if (!TextUtils.isEmpty(bean.icon)) {
                    Glide.with(activity).load(bean.icon).into(bottomButton);
                }
                bottomButton.setVisibility(View.VISIBLE);
                // Replaced on every request, so a click always reports the latest bean.
                bottomButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (baseListener != null) baseListener.navBottomButtonInfo(bean);
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void openSharePlatform(String json) {
        shareButtonUtil.openSharePlatform(json);
    }

    /** {jsmethod}: the page is told through jsmethod how the login ended. */
    @JavascriptInterface
    public void openMamaLogin(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openMamaLogin(parse(json, WebLoginMethodBean.class));
            }
        });
    }

    /** {data:{isOpen}} */
    @JavascriptInterface
    public void isOpenDragRefresh(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                // DataGsonUtil parses the JSON here, instead of the local parse.
                if (baseListener != null) baseListener.isOpenDragRefresh(DataGsonUtil.loadJsRefresh(json));
            }
        });
    }

    @JavascriptInterface
    public void openAliDetailPage(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openAliDetailPage(DataGsonUtil.loadJsAliBCBean(json));
            }
        });
    }

    @JavascriptInterface
    public void openAliOrderPage(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openAliOrderPage(DataGsonUtil.loadJsAliBCBean(json));
            }
        });
    }

    @JavascriptInterface
    public void openAliShopPage(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openAliShopPage(DataGsonUtil.loadJsAliBCBean(json));
            }
        });
    }

    @JavascriptInterface
    public void openAliUrlPage(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openAliUrlPage(DataGsonUtil.loadJsAliBCBean(json));
            }
        });
    }

    @JavascriptInterface
    public void openAliCartPage() {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.openAliCartPage();
            }
        });
    }

    /** {packages}: starts that app when it is installed. */
    @JavascriptInterface
    public void openinstalledApp(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                // The raw JSON and the activity go to the listener, which reads packages itself.
                if (baseListener != null) baseListener.openinstalledApp(activity, json);
            }
        });
    }

    /** {packages, jsmethod}: jsmethod(1) when installed, jsmethod(0) when not. */
    @JavascriptInterface
    public void isInstalledApp(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                // The web view is passed so the listener can call the page's jsmethod with the
                // answer.
                if (baseListener != null) baseListener.isInstalledApp(activity, json, webView);
            }
        });
    }

    /** {jsmethod}: jsmethod('wifi'|'4g'|...|'none'). */
    @JavascriptInterface
    public void networkStatus(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.networkStatus(activity, json, webView);
            }
        });
    }

    @JavascriptInterface
    public void vibrate() {
        post(new Runnable() {
            @Override
            public void run() {
                if (baseListener != null) baseListener.vibrate(activity);
            }
        });
    }

    /** {data:{type, callback, data}}; see ImageDownUtil. */
    @JavascriptInterface
    public void saveImage(final String json) {
        post(new Runnable() {
            @Override
            public void run() {
                // The util parses the JSON and answers the page itself, so this request does not
                // depend on baseListener.
                imageDownUtil.saveImage(json);
            }
        });
    }

    /**
     * Opens the picture chooser; the picked picture reaches callback as a data URL
     * ("data:image/*;base64,..."), or as "" when nothing was picked. The host passes its activity
     * results to formSelectPhoto.
     */
    @JavascriptInterface
    public void selectPhoto(final String callback) {
        post(new Runnable() {
            @Override
            public void run() {
                // Stored before the chooser starts, because the answer arrives later in
                // formSelectPhoto.
                selectPhotoCallback = callback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                // The result arrives in the activity's onActivityResult, which must forward it
                // here.
                activity.startActivityForResult(intent, REQUEST_SELECT_PHOTO);
            }
        });
    }

    /** Answers a pending selectPhoto; results of other requests are ignored. */
    public void formSelectPhoto(int requestCode, Intent data) {
        // Also ignores a second result, since the callback was cleared by the first.
        if (requestCode != REQUEST_SELECT_PHOTO || TextUtils.isEmpty(selectPhotoCallback)) {
            return;
        }
        String callback = selectPhotoCallback;
        // Cleared before the picture is read, so each selectPhoto is answered at most once.
        selectPhotoCallback = null;
        String result = "";
        // A cancelled pick has no data or URI, so the page still receives "".
        Uri uri = data == null ? null : data.getData();
        if (uri != null) {
            InputStream in = null;
            try {
                in = activity.getContentResolver().openInputStream(uri);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                // The whole picture is read into memory before it is encoded.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                String type = activity.getContentResolver().getType(uri);
                result = "data:" + (type == null ? "image/*" : type) + ";base64,"
                        + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
            } catch (Exception e) {
                // On failure the result stays "", because it is assigned only after a complete
                // read.
                e.printStackTrace();
            } finally {
                // The stream is closed whether or not the read failed.
                IOUtils.closeQuietly(in);
            }
        }
        // JSONObject.quote turns the result into a quoted, escaped string literal, while the
        // callback name is inserted exactly as the page sent it.
        WebUtil.load(webView, callback + "(" + JSONObject.quote(result) + ")");
    }

    /**
     * Empty input gives null without parsing, and malformed JSON gives null after its stack trace
     * is printed; a new Gson is built for each call.
     */
    private static <T> T parse(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
