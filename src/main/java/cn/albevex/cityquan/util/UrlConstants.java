/*
 * Holds server endpoint addresses in three kinds of members. Base addresses are mutable statics.
 * Endpoint fields are concatenated from those bases once, in declaration order, when the class
 * initializes. Getter methods concatenate sMobileCityBaseUrl or promotion_base_url on every call.
 * Only the getters pick up a base that is reassigned after initialization, so code that switches
 * sMobileCityBaseUrl at runtime must read endpoints through the getters rather than the
 * precomputed fields.
 */
package cn.albevex.cityquan.util;

import config.ApiPaths;

public class UrlConstants {

    /**
     * Has no trailing slash, so every suffix joined to it begins with '/'. It is public and
     * non-final: the getters below see a new value at once, while MODIFY_USERINFO_URL keeps the
     * value captured at class initialization.
     */
    public static String sMobileCityBaseUrl = "http://m.capi.city.example";
    public static String yapi_base_url = "http://yapi.portal.example";

    /**
     * Ends with '/', so endpoints built on it append paths with no leading slash. It is private
     * but not final, and every field derived from it is fixed at class initialization.
     */
    private static String MAPI_BASE_URL = "https://u.mapi.portal.example/";
    /**
     * Feeds only HOTFIX_ENTRY_URL. Whether ApiPaths.HOTFIX_ENTRY_PATH starts with '/' determines
     * the joined result, so check both sides when editing either.
     */
    private static String hotfix_base_url = "http://hotfix.portal.example";
    /**
     * Holds the same text as sMobileCityBaseUrl but is a separate field. Reassigning
     * sMobileCityBaseUrl does not change the promotion fields below, nor getMyCollectListUrl,
     * getMyJawUrl or getMyCollectSearchUrl.
     */
    private static String promotion_base_url = "http://m.capi.city.example";
    public static String websiteUrl = "http://www.city.example";

    /**
     * Built once at class load from the device's Android release, with the app marker and version
     * written in as literals. For example, on release 10 the parenthesised part becomes "(Android
     * 10; Mobile)".
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Android "
            + android.os.Build.VERSION.RELEASE + "; Mobile) " + " mmq/" + "6.0.0" + " Firefox/41.0";

    /**
     * 问答基础路径
     */
    public static String UM_BASE_URL = "http://um.portal.example/";
    /**
     * 社区登录基础路径
     */
    public static String PASSPORT_BASE_URL = "https://passport.portal.example/";

    /**
     * Has no trailing slash, unlike UM_BASE_URL and PASSPORT_BASE_URL, so the endpoint below adds
     * its own leading '/'. It must stay above the fields that read it, because Java rejects a
     * static initializer that reads a later-declared static field by its simple name.
     */
    public static String ACTIVITY_BASE_URL = "http://hd.mapi.portal.example/gzq";

    /**
     * 我的活动接口
     */
    public static final String MY_ACTIVITY_URL = ACTIVITY_BASE_URL + "/activity/getMyActivity";

    /**
     * 上传群图标接口
     */
    public static final String UPLOAD_ICON_URL = UM_BASE_URL + "api/app/api/uploadicon.php";

    /**
     * Copies ApiPaths.SERVICE_PATH during initialization. If that value is a compile-time
     * constant, the compiler inlines it here.
     */
    public static final String SERVICE_PATH = ApiPaths.SERVICE_PATH;

    /**
     * Fixed at class initialization from hotfix_base_url, which nothing in this class reassigns.
     */
    public static final String HOTFIX_ENTRY_URL = hotfix_base_url + ApiPaths.HOTFIX_ENTRY_PATH;

    /**
     * 注册第一步接口
     */
    public static final String REGISTER_STEP1_URL = PASSPORT_BASE_URL + "appwap/regstep1";

    /**
     * Public and non-final like the base fields, but computed only once from MAPI_BASE_URL.
     * Assigning a new value to it changes this endpoint alone.
     */
    public static String SSO_CODE_URL = MAPI_BASE_URL + "sso/code";
    /**
     * Captures sMobileCityBaseUrl at class initialization. Unlike the getters below, it keeps the
     * original base even after sMobileCityBaseUrl is reassigned.
     */
    public static String MODIFY_USERINFO_URL = sMobileCityBaseUrl + "/member/v200/userinfo/modify";


