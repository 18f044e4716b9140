/*
 * Holds one ad picture's URL and pixel size, built from a JSON object by parseObject or from an
 * array by parseList, and carried between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor handle the same three fields in the same order: url, width, height.
 */
package cn.albevex.sdk.ad.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.albevex.sdk.ad.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * An ad picture: its URL and its size in pixels (JSON keys "url", "width", "height").
 */
public final class Image implements Parcelable {

    private String url;
    private int width;
    private int height;

    public Image() {
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns null for a null object; a missing size reads as 0.
     */
    public static Image parseObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        Image image = new Image();
        // optString with a null fallback keeps a missing url as null instead of turning it into a
        // string.
        image.url = jsonObject.optString("url", null);
        image.width = jsonObject.optInt("width");
        image.height = jsonObject.optInt("height");
        return image;
    }

    /**
     * A null array gives an empty list.
     */
    public static List<Image> parseList(JSONArray jsonArray) {
        // Each array element is handed to parseObject, so every entry gets the same defaults as a
        // single object.
        return JsonUtils.parseArray(jsonArray, new JsonUtils.JsonParser<Image>() {
            @Override
            public Image parse(JSONObject jsonObject) {
                return parseObject(jsonObject);
            }
        });
    }

    @Override
    public String toString() {
        return "Image{url='" + url + "', width=" + width + ", height=" + height + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    /**
     * Must read the fields in exactly the order writeToParcel wrote them; adding a field means
     * changing both methods together.
     */
    protected Image(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Lets Android rebuild Image instances, and arrays of them, from a Parcel; Parcelable requires
     * this field to be named CREATOR.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
