/*
 * Describes one ad as returned by the server: id, source, type, its AdContent, link, exposure and
 * click tracking codes, and an exposure flag. parseList and parseObject build instances from JSON,
 * handing the content to AdContent.fromJson. CREATOR and the Parcel constructor rebuild instances
 * after writeToParcel, so reads and writes must stay in the same order.
 */
package cn.albevex.sdk.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.albevex.sdk.ad.util.JsonUtils;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description 广告实体
 */
public final class AdEntity implements Parcelable {

    /**
     * 广告id
     */
    private long adId;

    /**
     * 广告来源
     */
    private String adSource;

    /**
     * 广告类型
     */
    private String adType;

    /**
     * 广告信息
     */
    private AdContent content;

    /**
     * pv 曝光统计链接(可为空)
     */
    private String[] pvCodes;

    /**
     * 广告点击统计链接(可为空)
     */
    private String[] clickCodes;

    /**
     * 广告链接（可为空）
     */
    private String adLink;

    /**
     * 广告是否曝光
     */
    private boolean exposed;

    public void setAdId(final long adId) {
        this.adId = adId;
    }

    public void setAdSource(final String adSource) {
        this.adSource = adSource;
    }

    public void setAdType(final String adType) {
        this.adType = adType;
    }

    public AdContent getContent() {
        return this.content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * parseObject never sets this flag, so a freshly parsed entity reports false until setExposed
     * is called.
     */
    public boolean isExposed() {
        return this.exposed;
    }

    public String[] getPvCodes() {
        return pvCodes;
    }

    @Override
    public String toString() {
        return "AdEntity{" +
                "adId=" + adId +
                ", adSource='" + adSource + '\'' +
                ", adType='" + adType + '\'' +
                ", content=" + content +
                ", pvCodes=" + Arrays.toString(pvCodes) +
                ", clickCodes=" + Arrays.toString(clickCodes) +
                ", adLink='" + adLink + '\'' +
                ", exposed=" + exposed +
                '}';
    }

    /**
     * These writes must stay in step with the reads in the Parcel constructor. Reordering either
     * side shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeLong(this.adId);
        dest.writeString(this.adSource);
        dest.writeString(this.adType);
        dest.writeParcelable(this.content, flags);
        // A null array is written in a way that makes createStringArray return null on the reading
        // side.
        dest.writeStringArray(this.pvCodes);
        dest.writeStringArray(this.clickCodes);
        dest.writeString(this.adLink);
    }

    protected AdEntity(final Parcel in) {
        this.adId = in.readLong();
        this.adSource = in.readString();
        this.adType = in.readString();
        // AdContent's class loader lets the nested parcelable class be found.
        this.content = in.readParcelable(AdContent.class.getClassLoader());
        this.pvCodes = in.createStringArray();
        this.clickCodes = in.createStringArray();
        this.adLink = in.readString();
    }

    public AdEntity() {
    }

    public static final Creator<AdEntity> CREATOR = new Creator<AdEntity>() {
        @Override
        public AdEntity createFromParcel(final Parcel source) {
            return new AdEntity(source);
        }

        @Override
        public AdEntity[] newArray(final int size) {
            return new AdEntity[size];
        }
    };

    public void setContent(final AdContent content) {
        this.content = content;
    }

    public String getAdType() {
        return this.adType;
    }

    public String[] getClickCodes() {
        return this.clickCodes;
    }

    public void setClickCodes(final String[] clickCodes) {
        this.clickCodes = clickCodes;
    }

    public void setPvCodes(final String[] pvCodes) {
        this.pvCodes = pvCodes;
    }

    public String getAdLink() {
        return this.adLink;
    }

    public void setAdLink(final String adLink) {
        this.adLink = adLink;
    }

    public void setExposed(final boolean exposed) {
        this.exposed = exposed;
    }

    /**
     * JsonUtils.parseArray converts each element with parseObject. How null or non-object elements
     * are handled is up to that helper.
     */
    public static List<AdEntity> parseList(JSONArray jsonArray) {
        return JsonUtils.parseArray(jsonArray, new JsonUtils.JsonParser<AdEntity>() {
            @Override
            public AdEntity parse(JSONObject jo) {
                return parseObject(jo);
            }
        });
    }

    public static AdEntity parseObject(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        // optLong returns 0 when "ad_id" is missing or can't be read as a number, so 0 here means
        // no usable id was sent.
        long adId = jsonObject.optLong("ad_id");
        // String fields use a null fallback, so missing keys become null rather than empty
        // strings.
        String adSource = jsonObject.optString("ad_source", null);
        String adType = jsonObject.optString("ad_type", null);
        // A missing "content" object gives null content, because AdContent.fromJson returns null
        // for null input.
        AdContent content = AdContent.fromJson(jsonObject.optJSONObject("content"));
        // Tracking codes are read from "pv_code" and "click_code". JsonUtils.parseStringArray does
        // the array conversion.
        String[] pvCodes = JsonUtils.parseStringArray(jsonObject.optJSONArray("pv_code"));
        String[] clickCodes = JsonUtils.parseStringArray(jsonObject.optJSONArray("click_code"));
        // The link key is "adlink", written without an underscore, unlike the other keys.
        String adLink = jsonObject.optString("adlink", null);
        AdEntity adEntity = new AdEntity();
        adEntity.setAdId(adId);
        adEntity.setAdSource(adSource);
        adEntity.setAdType(adType);
        adEntity.setContent(content);
        adEntity.setPvCodes(pvCodes);
        adEntity.setClickCodes(clickCodes);
        adEntity.setAdLink(adLink);
        return adEntity;
    }
}
