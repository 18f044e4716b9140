/*
 * Shows the About screen: the app version, a bottom image stretched to the screen width with its
 * aspect ratio kept, and a centred flow of privacy links loaded from the server. setupViews runs
 * once AboutActivity_ has bound the view fields. It sizes the image, then starts the privacy
 * request. The request's success callback rebuilds the flow layout. Each link opens its URL in
 * NormalWebActivity while the "is_visitor" preference is set, and in WebViewActivity otherwise.
 */
package cn.albevex.cityquan.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.albevex.cityquan.bean.MinePrivacyData;
import cn.albevex.cityquan.bean.PrivacyBean;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AppInfoUtils;
import cn.albevex.cityquan.util.ScreenUtil;
import cn.albevex.cityquan.util.UrlConstants;
import cn.albevex.cityquan.view.flow.FlowLayout;
import cn.albevex.cityquan.web.NormalWebActivity;

import app.prefs.AppPrefs;
import app.request.RequestParamUtils;

import com.lorvotia.activity.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关于界面
 */
public class AboutActivity extends SwipeActivity {
    TextView versionText;
    ImageView bottomImage;
    ImageView backButton;
    FlowLayout privacyLayout;


    /**
     * Starts AboutActivity_, not this class, because the view fields are only assigned in
     * AboutActivity_.onViewChanged.
     */
    public static void invoke(Context context) {
        Intent intent = new Intent(context, AboutActivity_.class);
        context.startActivity(intent);
    }

    public void setupViews() {
        versionText.setText("V" + AppInfoUtils.getVersionName(this));
        int screenWidth = ScreenUtil.getScreenWidth(this);
        Drawable drawable = getResources().getDrawable(
                R.mipmap.bg_about_bottom);
        float imageHeight = drawable.getIntrinsicHeight();
        float imageWidth = drawable.getIntrinsicWidth();
        // Height over width of the drawable. For example, a 300-high, 750-wide image gives 0.4, so
        // on a 1080-pixel-wide screen the view becomes 1080 by 432.
        float imageRatio = imageHeight / imageWidth;

        ViewGroup.LayoutParams layoutParams = bottomImage.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = (int) (imageRatio * layoutParams.width);
        bottomImage.setLayoutParams(layoutParams);
        // The max width and height match the computed size, so the image view cannot grow past it.
        bottomImage.setMaxWidth(layoutParams.width);
        bottomImage.setMaxHeight(layoutParams.height);

        loadPrivacyList();
    }

    public void closeActivity() {
        finish();
    }


    private void loadPrivacyList() {
        Map<String, Object> params = new HashMap<>();
        String url = RequestParamUtils.buildUrlWithToken(UrlConstants.getPrivacyListUrl(), params);
        // Only handleCreditInfo adds behaviour; the error and finish overrides just defer to
        // HttpCallback.
        JsonRequest jsonRequest = new JsonRequest(this, url, params,
                PrivacyBean.class, new HttpCallback<PrivacyBean>(this) {
            @Override
            protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                super.showErrorMsg(url, errorMsg);
            }

            @Override
            protected void showError(int error, String msg) {
                super.showError(error, msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            protected void handleCreditInfo(String url, PrivacyBean bean) {
                super.handleCreditInfo(url, bean);
                // Expects bean.getList() to be non-null, since refreshPrivacyLayout calls size()
                // on it.
                refreshPrivacyLayout(privacyLayout, bean.getList());

            }
        });

        // Nothing is fetched until the request is handed to addRequest.
        addRequest(jsonRequest);
    }



    /**
     * Shows the item's view_line only when index i equals the index from the previous call, then
     * stores i. For example, calls with 0, 1, 1 give hidden, hidden, visible. lastCol is a
     * one-element array so the lambda in refreshPrivacyLayout can update it.
     */
    private static void updateDividerVisibility(Integer[] lastCol, int i, int columnNum, View subview) {
        View viewDiver = subview.findViewById(R.id.view_line);
        if (viewDiver != null) {
            viewDiver.setVisibility(lastCol[0] != i ? View.GONE : View.VISIBLE);
        }
        lastCol[0] = i;
    }

    private void openPrivacyItem(MinePrivacyData data, View v) {
        // A missing URL becomes an empty string before it is passed to either screen.
        String url = data.getUrl() != null ? data.getUrl() : "";
        if (AppPrefs.getInstance().getBoolean("is_visitor", false)) {
            NormalWebActivity.start(AboutActivity.this, url);
        } else {
            WebViewActivity.invoke(AboutActivity.this, url, "");
        }
    }

    private void refreshPrivacyLayout(FlowLayout flowlayout, List<MinePrivacyData> list) {
        flowlayout.setCenterHorizontal(true);
        // Clearing first keeps a second load from adding duplicate links.
        flowlayout.removeAllViews();

        // Starts at -1 on every rebuild, so the first laid-out item hides its divider unless its
        // index is -1.
        final Integer[] lastCol = {-1};
        flowlayout.setItemLayoutListener((index, columnNum, subview) -> updateDividerVisibility(lastCol, index, columnNum, subview));

        for (int i = 0; i < list.size(); i++) {
            MinePrivacyData data = list.get(i);
            View view = LayoutInflater.from(this).inflate(R.layout.flow_layout_item_privacy, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText(data.getTitle());
            // Each listener captures its own data element, so each link opens its own URL.
            view.setOnClickListener(v -> openPrivacyItem(data, v));
            flowlayout.addView(view);
        }

    }
}
