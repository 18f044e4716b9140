/*
 * Makes links in rendered message text open inside the app. linkifyUrls wraps every web URL and
 * every <a> link in a ClickSpan. Tapping one shows a loading dialog and asks the server's parse
 * endpoint what the link points to, then opens a circle list, a post, a sale page, a sign-on page
 * or a web view. The dialog is passed along each path, so the step that finishes can dismiss it.
 */
package cn.albevex.cityquan.tasks;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import app.request.RequestManager;
import app.request.RequestParamUtils;
import app.user.UserSession;
import cn.albevex.cityquan.activity.CirclePostsListActivity;
import cn.albevex.cityquan.activity.DuibaActivity;
import cn.albevex.cityquan.activity.LoginActivity;
import cn.albevex.cityquan.activity.PostDetailActivity;
import cn.albevex.cityquan.activity.SaleDetailActivity;
import cn.albevex.cityquan.activity.WebViewActivity;
import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.cityquan.bean.BaseBean;
import cn.albevex.cityquan.bean.CodeBean;
import cn.albevex.cityquan.common.LoadDialog;
import cn.albevex.cityquan.http.HttpCallback;
import cn.albevex.cityquan.http.JsonRequest;
import cn.albevex.cityquan.http.Result;
import cn.albevex.cityquan.util.AppInfoUtils;
import cn.albevex.cityquan.util.DebugLog;
import cn.albevex.cityquan.util.StringUtils;
import cn.albevex.cityquan.util.UrlConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * @describe 详情中的tag处理类
 */

public class MessageTagHandler {