    /**
     * 居间方获取用户TOKEN
     */
    public static String TOKEN_URL = PASSPORT_BASE_URL + "appapi/getToken";

    /**
     * 修改密码第一步接口
     */
    public static String MODIFY_PASSWORD_STEP1_URL = PASSPORT_BASE_URL + "appwebview/modifyPasswordStep1";

    /**
     * 手机验证，注册，重置密码相关接口
     */
    public static final String PHONE_REGISTER_CODE_URL = MAPI_BASE_URL + "phone/registerCode";
    /**
     * Written out in full rather than built from PASSPORT_BASE_URL, so changing that field affects
     * neither this nor UNBIND_PHONE_URL.
     */
    public static String BIND_PHONE_URL = "https://passport.portal.example/appwap/bindPhone1";
    public static String UNBIND_PHONE_URL = "https://passport.portal.example/appwap/unbind";
    /**
     * The MAPI_BASE_URL endpoints from here down are static final. Each is a fixed string after
     * class initialization and cannot be pointed elsewhere at runtime.
     */
    public static final String MOBILE_REGISTER_URL = MAPI_BASE_URL + "index/mregister";
    public static final String MOBILE_LOGIN_URL = MAPI_BASE_URL + "index/mlogin";
    public static final String LOGOUT_URL = MAPI_BASE_URL + "index/logout";
    public static final String QQ_LOGIN_URL = MAPI_BASE_URL + "qq/login";
    public static final String QQ_REGISTER_URL = MAPI_BASE_URL + "qq/register";
    public static final String WEIBO_LOGIN_URL = MAPI_BASE_URL + "weibo/login";
    public static final String WEIBO_REGISTER_URL = MAPI_BASE_URL + "weibo/register";
    /**
     * WEIXIN_LOGIN_URL and WEIXIN_BIND_URL hold identical text ending in '/'. As strings they are
     * interchangeable and differ only in name.
     */
    public static final String WEIXIN_LOGIN_URL = MAPI_BASE_URL + "weixin/";
    public static final String WEIXIN_BIND_URL = MAPI_BASE_URL + "weixin/";
    public static final String GET_PASSWORD_URL = MAPI_BASE_URL + "index/getPassword";
    public static final String RESET_PASSWORD_URL = MAPI_BASE_URL + "index/resetPwd";

    /**
     * 发表和浏览接口相关
     */
    public static final String THREAD_CATEGORY_URL = promotion_base_url + "/promotion/v200/thread/getcategory";
    /**
     * Like THREAD_CATEGORY_URL, this is built from promotion_base_url and frozen at class
     * initialization. The similarly named show-module getters use sMobileCityBaseUrl and point at
     * separate endpoints.
     */
    public static final String SEND_THREAD_URL = promotion_base_url + "/promotion/v200/send/thread";
    public static final String THREAD_CONTENT_URL = promotion_base_url + "/promotion/v200/thread/content";
    public static final String THREAD_POST_URL = promotion_base_url + "/promotion/v200/thread/post";
    public static final String THREAD_LIST_URL = promotion_base_url + "/promotion/v200/thread/list";
    /**
     * 发布回复接口
     */
    public static final String SEND_REPLY_URL = promotion_base_url + "/promotion/v200/send/post";
    /**
     * 收藏文章接口
     */
    public static final String COLLECT_THREAD_URL = promotion_base_url + "/promotion/v200/thread/collect";
    /**
     * 删除收藏接口
     */
    public static final String DELETE_COLLECT_URL = promotion_base_url + "/promotion/v200/thread/deleteCollect";
    /**
     * 点赞接口
     */
    public static final String PRAISE_URL = promotion_base_url + "/promotion/v200/send/praise";
    /**
     * 店址搜索接口
     */
    public static final String ADDRESS_SEARCH_URL = promotion_base_url + "/promotion/v200/thread/searchaddress";

