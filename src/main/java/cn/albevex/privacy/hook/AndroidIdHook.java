/*
 * Replaces the "android_id" setting with a persistent value. Both settings lookups send that key
 * to getOrCreateAndroidId, which tries memory first, then AndroidIdStore, and finally generates
 * and saves a random id. Every other key goes to the superclass.
 */
package cn.albevex.privacy.hook;

import android.content.ContentResolver;
import android.text.TextUtils;

import cn.albevex.hookapi.provider.IdentifierProvider;
import cn.albevex.hookapi.utils.HookUtils;

import privacy.AndroidIdStore;

import java.math.BigInteger;
import java.security.SecureRandom;

public class AndroidIdHook extends IdentifierProvider {
    /**
     * Guards the load-or-generate sequence so that concurrent first calls cannot generate and save
     * two different ids.
     */
    private final Object lock = new Object();
    private volatile String androidId;

    private String getOrCreateAndroidId() {
        synchronized (this.lock) {
            if (!TextUtils.isEmpty(androidId)) {
                HookUtils.printHook("进入hook自定义逻辑：getAndroidId从内存中获取");
            } else {
                androidId = AndroidIdStore.getAndroidId();
                if (TextUtils.isEmpty(androidId)) {
                    HookUtils.printHook("进入hook自定义逻辑：本地生成一个假的AndroidID");
                    // Gives 64 random bits as lowercase hex without leading zeros, so the length
                    // varies: a value of 255 gives "ff", and the largest value gives 16
                    // characters.
                    androidId = new BigInteger(64, new SecureRandom()).toString(16);
                    AndroidIdStore.saveAndroidId(androidId);
                } else {
                    HookUtils.printHook("进入hook自定义逻辑：getAndroidId从本地中获取");
                }
            }
        }
        return androidId;
    }
    
    @Override
    public String getSecureString(ContentResolver cr, String name) {
        if ("android_id".equals(name)){
            return getOrCreateAndroidId();
        }
        return super.getSecureString(cr, name);
    }

    @Override
    public String getSystemString(ContentResolver cr, String name) {
        if ("android_id".equals(name)){
            return getOrCreateAndroidId();
        }
        return super.getSystemString(cr, name);
    }
}
