/*
 * Immutable banner request settings. The builder fixes the ad type to "banner" and takes the
 * position id setter from the base builder.
 */
package cn.albevex.sdk.ad.bean.adslot;

/**
 * Description 调用banner广告时的配置信息
 */
public final class BannerAdSlot extends BaseSlot {

    @Override
    public String toString() {
        return "BannerAdSlot{} " + super.toString();
    }

    private BannerAdSlot(final Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseAdSlotBuilder<Builder> {

        public Builder() {
            super("banner");
        }

        /**
         * Each call returns a new slot built from the builder's current values, so later setter
         * calls don't change slots already built.
         */
        public BannerAdSlot builder() {
            return new BannerAdSlot(this);
        }
    }
}