    /**
     * Declared after the promotion block but built on MAPI_BASE_URL, so its suffix follows that
     * base's no-leading-slash rule.
     */
    public static final String SET_BIRTHDAY_URL = MAPI_BASE_URL + "index/setBirthday";

    /**
     * Complete page addresses kept as literals. None of the four is derived from a base field, so
     * they change only when reassigned directly.
     */
    public static String BIFANG_PAGE_1 = "https://bifang.portal.example/index-id-wyiBIdgBHYhm.html";
    public static String BIFANG_PAGE_2 = "https://bifang.portal.example/index-id-JlbgoHjLmpXu.html";
    public static String BIFANG_PAGE_3 = "https://bifang.portal.example/index-id-K0BuqKV4Azv8.html";
    public static String BIFANG_PAGE_4 = "https://bifang.portal.example/index-id-A5usKHsxZB3l.html";

    public static String MAMA_WAP_INDEX_URL = "https://m.portal.example/q/appwap/index";
    /**
     * Shares its host with PASSPORT_BASE_URL but is written out in full, so it does not follow
     * changes to that field.
     */
    public static String AD_RECOMMEND_URL = "https://passport.portal.example/appwap/adRecommendGz";

    /**
     * This getter and the ones below concatenate at call time. For example, if sMobileCityBaseUrl
     * is set to base B, this returns B followed by the pms send path, with no restart needed.
     */
    public static String getPmsSendUrl() {
        return sMobileCityBaseUrl + "/pms/v200/pms/send";
    }

