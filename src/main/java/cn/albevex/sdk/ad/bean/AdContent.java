/*
 * Holds the display data of one ad: title, subtitle, brand name and image, link, a main image and
 * an image list. Instances are built from server JSON by fromJson or rebuilt from a Parcel by
 * CREATOR. writeToParcel and the Parcel constructor must handle the fields in the same order, or
 * values shift into the wrong fields. Any field may be null when the source lacks it.
 */
package cn.albevex.sdk.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.json.JSONObject;

/**
 * Description 广告信息
 */
public final class AdContent implements Parcelable {

    /**
     * 广告标题
     */
    private String title;

    /**
     * 广告链接
     */
    private String link;

    /**
     * 广告品牌预览图
     */
    private String brandImg;

    /**
     * 广告品牌名称
     */
    private String brandName;

    /**
     * 副标题
     */
    private String subtitle;

    /**
     * 广告图
     */
    private Image image;

    /**
     * 广告图列表
     */
    private List<Image> imageList;

    public String getBrandImg() {
        return brandImg;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setLink(final String link) {
        this.link = link;
    }

    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getTitle() {
        return this.title;
    }

    @Override
    public String toString() {
        return "AdContent{" +
                "title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", brandImg='" + brandImg + '\'' +
                ", brandName='" + brandName + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", image=" + image +
                ", imageList=" + imageList +
                '}';
    }

    /**
     * The order of these writes is the contract with the Parcel constructor below, so a new field
     * must go at the same position in both.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.title);
        dest.writeString(this.link);
        dest.writeString(this.brandImg);
        dest.writeString(this.brandName);
        dest.writeString(this.subtitle);
        dest.writeParcelable(this.image, flags);
        // Written as a typed list so the reader can rebuild it with Image.CREATOR. A null list
        // comes back as null.
        dest.writeTypedList(this.imageList);
    }

    protected AdContent(final Parcel in) {
        this.title = in.readString();
        this.link = in.readString();
        this.brandImg = in.readString();
        this.brandName = in.readString();
        this.subtitle = in.readString();
        // Passing Image's class loader lets the nested parcelable class be found when reading.
        this.image = in.readParcelable(Image.class.getClassLoader());
        this.imageList = in.createTypedArrayList(Image.CREATOR);
    }

    public AdContent() {
    }

    public void setBrandImg(final String brandImg) {
        this.brandImg = brandImg;
    }

    public void setBrandName(final String brandName) {
        this.brandName = brandName;
    }

    /**
     * Required by Parcelable. It hands each parcel to the protected Parcel constructor.
     */
    public static final Creator<AdContent> CREATOR = new Creator<AdContent>() {
        @Override
        public AdContent createFromParcel(final Parcel source) {
            return new AdContent(source);
        }

        @Override
        public AdContent[] newArray(final int size) {
            return new AdContent[size];
        }
    };

    public Image getImage() {
        return this.image;
    }

    public List<Image> getImageList() {
        return this.imageList;
    }


    public String getLink() {
        return this.link;
    }

    public void setImage(final Image image) {
        this.image = image;
    }

    public void setImageList(final List<Image> imageList) {
        this.imageList = imageList;
    }

    /**
     * Returns null for a null object. Each string uses optString with a null fallback, so a
     * missing key gives null rather than an empty string. For example, {"title":"A","link":"x"}
     * gives title "A", link "x" and every other string null.
     */
    public static AdContent fromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        String title = jsonObject.optString("title", null);
        // The brand image is read from the "img" key, which does not match the field name.
        String brandImg = jsonObject.optString("img", null);
        String brandName = jsonObject.optString("brand_name", null);
        String subtitle = jsonObject.optString("subtitle", null);
        String link = jsonObject.optString("link", null);
        // The main image comes from "pic" and the list from "pic_list". What a missing key
        // produces depends on Image's parse methods.
        Image image = Image.parseObject(jsonObject.optJSONObject("pic"));
        List<Image> imageList = Image.parseList(jsonObject.optJSONArray("pic_list"));
        AdContent adContent = new AdContent();
        adContent.setTitle(title);
        adContent.setBrandImg(brandImg);
        adContent.setBrandName(brandName);
        adContent.setSubtitle(subtitle);
        adContent.setLink(link);
        adContent.setImage(image);
        adContent.setImageList(imageList);
        return adContent;
    }
}
