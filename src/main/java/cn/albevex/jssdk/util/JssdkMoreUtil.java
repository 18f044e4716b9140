package cn.albevex.jssdk.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.albevex.jssdk.bean.ButtonInfor;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's "more" menu: a drop-down under a navigation button, one row per item of the page's
 * list (an array, or an object whose "data" is that array, of {icon, text, waplink, jsmethod}).
 * A row with a waplink hands it to the NativeBack when one is set and otherwise loads it in the
 * page; a row with a jsmethod runs it.
 */
public class JssdkMoreUtil {

    public interface NativeBack {
        void url(String url);
    }

    private final Activity activity;
    private final View webView;
    private final List<ButtonInfor> items = new ArrayList<>();
    private NativeBack nativeBack;

    public JssdkMoreUtil(Activity activity, View webView) {
        this.activity = activity;
        this.webView = webView;
    }

    /** A list that does not parse leaves the menu empty. */
    public void initData(String json) {
        items.clear();
        try {
            JsonElement element = JsonParser.parseString(json);
            if (element.isJsonObject() && element.getAsJsonObject().has("data")) {
                element = element.getAsJsonObject().get("data");
            }
            if (element.isJsonArray()) {
                Gson gson = new Gson();
                for (JsonElement item : element.getAsJsonArray()) {
                    items.add(gson.fromJson(item, ButtonInfor.class));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNativeBack(NativeBack nativeBack) {
        this.nativeBack = nativeBack;
    }

    /** Nothing is shown without an anchor or without items. */
    public void show(TextView anchor) {
        if (anchor == null || items.isEmpty() || activity.isFinishing()) {
            return;
        }
        LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        final PopupWindow popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        int padding = ImageUtil.dip2px(activity, 12);
        for (final ButtonInfor item : items) {
            TextView row = new TextView(activity);
            row.setText(item.text);
            row.setTextColor(Color.DKGRAY);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding * 2, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    onItemClick(item);
                }
            });
            list.addView(row);
        }
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAsDropDown(anchor);
    }

    private void onItemClick(ButtonInfor item) {
        if (!TextUtils.isEmpty(item.waplink)) {
            if (nativeBack != null) {
                nativeBack.url(item.waplink);
            } else {
                WebUtil.loadUrl(webView, item.waplink);
            }
        } else if (!TextUtils.isEmpty(item.jsmethod)) {
            WebUtil.load(webView, item.jsmethod + "()");
        }
    }
}
