package callback;

import cn.albevex.cityquan.http.passport.AesKeyBean;

/**
 * Result of PassportManager.sendRequest: the passport AES key and the request params encrypted
 * with it. It may be called on a worker thread.
 */
public abstract class AesKeyCallback {

    /**
     * @param key          the AES key, null when none could be had
     * @param signedParams the params encrypted with the key, null when there is no key
     */
    public abstract void onSigned(AesKeyBean key, String signedParams);

    /**
     * Only a key came back: either only the key was asked for, or fetching it failed (null).
     * By default it reaches {@link #onSigned} with no params.
     */
    public void onKeyOnly(AesKeyBean key) {
        onSigned(key, null);
    }
}
