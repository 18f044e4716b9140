package config;

import cn.albevex.cityquan.bean.CityBean;

/**
 * App configuration: the current site, service paths, intent actions, and the keys of the
 * outside services. Keys and secrets are placeholders, not the product's.
 */
public class ApiPaths {

    /** The "app" parameter sent with every API request. */
    public static final String appConstant = "cityquan";
    /** The "app" parameter of the privacy page. */
    public static final String APP_NAME = appConstant;
    /** Passport client_type and app_source. */
    public static final String clientType = "android";
    /** First part of the User-Agent of the app's own HTTP requests. */
    public static final String USER_AGENT_NAME = "CityQuan";
    /** Theme colour (hex, no '#') passed to the web registration page. */
    public static final String THEME_COLOR = "ff6a6a";
    /** Orphan older web fragment's "type" parameter. */
    public static final String type = "1";

    /** Location used when the user's own is unknown. */
    public static final String DEFAULT_LATITUDE = "39.908692";
    public static final String DEFAULT_LONGITUDE = "116.397477";

    /** Statistics report endpoint (StatisticsReporter). */
    public static final String SERVICE_PATH = "http://m.capi.city.example/misc/v200/statistics/report";
    /** Hot-fix entry, appended to the hot-fix host. */
    public static final String HOTFIX_ENTRY_PATH = "/hotfix/v200/index/entry";

    /** Starts YeahPostService. */
    public static final String YEAH_POST_SERVICE_ACTION = "com.lorvotia.activity.action.YEAH_POST_SERVICE";
    /** Download progress broadcast of UpdateService. */
    public static final String UPDATE_PROGRESS_ACTION = "com.lorvotia.activity.action.UPDATE_PROGRESS";

    /** WeChat open platform app id and secret. */
    public static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String appId = WX_APP_ID;
    public static final String WX_APP_SECRET = "WX_APP_SECRET_PLACEHOLDER";
    /** QQ open platform app id and the image shared when there is none. */
    public static final String qqAppId = "QQ_APP_ID_PLACEHOLDER";
    public static final String qqDefaultImageUrl = "http://www.city.example/static/share_logo.png";
    /** Weibo app key. */
    public static final String appKey = "WEIBO_APP_KEY_PLACEHOLDER";
    /** Alibaba feedback app key and secret. */
    public static final String FEEDBACK_APP_KEY = "FEEDBACK_APP_KEY_PLACEHOLDER";
    public static final String FEEDBACK_APP_SECRET = "FEEDBACK_APP_SECRET_PLACEHOLDER";

    /**
     * RSA keys, Base64 of an X.509 public or PKCS#8 private key: rsaKey encrypts passport
     * requests, RSA_KEY decrypts passport replies of response_type 1, PASSPORT_RSA_KEY decrypts
     * the stored passport AES key.
     */
    public static final String rsaKey = "REQUEST_RSA_KEY_PLACEHOLDER";
    public static final String RSA_KEY = "RSA_KEY_PLACEHOLDER";
    public static final String PASSPORT_RSA_KEY = "PASSPORT_RSA_KEY_PLACEHOLDER";

    private static final ApiPaths instance =
            new ApiPaths(new CityBean("1", "示例", "0", "1", "0", "http://www.city.example"));

    /** The current site (city). */
    private final CityBean site;

    private ApiPaths(CityBean site) {
        this.site = site;
    }

    /**
     * The configuration of the current site.
     */
    public static ApiPaths getInstance() {
        return instance;
    }

    /** The site id, sent as the "site" parameter. */
    public String getId() {
        return site.getId();
    }

    public String getName() {
        return site.getName();
    }

    public String getCityName() {
        return site.getCityName();
    }

    /** The site's events page. */
    public String getHuoDongUrl() {
        return site.getHuoDongUrl();
    }
}
