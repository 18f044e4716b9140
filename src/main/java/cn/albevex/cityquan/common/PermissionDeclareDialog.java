/*
 * A privacy consent dialog that cannot be cancelled. onCreate binds the views, fills the policy
 * text and the "disagree" text with colored links, and then wires the buttons. Agree dismisses the
 * dialog and then notifies the listener. Disagree only notifies the listener and leaves the dialog
 * open. The "next" button on the disagree layout switches back to the permission layout. A title
 * and HTML body saved in PrivatePrefs replace the built-in defaults.
 */
package cn.albevex.cityquan.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.albevex.cityquan.util.UrlConstants;

import com.lorvotia.activity.R;

import app.prefs.PrivatePrefs;

public class PermissionDeclareDialog extends Dialog {
    private TextView titleView;
    private TextView permissionDesView;
    private TextView disagreeDesView;
    private TextView agreeView;
    private TextView disagreeView;
    /**
     * May be null; the clicks then only do their own layout work.
     */
    private PermissionDeclareListener listener;
    private  Context context;
    /**
     * Read in onCreate. The anonymous spans read it at draw time, while ColorUrlSpan copies it
     * when built.
     */
    private int linkColor;
    /**
     * Only one of these two layouts is shown at a time; the next button restores the permission
     * layout.
     */
    private ViewGroup permissionLayout;
    private ViewGroup disagreeLayout;
    private TextView disagreeNextView;


    public interface PermissionDeclareListener {
        void onAgree(PermissionDeclareDialog dialog, View v);

        void onDisagree(PermissionDeclareDialog dialog, View v);
    }

    public PermissionDeclareDialog(Context context, PermissionDeclareListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Links the first and last 《...》 titles in the disagree string to two pages. Each span starts
     * at 《 and ends before 》. The string must contain both marks, or indexOf gives -1 and setSpan
     * throws. With only one pair, both spans cover the same range.
     */
    private void setupDisagreeText() {
        String disagreeString = context.getString(R.string.dialog_permission_disagree_des);
        SpannableStringBuilder ssb = new SpannableStringBuilder(disagreeString);
        int startIndex = disagreeString.indexOf("《");
        int endIndex = disagreeString.indexOf("》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri webViewUrl = Uri.parse(UrlConstants.BIFANG_PAGE_1);
                Intent intent = new Intent(Intent.ACTION_VIEW, webViewUrl);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        int startIndex2 = disagreeString.lastIndexOf("《");
        int endIndex2 = disagreeString.lastIndexOf("》");
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Uri webViewUrl = Uri.parse(UrlConstants.BIFANG_PAGE_2);
                Intent intent = new Intent(Intent.ACTION_VIEW, webViewUrl);
                context.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(linkColor);
            }
        }, startIndex2, endIndex2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod, taps on ClickableSpans are not delivered.
        disagreeDesView.setMovementMethod(LinkMovementMethod.getInstance());
        // A fully transparent highlight hides the box drawn around a pressed link.
        disagreeDesView.setHighlightColor(Color.parseColor("#00000000"));
        disagreeDesView.setText(ssb);
    }


