/*
 * Immutable settings for a launch-screen ad request: the shared type and position id plus a
 * countdown in seconds. The builder sets the type to "splash", defaults the countdown to 3 and
 * raises any value below 1 to 1. The private constructor then copies the values into final fields.
 */
package cn.albevex.sdk.ad.bean.adslot;

/**
 * Description 开屏广告参数
 */
public final class SplashAdSlot extends BaseSlot {

    /**
     * 开屏默认倒数时间
     */
    private final int countdownTime;

    public int getCountdownTime() {
        return this.countdownTime;
    }

    @Override
    public String toString() {
        return "SplashAdSlot{" +
                "countdownTime=" + countdownTime +
                "} " + super.toString();
    }

    public static class Builder extends BaseAdSlotBuilder<Builder> {

        /**
         * 开屏广告默认倒计时时间
         */
        private int countdownTime = 3;

        public Builder() {
            super("splash");
        }

        public SplashAdSlot builder() {
            return new SplashAdSlot(this);
        }

        /**
         * 设置广告倒计时时间(s)
         *
         * @param countdownTime 开屏倒计时时间
         * @return Builder
         */
        public Builder setCountdownTime(final int countdownTime) {
            // Only a lower bound applies: 0 or -2 become 1, while 3 or 120 are kept as given.
            this.countdownTime = countdownTime < 1 ? 1 : countdownTime;

            return this;
        }
    }

    /**
     * Because this constructor is private, Builder.builder is the only way to create an instance.
     */
    private SplashAdSlot(final Builder builder) {
        super(builder);
        this.countdownTime = builder.countdownTime;
    }
}
