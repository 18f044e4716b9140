/*
 * Holds the app id and debug flag that AdManagerImpl.initialize reads, filled in through the
 * nested Builder whose Builder() method creates the config.
 */
package cn.albevex.sdk.ad;

import android.text.TextUtils;

public final class AdMangerConfig {
    public String getAppId() {
        return appId;
    }

    private String appId;
    private boolean debug;

    public boolean isDebug() {
        return debug;
    }

    private AdMangerConfig(Builder builder) {
        this.debug = builder.debug;
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;
        private boolean debug;

        public AdMangerConfig Builder() {
            return new AdMangerConfig(this);
        }

        public Builder setAppId(String value) {
            // A null or empty app id fails immediately, though a Builder whose setAppId was never
            // called still yields a null id.
            if (TextUtils.isEmpty(value)) {
                throw new RuntimeException("AppId不能为空。如果没有申请，请先到官网申请AppId。");
            }
            this.appId = value;
            return this;
        }

        public Builder setDebug(boolean value) {
            this.debug = value;
            return this;
        }
    }
}
