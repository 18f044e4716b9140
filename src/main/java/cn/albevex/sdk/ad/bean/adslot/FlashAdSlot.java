/*
 * Immutable settings for a flash-screen ad request. The builder fixes the ad type to "flash_pic",
 * and the caller sets only the position id.
 */
package cn.albevex.sdk.ad.bean.adslot;

/**
 * Description 闪屏信息流广告参数
 */
public final class FlashAdSlot extends BaseSlot {

    @Override
    public String toString() {
        return "FlashAdSlot{} " + super.toString();
    }

    private FlashAdSlot(final Builder builder) {
        super(builder);
    }

    public static class Builder extends BaseAdSlotBuilder<Builder> {

        public Builder() {
            super("flash_pic");
        }

        /**
         * Each call returns a new slot holding the builder's current values.
         */
        public FlashAdSlot builder() {
            return new FlashAdSlot(this);
        }
    }
}
