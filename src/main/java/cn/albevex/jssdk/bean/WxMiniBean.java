/*
 * Names a mini program to open by its id, a path inside it and an int program type, and moves the
 * three values through a Parcel in that order. The fields are private and are reached only through
 * the getters and setters.
 */
package cn.albevex.jssdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：微信小程序实体
 */

public class WxMiniBean implements Parcelable {

    private String miniId;//小程序id
    private String miniPath;//小程序跳转path
    /**
     * Starts at 0 for beans built with the no-arg constructor; the Parcel constructor replaces it
     * with whatever value was written.
     */
    private int miniProgramType = 0; //小程序类型


    public WxMiniBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getMiniId() {
        return miniId;
    }

    public void setMiniId(String miniId) {
        this.miniId = miniId;
    }

    public String getMiniPath() {
        return miniPath;
    }

    public void setMiniPath(String miniPath) {
        this.miniPath = miniPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.miniId);
        dest.writeString(this.miniPath);
        // Written last, after both strings, to match the read order in the Parcel constructor.
        dest.writeInt(this.miniProgramType);
    }

    protected WxMiniBean(Parcel in) {
        this.miniId = in.readString();
        this.miniPath = in.readString();
        this.miniProgramType = in.readInt();
    }

    public static final Creator<WxMiniBean> CREATOR = new Creator<WxMiniBean>() {
        @Override
        public WxMiniBean createFromParcel(Parcel source) {
            return new WxMiniBean(source);
        }

        @Override
        public WxMiniBean[] newArray(int size) {
            return new WxMiniBean[size];
        }
    };
}