    /**
     * Show-module praise list. The forum-module getThreadPraiseListUrl is a different endpoint
     * with a similar name.
     */
    public static String getShowThreadPraiseListUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/praiseList";
    }

    public static String getShowNoticeListUrl() {
        return sMobileCityBaseUrl + "/show/v200/notice/list";
    }

    public static String getShowSendThreadUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/thread";
    }

    public static String getShowDeleteNoticeUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/deleteNotice";
    }

    public static String getShowSendPostUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/post";
    }

    public static String getShowReadNoticeUrl() {
        return sMobileCityBaseUrl + "/show/v200/notice/readShowNotice";
    }

    public static String getReportShowUrl() {
        return sMobileCityBaseUrl + "/report/v200/report/show";
    }

    public static String getDuibaAutoLoginUrl() {
        return sMobileCityBaseUrl + "/duiba/v200/duiba/autoLogin";
    }

    public static String getShowThreadCategoryUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/category";
    }

    public static String getRecommendForumUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/recommendForum";
    }

    public static String getShowThreadCategoryListUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/categoryList";
    }

    /**
     * Four privacy endpoints share the /member/v200/userinfo prefix: this one,
     * getPrivacyPolicyUrl, getPrivacyListUrl and getAgreePrivacyUrl. Pick by exact path, not by
     * name similarity.
     */
    public static String getLatestPrivacyPolicyUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/getLastestPrivacyPolicy";
    }

    public static String getNewReplyUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/newReply";
    }

    /**
     * getNewThreadUrl and getNewReplyUrl sit under the forum module. Posting to the show or
     * promotion modules goes through getShowSendThreadUrl or SEND_THREAD_URL instead.
     */
    public static String getNewThreadUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/newThread";
    }

    public static String getParseThreadUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/parseUrl";
    }

    public static String getFavoriteThreadListUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/favoriteThreadList";
    }

    public static String getSearchFavoriteThreadUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/searchFavoriteThread";
    }

    public static String getSearchThreadUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/searchThread";
    }

    /**
     * The member-module favorite getters (add, delete, list, search) form one group. The promotion
     * COLLECT_THREAD_URL and DELETE_COLLECT_URL are separate endpoints.
     */
    public static String getAddFavoriteThreadUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/addFavoriteThread";
    }

    public static String getDelFavoriteThreadUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/delFavoriteThread";
    }

    public static String getThreadPraiseUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/threadPraise";
    }

    public static String getThreadPraiseListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/threadPraiseList";
    }

    public static String getPrivacyPolicyUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/getPrivacyPolicy";
    }

    /**
     * 隐私相关文档列表 (title, url)
     */
    public static String getPrivacyListUrl() {
        // Lives under the same userinfo prefix as the other privacy getters and is rebuilt from
        // sMobileCityBaseUrl on each call.
        return sMobileCityBaseUrl + "/member/v200/userinfo/getPrivacyList";
    }

    public static String getQiniuTokenUrl() {
        return sMobileCityBaseUrl + "/upload/v200/index/getQiniuTokenNew";
    }

    public static String getRecommendForumThreadListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/recommendForumThreadList";
    }

    public static String getRegisterGotoUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercenter/registerGoto";
    }

    public static String getUserReportUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercenter/report";
    }

    public static String getThreadReportUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/threadReport";
    }

    /**
     * Uses promotion_base_url rather than sMobileCityBaseUrl, so it does not follow a reassigned
     * sMobileCityBaseUrl. getMyJawUrl and getMyCollectSearchUrl behave the same way.
     */
    public static String getMyCollectListUrl() {
        return promotion_base_url + "/promotion/v200/thread/myCollectList";
    }

    public static String getMyJawUrl() {
        return promotion_base_url + "/promotion/v200/thread/myjaw";
    }

    /**
     * Has a promotion path but is built on sMobileCityBaseUrl, so unlike getMyCollectListUrl it
     * does follow a reassigned base.
     */
    public static String getPromoSearchListUrl() {
        return sMobileCityBaseUrl + "/promotion/v200/thread/searchlist";
    }

    public static String getAgreePrivacyUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/agreePrivacy";
    }

    public static String getSaveCreditInfoUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercredit/saveCreditInfo";
    }

    /**
     * Called by UsernameModifyHelper.refreshUsernameEditCount, which passes the result through
     * RequestParamUtils.buildUrlWithToken before sending.
     */
    public static String getCheckEditUsernameUrl() {
        return sMobileCityBaseUrl + "/forum/v200/usercenter/checkEditUsername";
    }

    /**
     * Returns a fixed literal without reading websiteUrl or sMobileCityBaseUrl, so reassigning
     * either leaves this result unchanged.
     */
    public static final String getCapiUploadUrl() {
        return "http://www.city.example/api/capi_v200/upload.php";
    }

    public static String getMyCollectSearchUrl() {
        return promotion_base_url + "/promotion/v200/thread/myCollectSearch";
    }

    public static String getTbaUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/getTbaUrl";
    }

    public static String getSyncUserUrl() {
        return sMobileCityBaseUrl + "/forum/v200/usercenter/syncUser";
    }

    public static String getAboutAppUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/getAboutGzmamaAppLink";
    }

    public static String getThreadDetailUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/threadDetail";
    }

    /**
     * Like every sMobileCityBaseUrl getter, this builds a new String on each call. Keep the result
     * if it is needed repeatedly.
     */
    public static String getRecommendNameUrl() {
        return sMobileCityBaseUrl + "/forum/v200/usercenter/recommendName";
    }

    public static String getThreadDialogueUrl() {
        return sMobileCityBaseUrl + "/forum/v200/thread/threadDialogue";
    }

    public static String getAccountSecurityUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/getAccountSecurityUrl";
    }

    public static String getAllForumsListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/getAllForumsList";
    }

    public static String getUserAddForumUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/userAddForum";
    }

    public static String getBlockItemsListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/block/blockItemsList";
    }

    public static String getMyAttentionsListUrl() {
        return sMobileCityBaseUrl + "/member/v200/friends/myAttentionsList";
    }

    /**
     * Rebuilt per call, so an update check made after the base is switched goes to the new host.
     */
    public static String getCheckUpdateVerUrl() {
        return sMobileCityBaseUrl + "/misc/v200/update/checkUpdateVer";
    }

    public static String getCancelAttentionUrl() {
        return sMobileCityBaseUrl + "/member/v200/friends/cancelAttention";
    }

    public static String getCheckUserFollowUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/checkUserFollow";
    }

    public static String getUserDeleteForumUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/userDleForum";
    }

    public static String getConvertHashUrl() {
        return sMobileCityBaseUrl + "/member/v200/userinfo/convertHash";
    }

    public static String getMyFansListUrl() {
        return sMobileCityBaseUrl + "/member/v200/friends/myFansList";
    }

    public static String getUserCreditInfoUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercredit/userCreditInfo";
    }

    /**
     * getAddAttentionUrl and getCancelAttentionUrl are a pair under the member friends path.
     * getMyAttentionsListUrl and getMyFansListUrl read the resulting lists.
     */
    public static String getAddAttentionUrl() {
        return sMobileCityBaseUrl + "/member/v200/friends/addAttention";
    }

    public static String getForumListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/forumList";
    }

    public static String getUserInfoUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercenter/userInfo";
    }

    public static String getForumThreadListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/forumthreadList";
    }

    public static String getUserThreadListUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/userThreadList";
    }

    public static String getFupListUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/fupList";
    }

    public static String getUserReplyListUrl() {
        return sMobileCityBaseUrl + "/member/v200/thread/userReplyList";
    }

    public static String getHomeBlockItemsUrl() {
        return sMobileCityBaseUrl + "/forum/v200/block/homeBlockItems";
    }

    public static String getSearchUserUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercenter/searchUser";
    }

    public static String getHotForumUrl() {
        return sMobileCityBaseUrl + "/forum/v200/forums/hotForum";
    }

    /**
     * Show-module collect endpoints (this one, getShowCollectListUrl, getShowSearchCollectUrl and
     * getShowDeleteCollectUrl) are distinct from both the promotion collect fields and the member
     * favorite getters.
     */
    public static String getShowCollectUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/collect";
    }

    public static String getInitIndexUrl() {
        return sMobileCityBaseUrl + "/forum/v200/init/index";
    }

    public static String getShowCollectListUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/collectList";
    }

    public static String getMenuUrl() {
        return sMobileCityBaseUrl + "/member/v200/usercenter/getMenu";
    }

    public static String getShowSearchCollectUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/searchCollect";
    }

    /**
     * The pms getters (send, delete, detail, list, unset) share the /pms/v200/pms prefix and
     * differ only in the last segment.
     */
    public static String getPmsDeleteUrl() {
        return sMobileCityBaseUrl + "/pms/v200/pms/delete";
    }

    public static String getShowDeleteUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/delete";
    }

    public static String getPmsDetailUrl() {
        return sMobileCityBaseUrl + "/pms/v200/pms/detail";
    }

    public static String getShowDeleteCollectUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/deleteCollect";
    }

    public static String getPmsListUrl() {
        return sMobileCityBaseUrl + "/pms/v200/pms/list";
    }

    public static String getShowDeleteCommentUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/deleteComment";
    }

    public static String getPmsUnsetUrl() {
        return sMobileCityBaseUrl + "/pms/v200/pms/unset";
    }

    public static String getShowThreadContentUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/content";
    }

    /**
     * The notification getters (list, delete, read) share the /member/v200/notification prefix.
     * Show-module notices use getShowNoticeListUrl, getShowReadNoticeUrl and
     * getShowDeleteNoticeUrl.
     */
    public static String getUserNotiListUrl() {
        return sMobileCityBaseUrl + "/member/v200/notification/userNotiList";
    }

    public static String getShowThreadPostUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/post";
    }

    public static String getDelUserNoticeUrl() {
        return sMobileCityBaseUrl + "/member/v200/notification/delUserNotice";
    }

    public static String getShowThreadListUrl() {
        return sMobileCityBaseUrl + "/show/v200/thread/list";
    }

    public static String getReadUserNoticeUrl() {
        return sMobileCityBaseUrl + "/member/v200/notification/readUserNotice";
    }

    /**
     * Last of the show-module send getters. Like the rest, its value depends on sMobileCityBaseUrl
     * at the moment of the call.
     */
    public static String getShowSendPraiseUrl() {
        return sMobileCityBaseUrl + "/show/v200/send/praise";
    }
}
