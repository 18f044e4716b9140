/*
 * Describes one calendar reminder as text fields for title, url, time, description and id, plus an
 * int switch state, and moves them through a Parcel. Nothing here parses the time or checks the
 * url, so both stay opaque strings.
 */
package cn.albevex.jssdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：日历提醒实体
 */
public class RemindingBean implements Parcelable {
    public String title;
    public String url;
    public String time;
    public String desc;
    public int switchState;
    public String id;

    public RemindingBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.time);
        dest.writeString(this.desc);
        dest.writeInt(this.switchState);
        dest.writeString(this.id);
    }

    /**
     * Reads must follow writeToParcel exactly: four strings, then the int, then id. Moving id
     * before switchState would shift every later value.
     */
    protected RemindingBean(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.time = in.readString();
        this.desc = in.readString();
        this.switchState = in.readInt();
        this.id = in.readString();
    }

    public static final Creator<RemindingBean> CREATOR = new Creator<RemindingBean>() {
        @Override
        public RemindingBean createFromParcel(Parcel source) {
            return new RemindingBean(source);
        }

        @Override
        public RemindingBean[] newArray(int size) {
            return new RemindingBean[size];
        }
    };
}
