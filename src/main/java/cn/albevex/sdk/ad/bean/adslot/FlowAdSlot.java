/*
 * Immutable settings for an in-feed ad request: the shared type and position id plus how many ads
 * to fetch. The builder sets the type to "inforflow", defaults the count to 1 and clamps any
 * requested count into the range 1 to 40. The private constructor then copies the values into
 * final fields.
 */
package cn.albevex.sdk.ad.bean.adslot;

/**
 * Description 信息流广告参数
 */
public final class FlowAdSlot extends BaseSlot {

    /**
     * 广告数量
     */
    private final int adCount;

    public int getAdCount() {
        return this.adCount;
    }

    @Override
    public String toString() {
        return "FlowAdSlot{" +
                "adCount=" + adCount +
                "} " + super.toString();
    }

    private FlowAdSlot(final Builder builder) {
        super(builder);
        this.adCount = builder.adCount;
    }

    public static class Builder extends BaseAdSlotBuilder<Builder> {

        /**
         * 广告数量（默认获取1条）
         */
        private int adCount = 1;

        public Builder() {
            super("inforflow");
        }

        /**
         * Returns a new slot on each call, so later setter calls on the builder don't change slots
         * already built.
         */
        public FlowAdSlot builder() {
            return new FlowAdSlot(this);
        }

        /**
         * 设置广告个数
         *
         * @param adCount 需要访问的广告数量
         * @return Builder
         */
        public Builder setAdCount(final int adCount) {
            // Out-of-range values are clamped, not rejected: 0 or -5 become 1, 55 becomes 40, and
            // 10 stays 10.
            if (adCount < 1) {
                this.adCount = 1;
            } else if (adCount > 40) {
                this.adCount = 40;
            } else {
                this.adCount = adCount;
            }
            return this;
        }
    }
}