    /**
     * Copies the text into a SpannableStringBuilder and adds a ClickSpan over each
     * Patterns.WEB_URL match and over each existing URLSpan, keeping the original spans as well.
     * Text that is not Spannable is left untouched and gives false; otherwise the result is true
     * only when a span was added.
     */
    public static boolean linkifyUrls(Context context, TextView tv) {
        CharSequence text = tv.getText();
        SpannableStringBuilder ssb;
        boolean hasLinks = false;
        if (text instanceof Spannable) {
            ssb = new SpannableStringBuilder(text);
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            while (matcher.find()) {
                ssb.setSpan(new ClickSpan(context, matcher.group()),
                        matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                hasLinks = true;
            }
            Spanned spanned = (Spannable) text;
            URLSpan[] urls = spanned.getSpans(0, text.length(), URLSpan.class);
            for (URLSpan urlSpan : urls) {
                ssb.setSpan(new ClickSpan(context, urlSpan.getURL()), spanned.getSpanStart(urlSpan),
                        spanned.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                hasLinks = true;
            }
            tv.setText(ssb);
        }
        return hasLinks;
    }

    private static class ClickSpan extends ClickableSpan {

        private Context context;
        private String url;

        ClickSpan(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        /**
         * Hands URLs that DuibaActivity.isDuibaUrl accepts to loadCreditPage along with the
         * dialog; any other URL dismisses the dialog and opens in WebViewActivity.
         */
        private void openUrlOrDuiba(String url, LoadDialog dialog) {
            if (DuibaActivity.isDuibaUrl(url)) {
                DuibaActivity.loadCreditPage(context, null, url, dialog);
            } else {
                dialog.dismiss();
                WebViewActivity.invoke(context, url, null);
            }
        }

        /**
         * Without a logged-in uid, opens the login screen instead. Otherwise it requests a sign-on
         * code using the session hash and uid and, on success, appends the code and the app
         * version as query parameters; a null bean or any error only dismisses the dialog.
         */
        public void checkLoginAndOpen(final String url, final LoadDialog dialog) {
            if (!UserSession.getInstance(context).hasUid()) {
                LoginActivity.invoke(context);
                dialog.dismiss();
                return;
            }

            final UserSession session = UserSession.getInstance(context);
            Map<String, String> params = new HashMap<>();
            params.put("hash", session.getHash());
            params.put("uid", session.getUid());
            JsonRequest<CodeBean> request = new JsonRequest<>(context, UrlConstants.SSO_CODE_URL,
                    RequestParamUtils.withDefaultParams(params), CodeBean.class, new HttpCallback<CodeBean>(context) {
                @Override
                protected void handleCreditInfo(String desc, CodeBean bean) {
                    super.handleCreditInfo(desc, bean);
                    if (bean != null) {
                        // The parameters are joined with '&', so url is expected to already carry
                        // a query string.
                        String newUrl = url + "&hashcode=" + bean.getHashcode()
                                + "&ver=" + AppInfoUtils.getVersionName(MyApplication.getContext());
                        openUrlOrDuiba(newUrl, dialog);
                    } else {
                        dialog.dismiss();
                    }
                }

                @Override
                protected void showErrorMsg(String url, Result.ErrorMsg errorMsg) {
                    super.showErrorMsg(url, errorMsg);
                    dialog.dismiss();
                }

                @Override
                protected void showError(int code, String info) {
                    super.showError(code, info);
                    dialog.dismiss();
                }
            });
            // The request is tagged with the context's hash code, so requests from the same screen
            // share one tag in the queue.
            RequestManager.getInstance(context).addToRequestQueue(request, String.valueOf(context.hashCode()));
        }

        /**
         * Sends the link and the uid to the parse endpoint and routes by urltype: "1" opens post
         * detail, "2" the circle post list, "3" the sign-on path, "4" sale detail, and anything
         * else the plain URL.
         */
        private void parseUrl(final String url) {
            final LoadDialog dialog = new LoadDialog(context);
            dialog.show();
            Map<String, String> params = new HashMap<>();
            params.put("url", url);
            params.put("uid", UserSession.getInstance(context).getUid());
            String parseUrl = RequestParamUtils.buildUrlWithToken(UrlConstants.getParseThreadUrl(), params);
            JsonRequest<ParseBean> request = new JsonRequest<>(context, parseUrl, params, ParseBean.class,
                    new HttpCallback<ParseBean>(context) {
                        @Override
                        protected void showErrorMsg(String info, Result.ErrorMsg errorMsg) {
                            // Parse failures fall back to opening the link: an error message that
                            // is not blank is itself used as the URL, otherwise the original link
                            // with an http prefix ensured. super is not called in either error
                            // handler.
                            String u = StringUtils.ensureHttpPrefix(url);
                            if (errorMsg != null && !StringUtils.isBlankOrNull(errorMsg.getMsg())) {
                                u = errorMsg.getMsg();
                            }
                            openUrlOrDuiba(u, dialog);
                        }

                        @Override
                        protected void showError(int code, String info) {
                            openUrlOrDuiba(StringUtils.ensureHttpPrefix(url), dialog);
                        }

                        @Override
                        protected void handleCreditInfo(String desc, ParseBean bean) {
                            super.handleCreditInfo(desc, bean);
                            // A null bean skips routing and only dismisses the dialog.
                            if (bean != null) {
                                if ("2".equals(bean.getUrltype())) {
                                    CirclePostsListActivity.startWithParent(context, bean.getFid(),
                                            bean.getSite(), bean.getFup());
                                } else if ("1".equals(bean.getUrltype())) {
                                    PostDetailActivity.startWithJumpPid(context,
                                            bean.getTid(), bean.getSite(), bean.getPid());
                                } else if ("3".equals(bean.getUrltype())) {
                                    // Types 3 and other return early because the dialog is handed
                                    // on to the next step.
                                    checkLoginAndOpen(url, dialog);
                                    return;
                                } else if ("4".equals(bean.getUrltype())) {
                                    SaleDetailActivity.launchWithNotice(context, bean.getTid(), bean.getPid(), null);
                                } else {
                                    openUrlOrDuiba(url, dialog);
                                    return;
                                }
                            }
                            dialog.dismiss();
                        }
                    });

            RequestManager.getInstance(context).addToRequestQueue(request, "parse");
        }

        @Override
        public void onClick(View widget) {
            DebugLog.logIfDebug("Http", url);
            parseUrl(url);
        }
    }

    /**
     * Parse response: urltype selects the route, and tid, pid, fid, fup and site identify the
     * target for the chosen screen.
     */
    public class ParseBean extends BaseBean {
        String tid;
        String pid;
        String fid;
        private String fup;
        String site;
        String urltype;

        public String getFid() {
            return fid;
        }

        public String getFup() {
            return fup;
        }

        public String getPid() {
            return pid;
        }

        public String getSite() {
            return site;
        }

        public String getTid() {
            return tid;
        }

        public String getUrltype() {
            return urltype;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setFup(String fup) {
            this.fup = fup;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        public void setUrltype(String urltype) {
            this.urltype = urltype;
        }
    }

}
