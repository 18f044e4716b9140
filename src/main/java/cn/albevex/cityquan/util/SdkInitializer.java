/*
 * Sets up the third-party SDKs at application start in two calls that must run in order. preInit
 * resolves the distribution channel into MyApplication.processName, turns off several device
 * identifier collections and pre-initializes Umeng. initAnalytics then reads that same channel for
 * the full Umeng init and enables automatic page tracking. It also starts the ad SDK and the X5
 * web engine.
 */
package cn.albevex.cityquan.util;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import cn.albevex.cityquan.app.MyApplication;
import cn.albevex.sdk.ad.AdMangerConfig;
import cn.albevex.sdk.ad.MamaAdMangerHolder;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import app.net.DnsCache;
import channel.MetaChannelReader;

import java.util.HashMap;
import java.util.Map;

/**
 * 各个SDK初始化类,集中管理
 *
 */
public class SdkInitializer {

	private static void placeholder() {
    }

	/**
	 * Chooses between two Umeng keys by the running package name.
	 */
	private static String getAppKey(Application application) {
		String key;
		if ("com.lorvotia.activity".equals(application.getPackageName())) {
			key = "UMENG_APP_KEY_PLACEHOLDER";
		} else {
			key = "UMENG_APP_KEY_PLACEHOLDER_2";
		}
		return key;
	}

	public static void preInit(Application app){
		initChannel(app);
		// 关闭部分识别
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableWiFiMacCollection(false);
		// 友盟预初始化
		UMConfigure.preInit(app, getAppKey(app), MyApplication.processName);
		// DNS优化
        DnsCache.setEnabled(true);
    }
	
	private static void initChannel(Application app) {
		// The channel comes from manifest metadata, then the APK, then the Umeng channel; each
		// later source is tried only when the earlier result is empty.
		String channelName = MetaChannelReader.readChannel(app);
		long startTime = System.currentTimeMillis();
		boolean isStartApk = TextUtils.isEmpty(channelName);
		// 从apk包中获取渠道号
		if (isStartApk) {
			channelName = ChannelUtils.getChannelFromApk(app);
		}
		long endTime = System.currentTimeMillis();
		// Logs how many milliseconds the APK lookup took.
		Log.d("time", "aaa=" + (endTime - startTime));
		isStartApk = TextUtils.isEmpty(channelName);
		if (isStartApk) {
			channelName = ChannelUtils.getUmengChannel(app);
		}
		Log.e("channel", channelName);
		// Stored in processName, which both Umeng calls pass as the channel argument.
		MyApplication.processName = channelName;
	}

	public static void initAnalytics(Application app) {
		Log.e("channel", "channel=" + MyApplication.processName);
		// 友盟初始化
		UMConfigure.init(app, getAppKey(app), MyApplication.processName, UMConfigure.DEVICE_TYPE_PHONE, null);
		// 页面统计使用自动统计部分activity
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		// 广告SDK初始化
		initAdSdk(app);
		// 初始佔位代碼
		placeholder();
		// 初始化x5
        initX5(app);
	}

	private static void initAdSdk(Application app) {
		AdMangerConfig adManagerConfig = new AdMangerConfig.Builder()
				.setAppId("AD_APP_ID_PLACEHOLDER").Builder();
        MamaAdMangerHolder.init(app,adManagerConfig);
	}

    private static void initX5(Application app) {
        Map<String, Object> map = new HashMap<String, Object>();
        // These TBS settings are applied before initX5Environment, so the environment starts with
        // them.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        //设置全局默认参数
        QbSdk.initTbsSettings(map);

        //x5内核初始化接口
        QbSdk.initX5Environment(app, new QbSdk.PreInitCallback() {
            // Both callbacks only log the outcome; startup does not wait for them.
            @Override
            public void onCoreInitFinished() {
                Log.e("initX5", "onCoreInitFinished");
            }

            @Override
            public void onViewInitFinished(boolean b) {
                Log.e("initX5", "onViewInitFinished" + b);
            }
        });
    }
}