    private void bindClickListeners() {
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionDeclareDialog.this.dismiss();
                if (listener != null) {
                    listener.onAgree(PermissionDeclareDialog.this, v);
                }
            }
        });
        disagreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDisagree(PermissionDeclareDialog.this, v);
                }
            }
        });
        disagreeNextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionLayout.setVisibility(View.VISIBLE);
                disagreeLayout.setVisibility(View.GONE);
            }
        });
    }


    private void loadPrivacyContent() {
        // A non-empty saved policy replaces the built-in HTML, whose <a> tags become URLSpans when
        // parsed.
        String privacyContent = TextUtils.isEmpty(PrivatePrefs.getInstance(context).getString("privacy_policy_content")) ? ("<HTML>" +
                "感谢您对晨光社区的支持！" +
                "<br>" +
                "在使用本产品前，请您审慎阅读<a href=\"" + UrlConstants.BIFANG_PAGE_1 + "\">《晨光社区用户协议》</a>、<a href=\"" + UrlConstants.BIFANG_PAGE_2 + "\">《隐私政策》</a>、" +
                "<a href=\"" + UrlConstants.BIFANG_PAGE_3 + "\">《共享第三方清单》</a>、<a href=\"" + UrlConstants.BIFANG_PAGE_4 + "\">《儿童个人信息保护政策》</a>，" +
                "以了解我们为您提供的服务，及收集、使用、存储、保护、对外提供个人信息的方式。" +
                "<br>" +
                "1、本APP属于网络社区类产品，基本功能服务为社区话题讨论、信息分享和关注互动，因此我们会收集您的必要个人信息为：注册用户移动电话号码。" +
                "<br>" +
                "2、在仅浏览时，我们会为您提供非个性化内容展示的基本服务。" +
                "<br>" +
                "3、当你使用交互交流、参与活动、对外分享等扩展功能时，我们可能会申请调用您的相机、相册/存储、麦克风、定位、剪切板等敏感权限。以上权限将在首次调用时询问您是否开启，您有权拒绝授权，不影响您使用基本功能。" +
                "<br>" +
                "4、我们采取了互联网业内标准的技术措施和数据安全措施来保护您的个人信息安全。未经您的同意，我们不会从第三方获取、共享或对外提供您的个人信息。" +
                "<br>" +
                "5、您可以访问、更正、删除您的个人信息，改变您授权同意的范围，注销您的帐号，我们为您提供了行使这些权利的途径。" +
                "<br>" +
                "6、请确认您为 18 岁及以上人士。本产品不适用于未成年人。" +
                "<br>" +
                "<br>" +
                "您同意上述内容及相关政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。" +
                "<br>" +
                "如您拒绝同意，您仍能够在无注册/登录状态下使用基本功能。您也可以在后续使用服务过程中单独进行授权。" +
                "</HTML>") : PrivatePrefs.getInstance(context).getString("privacy_policy_content");
        SpannableStringBuilder ssb ;
        // The flags overload exists from API 24; older versions use the one-argument form.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ssb = new SpannableStringBuilder(Html.fromHtml(privacyContent, Html.FROM_HTML_MODE_LEGACY));
        } else {
            ssb = new SpannableStringBuilder(Html.fromHtml(privacyContent));
        }
        int length = ssb.length();
        URLSpan[] urlSpans = ssb.getSpans(0, length, URLSpan.class);
        ForegroundColorSpan[] colorSpans = ssb.getSpans(0, length, ForegroundColorSpan.class);
        // Copies the text with all spans removed, then adds back only links, as ColorUrlSpan, and
        // text colors. Positions come from ssb, which still holds the original spans. Other
        // styling from the HTML, such as bold, is dropped.
        SpannableStringBuilder builder = new SpannableStringBuilder(ssb);
        builder.clearSpans();
        if (urlSpans != null) {
            for (URLSpan span : urlSpans) {
                ColorUrlSpan urlSpan = new ColorUrlSpan(context, span.getURL(), "", linkColor);
                builder.setSpan(urlSpan, ssb.getSpanStart(span), ssb.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }

        if (colorSpans != null) {
            for (ForegroundColorSpan colorSpan : colorSpans) {
                builder.setSpan(colorSpan, ssb.getSpanStart(colorSpan), ssb.getSpanEnd(colorSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

        }
        permissionDesView.setMovementMethod(LinkMovementMethod.getInstance());
        permissionDesView.setHighlightColor(Color.parseColor("#00000000"));
        permissionDesView.setText(builder);
        // A saved title overrides the one from the layout; an empty one keeps it.
        if (!TextUtils.isEmpty(PrivatePrefs.getInstance(context).getString("privacy_policy_title"))) {
            titleView.setText(PrivatePrefs.getInstance(context).getString("privacy_policy_title"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission_declare);
        // Neither the back key nor an outside tap dismisses the dialog, so the user has to press
        // agree or disagree.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // Looks up the platform's own title and divider ids by name, so the default dialog title
        // bar is hidden on themes that show one.
        View dividerView = findViewById(context.getResources().getIdentifier("android:id/titleDivider", null, null));
        if (dividerView != null) {
            dividerView.setBackgroundColor(Color.TRANSPARENT);
        }
        View systemTitleView = findViewById(context.getResources().getIdentifier("android:id/title", null, null));
        if (systemTitleView != null) {
            systemTitleView.setVisibility(View.GONE);
        }
        titleView = findViewById(R.id.tv_title);
        permissionDesView = findViewById(R.id.tv_permission_des);
        disagreeDesView = findViewById(R.id.tv_disagree_des);
        agreeView = findViewById(R.id.tv_agree);
        disagreeView = findViewById(R.id.tv_disagree);
        permissionLayout = findViewById(R.id.ll_permission);
        disagreeLayout = findViewById(R.id.ll_permission_disagree);
        disagreeNextView = findViewById(R.id.tv_disagree_next);
        // Must be set before loadPrivacyContent, because ColorUrlSpan copies the color at
        // construction.
        linkColor = ContextCompat.getColor(context, R.color.common);

        loadPrivacyContent();
        setupDisagreeText();
        bindClickListeners();

    }


    /**
     * Opens its URL with ACTION_VIEW when tapped and draws in the given color without an
     * underline.
     */
    private static class ColorUrlSpan extends ClickableSpan {

        String url;
        String tag;
        Context context;
        int color;

        ColorUrlSpan(Context context, String url, String tag, int color) {
            this.url = url;
            this.tag = tag;
            this.context = context;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(color);
        }


    }

}
