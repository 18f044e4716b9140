/*
 * Shared request settings for every ad slot kind: an ad type chosen by each subclass builder and a
 * position id set by the caller. Each subclass takes a builder whose generic type is the subclass
 * builder itself, so chained setters keep returning the concrete builder. The subclass then copies
 * the builder's values into final fields.
 */
package cn.albevex.sdk.ad.bean.adslot;

/**
 * Description 调用广告API时的公共配置信息
 */
public abstract class BaseSlot {

    /**
     * 广告类型
     */
    private final String adType;

    /**
     * 广告位ID
     */
    private final String positionId;

    protected BaseSlot(final BaseAdSlotBuilder builder) {
        this.adType = builder.adType;
        this.positionId = builder.positionId;
    }

    public String getAdType() {
        return this.adType;
    }

    public String getPositionId() {
        return this.positionId;
    }

    @Override
    public String toString() {
        return "BaseSlot{" +
                "adType='" + adType + '\'' +
                ", positionId='" + positionId + '\'' +
                '}';
    }

    /**
     * T is the concrete builder type. setPositionId casts this to T, which holds only while each
     * subclass declares itself as T, as all six builders here do.
     */
    public static class BaseAdSlotBuilder<T extends BaseAdSlotBuilder> {

        /**
         * 广告类型
         */
        private String adType;

        /**
         * 广告位ID
         */
        private String positionId;

        public BaseAdSlotBuilder(final String adType) {
            this.adType = adType;
        }

        /**
         * The position id stays null if this is never called.
         */
        public T setPositionId(final String positionId) {
            this.positionId = positionId;

            return (T) this;
        }
    }
}
